// Stand-in for the multimedia SDK's app helpers: the application context and the material service the framework
// has registered (none here unless a caller registers one).
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.utils;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaMaterialService;
import com.alipay.mobile.framework.LauncherApplicationAgent;

public final class AppUtils {
    private AppUtils() {
    }

    public static Context getApplicationContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }

    public static MultimediaMaterialService getMaterialService() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(MultimediaMaterialService.class.getName());
    }
}
