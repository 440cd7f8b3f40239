// Stand-in for the mini-app kit's page title bar: the kernel's title bar wrapping the kit's title bar view.
package com.alibaba.triver.content;

import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.triver.kit.api.widget.ITitleBar;

public class TriverTitleBar implements TitleBar {
    private final ITitleBar titleBar;

    public TriverTitleBar(ITitleBar titleBar) {
        this.titleBar = titleBar;
    }

    /** The kit's plain title bar for an app's pages. */
    public TriverTitleBar(android.content.Context context, com.alibaba.ariver.app.api.App app) {
        this(new com.alibaba.triver.kit.widget.PrimaryTitleBar(context));
    }

    public ITitleBar getTitleBar() {
        return titleBar;
    }
}
