// Stand-in for the security guard plugin framework's log: lines go to the platform log.
package com.alibaba.wireless.security.framework.utils;

import android.util.Log;

public final class FrameworkLog {
    public static void log(String message) {
        Log.d("SGFramework", String.valueOf(message));
    }
}
