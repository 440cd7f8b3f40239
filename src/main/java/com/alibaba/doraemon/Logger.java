/*
 * Wraps android.util.Log with one cached Logger per tag, whose tag becomes the category of every
 * message. Verbose and debug output is written only when Log.isLoggable allows that level for the
 * bare category. Info, warn, error and wtf output is always passed to Log. Each method returns
 * Log's result, or 0 when the message is suppressed.
 */
package com.alibaba.doraemon;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志模块，主要用于进行日志的输出
 */
public final class Logger {
    /**
     * Shared by all callers and guarded only by getLogger's class lock.
     */
    final static Map<String, Logger> cache = new HashMap<String, Logger>();
    String              category;

    private Logger(String tag) {
        super();
        this.category = tag;
    }

    /**
     * 获取Logger单例
     */
    public static synchronized Logger getLogger(String tag) {
        // Repeated calls with the same tag return the same instance; the put simply re-stores an
        // existing entry.
        Logger logger = cache.get(tag);
        if (logger == null)
            logger = new Logger(tag);
        cache.put(tag, logger);
        return logger;
    }

    public final int v(String msg) {
        // Loggability is checked against the bare category, so one setting for the category also
        // covers every sub-tagged message.
        if (Log.isLoggable(category, Log.VERBOSE)) {
            return Log.v(getTag(null), msg);
        }
        return 0;
    }

    private String getTag(String sub) {
        // Example: category "net" with sub "io" gives "net:io"; a null sub gives just "net".
        return category + (null == sub ? "" : ":" + sub);
    }

    public final int v(String msg, Throwable tr) {
        if (Log.isLoggable(category, Log.VERBOSE)) {
            return Log.v(getTag(null), msg, tr);
        }
        return 0;
    }

    public final int v(String thread, String msg) {
        if (Log.isLoggable(category, Log.VERBOSE)) {
            return Log.v(getTag(thread), msg);
        }
        return 0;
    }

    public final int v(String thread, String msg, Throwable tr) {
        if (Log.isLoggable(category, Log.VERBOSE)) {
            return Log.v(getTag(thread), msg, tr);
        }
        return 0;
    }

    public final int d(String msg) {
        if (Log.isLoggable(category, Log.DEBUG)) {
            return Log.d(getTag(null), msg);
        }
        return 0;
    }

    public final int d(String thread, String msg) {
        if (Log.isLoggable(category, Log.DEBUG)) {
            return Log.d(getTag(thread), msg);
        }
        return 0;
    }

    public final int d(String thread, String msg, Throwable tr) {
        if (Log.isLoggable(category, Log.DEBUG)) {
            return Log.d(getTag(thread), msg, tr);
        }
        return 0;
    }

    /**
     * Passes a null thread so the bare category is used as the tag.
     */
    public final int d(String msg, Throwable tr) {
        return d(null, msg, tr);
    }

    /**
     * Unlike v and d, this is not gated by isLoggable.
     */
    public final int i(String thread, String msg) {
        return Log.i(getTag(thread), msg);
    }

    public final int i(String thread, String msg, Throwable tr) {
        return Log.i(getTag(thread), msg, tr);
    }

    public final int e(String thread, String msg) {
        return Log.e(getTag(thread), msg);
    }

    public final int e(String msg) {
        return Log.e(getTag(null), msg);
    }

    public final int e(String thread, String msg, Throwable tr) {
        return Log.e(getTag(thread), msg, tr);
    }

    public final int e(String msg, Throwable tr) {
        return Log.e(getTag(null), msg, tr);
    }

    public final int w(String thread, String msg) {
        return Log.w(getTag(thread), msg);
    }

    public final int w(String msg) {
        return Log.w(getTag(null), msg);
    }

    public final int w(String thread, String msg, Throwable tr) {
        return Log.w(getTag(thread), msg, tr);
    }

    public final int w(String msg, Throwable tr) {
        return Log.w(getTag(null), msg, tr);
    }

    public final int wtf(String thread, String msg) {
        return Log.wtf(getTag(thread), msg);
    }

    public final int wtf(String msg) {
        return Log.wtf(getTag(null), msg);
    }

    public final int wtf(String thread, String msg, Throwable tr) {
        return Log.wtf(getTag(thread), msg, tr);
    }

    public final int wtf(String msg, Throwable tr) {
        return Log.wtf(getTag(null), msg, tr);
    }

}
