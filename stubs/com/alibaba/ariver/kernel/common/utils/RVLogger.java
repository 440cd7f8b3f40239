// Stand-in for the mini-app kernel's logger: writes to android.util.Log.
package com.alibaba.ariver.kernel.common.utils;

import android.util.Log;

public final class RVLogger {
    /** A host's log sink for the kernel's lines. */
    public interface Proxy {
        void debug(String tag, String msg);

        void d(String tag, String msg);

        void w(String tag, String msg, Throwable tr);

        void e(String tag, String msg, Throwable tr);
    }

    private RVLogger() {
    }

    public static String makeLogTag(String tag) {
        return "AriverKernel:" + tag;
    }

    public static void printPerformanceLog(String stage, String msg) {
        Log.d("AriverPerf", stage + ": " + msg);
    }

    public static void d(String msg) {
        Log.d("Ariver", String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
    }

    public static void w(String tag, Throwable t) {
        Log.w(tag, t);
    }

    /** An error line under the kernel's own tag. */
    public static void e(String msg) {
        e("AriverKernel", msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, "", t);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void w(String msg) {
        w("AriverKernel", msg);
    }
}
