// Stand-in for the mini-app video player's standard skin (com.taobao.android.minivideo.fullscreenvideo.MyTBMiniAppVideoStd):
// the plain player, with whether its controls show; it draws no controls or Wi-Fi prompt.
package com.taobao.android.minivideo.fullscreenvideo;

import android.content.Context;
import android.util.AttributeSet;

public class MyTBMiniAppVideoStd extends TBMiniAppVideo {
    public String shouldShowControls = "1";

    public MyTBMiniAppVideoStd(Context context) {
        super(context);
    }

    public MyTBMiniAppVideoStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void dissmissControlView() {}

    public void showWifiDialog() {}
}
