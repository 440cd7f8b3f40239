// Stand-in for the logging SDK's process helpers: whether the app is debuggable, and whether this process was
// started from the launcher icon (set by whoever sees the launch intent; false until then).
package com.alipay.mobile.common.logging.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class LoggingUtil {
    private static volatile boolean startedByLauncherIcon;

    private LoggingUtil() {
    }

    public static boolean isDebuggable(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isProcessStartByClickLauncherIcon() {
        return startedByLauncherIcon;
    }

    public static void setProcessStartByClickLauncherIcon(boolean v) {
        startedByLauncherIcon = v;
    }
}
