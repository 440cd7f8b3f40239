// Stand-in for the RTC SDK's context holder: the application context it was given, else the framework's.
package com.alipay.mobile.artvccore.biz.utils;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;

public final class ContextUtils {
    private static volatile Context applicationContext;

    private ContextUtils() {
    }

    public static void setApplicationContext(Context context) {
        applicationContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        Context c = applicationContext;
        return c != null ? c : LauncherApplicationAgent.getInstance().getApplicationContext();
    }

    public static MicroApplicationContext getMicroApplicationContext() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext();
    }
}
