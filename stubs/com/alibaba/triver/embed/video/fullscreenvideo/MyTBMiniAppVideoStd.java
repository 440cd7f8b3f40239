// Stand-in for the mini-app kit's standard video player skin: the plain player; it draws no controls or Wi-Fi prompt.
package com.alibaba.triver.embed.video.fullscreenvideo;

import android.content.Context;

public class MyTBMiniAppVideoStd extends TBMiniAppVideo {
    public MyTBMiniAppVideoStd(Context context) {
        super(context);
    }
}
