/*
 * Static logging helpers with a fixed tag and a mutable global debug flag. buildMessage joins the
 * elements, and each level method puts the caller's msg in front of that result. e always logs, to
 * both Logcat and TLog. d and i build the message but emit nothing. w and printThrowable log only
 * in debug mode, and throwException rethrows only in debug mode.
 */
package com.taobao.android.sopatch.logger;

import android.util.Log;

import com.taobao.tao.log.TLog;

public class Logger {

    private Logger() {
    }

    /**
     * Public and non-final, so any code can change it directly as well as through setDebug; it
     * starts as true.
     */
    public static boolean debugEnabled = true;
    public static final String TAG = "SoPatchLogger";

    public static boolean isDebug() {
        return debugEnabled;
    }

    public static void setDebug(boolean fDebug) {
        debugEnabled = fDebug;
    }

    /**
     * Null elements are skipped and each other element gets a "->" prefix: buildMessage("a", null,
     * 3) yields "->a->3", while a null or empty array yields "".
     */
    public static String buildMessage(Object... elements) {
        if (elements != null) {
            StringBuilder sb = new StringBuilder();
            for (Object e : elements) {
                if (e != null) {
                    sb.append("->");
                    sb.append(e.toString());
                }
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    public static void d(String msg, Object... elements) {
        if (debugEnabled) {
            // the message is built but not printed
            buildMessage(elements);
        }
    }

    public static void e(String msg, Object... elements) {
        String message = buildMessage(elements);
        android.util.Log.e((TAG), msg + ":" + message);
        try {
            // Catching Throwable also covers Errors such as a missing TLog class, so a TLog
            // failure does not propagate to the caller.
            TLog.loge(TAG,message);
        } catch (Throwable e) {//ignore
        }
    }

    public static void i(String msg, Object... elements) {
        if (debugEnabled) {
            // the message is built but not printed
            buildMessage(elements);
        }
    }

    public static void printThrowable(Throwable e) {
        if (debugEnabled) {
            e.printStackTrace();
            if (e.getMessage() != null)
                android.util.Log.e((TAG),e.getMessage());
        }
    }

    /**
     * When debug is off the throwable is dropped, so callers must not rely on this method to stop
     * execution.
     */
    public static void throwException(Throwable e) {
        if (debugEnabled) {
            throw new RuntimeException(e);
        }
    }

    public static void w(String msg, Object... elements) {
        if (debugEnabled) {
            String message = buildMessage(elements);
            Log.w((TAG), msg + ":" + message);
        }
    }
}
