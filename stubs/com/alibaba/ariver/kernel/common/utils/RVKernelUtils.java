// Stand-in for the mini-app kernel's build helper: a debug build is a debuggable host app.
package com.alibaba.ariver.kernel.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class RVKernelUtils {
    private RVKernelUtils() {
    }

    public static boolean isDebug() {
        Context context = ProcessUtils.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
