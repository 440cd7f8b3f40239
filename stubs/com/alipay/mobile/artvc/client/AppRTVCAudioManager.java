// Stand-in for the RTC room client's call audio router: the RTC SDK's router (artvccore.biz.mgr stand-in).
package com.alipay.mobile.artvc.client;

import android.content.Context;

public class AppRTVCAudioManager extends com.alipay.mobile.artvccore.biz.mgr.AppRTVCAudioManager {
    protected AppRTVCAudioManager(Context context) {
        super(context);
    }

    public static AppRTVCAudioManager create(Context context) {
        return new AppRTVCAudioManager(context);
    }
}
