// Stand-in for the CDN cache engine's mode check: debug mode is the host app's debuggable flag.
package com.alipay.mobile.network.ccdn.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public final class CCDNModeChecker {
    private CCDNModeChecker() {
    }

    public static boolean isDebugMode() {
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
