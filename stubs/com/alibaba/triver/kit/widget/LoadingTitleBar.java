// Stand-in for the mini-app kit's title bar shown while an app loads: the plain bar of PrimaryTitleBar.
package com.alibaba.triver.kit.widget;

import android.content.Context;

public class LoadingTitleBar extends PrimaryTitleBar {
    public LoadingTitleBar(Context context) {
        super(context);
    }
}
