// Stand-in for the multimedia SDK's log: the platform log.
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.utils;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void D(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void E(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void E(String tag, Throwable t, String msg) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void E(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
