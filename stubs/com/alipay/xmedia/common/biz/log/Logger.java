// Stand-in for the media SDK's logger: to android.util.Log, statically or through an instance made for a tag.
package com.alipay.xmedia.common.biz.log;

import android.util.Log;

public class Logger {
    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }

    public static void D(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void E(String tag, Throwable t, String msg) {
        Log.e(tag, msg, t);
    }

    public void p(String msg) {
        Log.v(tag, msg);
    }

    public void d(String msg) {
        Log.d(tag, msg);
    }

    public void e(String msg) {
        Log.e(tag, msg);
    }

    public void e(Throwable t, String msg) {
        Log.e(tag, msg, t);
    }
}
