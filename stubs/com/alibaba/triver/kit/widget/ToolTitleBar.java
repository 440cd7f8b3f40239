// Stand-in for the mini-app kit's title bar of a private-tool app: the plain bar of PrimaryTitleBar.
package com.alibaba.triver.kit.widget;

import android.content.Context;

public class ToolTitleBar extends PrimaryTitleBar {
    public ToolTitleBar(Context context) {
        super(context);
    }

    public ToolTitleBar(TRiverTitleView titleView) {
        super(titleView);
    }
}
