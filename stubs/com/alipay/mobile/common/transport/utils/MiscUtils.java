// Stand-in for the transport layer's helpers: whether the app is a debuggable build.
package com.alipay.mobile.common.transport.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class MiscUtils {
    private MiscUtils() {
    }

    public static boolean isDebugger(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
