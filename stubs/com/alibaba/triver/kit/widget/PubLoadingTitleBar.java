// Stand-in for the mini-app kit's title bar shown while a public-area app loads: the plain bar of PrimaryTitleBar.
package com.alibaba.triver.kit.widget;

import android.content.Context;

public class PubLoadingTitleBar extends PrimaryTitleBar {
    public PubLoadingTitleBar(Context context) {
        super(context);
    }
}
