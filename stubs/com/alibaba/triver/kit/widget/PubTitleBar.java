// Stand-in for the mini-app kit's title bar of a public-area app: the plain bar of PrimaryTitleBar.
package com.alibaba.triver.kit.widget;

import android.content.Context;

public class PubTitleBar extends PrimaryTitleBar {
    public PubTitleBar(Context context) {
        super(context);
    }

    public PubTitleBar(TRiverTitleView titleView) {
        super(titleView);
    }
}
