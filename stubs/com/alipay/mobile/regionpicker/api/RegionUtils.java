// Stand-in for the region picker's helpers: the tag that names the asking app in the geo RPC's app key
// (the micro app on top, else the host package).
package com.alipay.mobile.regionpicker.api;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.MicroApplication;

public final class RegionUtils {
    private RegionUtils() {
    }

    public static String getAppTag() {
        MicroApplication top = LauncherApplicationAgent.getInstance().getMicroApplicationContext().findTopRunningApp();
        if (top != null && top.getAppId() != null) {
            return top.getAppId();
        }
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        return context == null ? "" : context.getPackageName();
    }
}
