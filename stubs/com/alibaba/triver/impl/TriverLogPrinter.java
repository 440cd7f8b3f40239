// Stand-in for the mini-app kit's log printer handed to the kernel: the kernel's log lines go to the platform log.
package com.alibaba.triver.impl;

import android.util.Log;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class TriverLogPrinter implements RVLogger.Proxy {
    @Override
    public void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    @Override
    public void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
