// Stand-in for the Weex kit's title bar of an app embedded in a host page: the plain bar of the kit's
// PrimaryTitleBar.
package com.alibaba.triver.triver_weex.impl;

import android.content.Context;

import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.widget.PrimaryTitleBar;

public class EmbedTitleBar extends PrimaryTitleBar {
    public EmbedTitleBar(Context context, TinyApp app) {
        super(context);
    }
}
