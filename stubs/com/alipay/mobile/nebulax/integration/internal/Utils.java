// Stand-in for the mini-app container's integration helpers: the host application's version name.
package com.alipay.mobile.nebulax.integration.internal;

import android.content.Context;

import com.alibaba.ariver.kernel.common.utils.ProcessUtils;

public final class Utils {
    private Utils() {
    }

    public static String getClientVersion() {
        try {
            Context context = ProcessUtils.getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public static Context getApplicationContext() {
        return ProcessUtils.getContext();
    }

    public static <T> T findServiceByInterface(String name) {
        return com.alipay.mobile.framework.LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(name);
    }
}
