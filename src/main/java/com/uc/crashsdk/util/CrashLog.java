/*
 * Routes crash SDK log messages either to the native logger through JNIBridge or to
 * android.util.Log. error, warn and info choose by LogConfig.nativeLogEnabled, while logError and
 * warnIfEnabled write only when LogSwitch allows.
 */
package com.uc.crashsdk.util;

import com.uc.crashsdk.JNIBridge;
import com.uc.crashsdk.LogConfig;
import com.uc.crashsdk.LogSwitch;

public final class CrashLog {
    // Only queries the log switch; nothing is written.
    public static void checkEnabledWithTag(final String s) {
        LogSwitch.isLogEnabled();
    }

    // Only queries the log switch; nothing is written.
    public static void debug(final String s, final String s2) {
        LogSwitch.isLogEnabled();
    }

    public static void error(final String s, final String s2) {
        if (LogConfig.nativeLogEnabled) {
            // Priorities 6, 5 and 4 passed to nativeLog match android.util.Log's ERROR, WARN and
            // INFO values.
            JNIBridge.nativeLog(6, s, s2);
        } else {
            android.util.Log.e(s, s2);
        }
    }

    public static void info(final String s, final String s2) {
        // Unlike error and warn, info has no Android fallback, so it is dropped when native
        // logging is off.
        if (LogConfig.nativeLogEnabled) {
            JNIBridge.nativeLog(4, s, s2);
        }
    }

    public static void logError(final String s, final String s2, final Throwable t) {
        if (LogSwitch.isLogEnabled()) {
            if (t == null) {
                android.util.Log.e(s, s2);
            } else {
                android.util.Log.e(s, s2, t);
            }
        }
    }

    public static void warn(final String s, final String s2) {
        if (LogConfig.nativeLogEnabled) {
            JNIBridge.nativeLog(5, s, s2);
        } else {
            android.util.Log.w(s, s2);
        }
    }

    public static void warnIfEnabled(final String s) {
        if (LogSwitch.isLogEnabled()) {
            android.util.Log.w("crashsdk", s);
        }
    }
}
