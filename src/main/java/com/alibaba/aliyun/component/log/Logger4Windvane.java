/*
 * Adapts WindVane's ILog interface to the app Logger. isLogLevelEnabled returns false for every
 * level, and log(int, String, String) is empty. The level methods forward their messages, with
 * verbose sent to debug.
 */
package com.alibaba.aliyun.component.log;

import android.taobao.windvane.util.log.ILog;

import com.alibaba.android.utils.app.Logger;

public class Logger4Windvane implements ILog {
    @Override
    public boolean isLogLevelEnabled(int logLevel) {
        return false;
    }

    @Override
    public void log(int level, String msg1, String msg2) {

    }

    @Override
    public void d(String msg1, String msg2) {
        Logger.debug(msg1, msg2);
    }

    @Override
    public void e(String msg1, String msg2) {
        Logger.error(msg1, msg2);
    }

    @Override
    public void i(String msg1, String msg2) {
        Logger.info(msg1, msg2);
    }

    @Override
    public void v(String msg1, String msg2) {
        Logger.debug(msg1, msg2);
    }

    @Override
    public void w(String msg1, String msg2) {
        Logger.warning(msg1, msg2);
    }

    @Override
    public void d(String msg1, String msg2, Throwable tr) {
        // The Throwable variants append "reason : " straight after msg2 with no space. d, e and i
        // use getMessage, so a null throwable throws NullPointerException here.
        Logger.debug(msg1, msg2 + "reason : " + tr.getMessage());
    }

    @Override
    public void e(String msg1, String msg2, Throwable tr) {
        Logger.error(msg1, msg2 + "reason : " + tr.getMessage());
    }

    @Override
    public void i(String msg1, String msg2, Throwable tr) {
        Logger.info(msg1, msg2 + "reason : " + tr.getMessage());
    }

    @Override
    public void v(String msg1, String msg2, Throwable tr) {
        // v and w concatenate the throwable itself, which adds its toString text, or "null" when
        // it is null.
        Logger.debug(msg1, msg2 + "reason : " + tr);
    }

    @Override
    public void w(String msg1, String msg2, Throwable tr) {
        Logger.warning(msg1, msg2 + "reason : " + tr);
    }
}
