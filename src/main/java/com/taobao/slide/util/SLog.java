/*
 * Logging front end that prefixes each tag with NSlide. and builds the message from text plus
 * key/value pairs. The volatile useTLog flag, set through setUseTLog, decides whether each level
 * goes to the TLog adapter or takes the other branch. setUseTLog turns the flag on only if the
 * adapter class can be loaded.
 */
package com.taobao.slide.util;

import android.util.Log;

import com.taobao.tlog.adapter.AdapterForTLog;

public class SLog {

    public static final String TAG_PREFIX = "NSlide.";

    /**
     * volatile so that a change made on one thread is seen by loggers on other threads.
     */
    public static volatile boolean useTLog = false;

    public static final String ADAPTER_CLASS_NAME = "com.taobao.tlog.adapter.AdapterForTLog";

    public static void setUseTLog(boolean enable) {
        try {
            if (enable) {
                // Class.forName throws if the adapter class is absent; the catch then leaves
                // useTLog unchanged, so enabling never points logging at a missing class.
                // Disabling always succeeds.
                Class.forName(ADAPTER_CLASS_NAME);
            }
            useTLog = enable;
        } catch (Throwable e) {
        }
    }

    public static void v(String tagSubfix, String message, Object... keyValues) {
        if (useTLog) {
            AdapterForTLog.logv(prefixTag(tagSubfix), format(message, keyValues));
        } else {
            prefixTag(tagSubfix);
            format(message, keyValues);
        }
    }

    public static void d(String tagSubfix, String message, Object... keyValues) {
        if (useTLog) {
            AdapterForTLog.logd(prefixTag(tagSubfix), format(message, keyValues));
        } else {
            prefixTag(tagSubfix);
            format(message, keyValues);
        }
    }

    public static void i(String tagSubfix, String message, Object... keyValues) {
        if (useTLog) {
            AdapterForTLog.logi(prefixTag(tagSubfix), format(message, keyValues));
        } else {
            prefixTag(tagSubfix);
            format(message, keyValues);
        }
    }

    public static void w(String tagSubfix, String message, Object... keyValues) {
        if (useTLog) {
            AdapterForTLog.logw(prefixTag(tagSubfix), format(message, keyValues));
        } else {
            Log.w(prefixTag(tagSubfix), format(message, keyValues));
        }
    }

    public static void e(String tagSubfix, String message, Object... keyValues) {
        if (useTLog) {
            AdapterForTLog.loge(prefixTag(tagSubfix), format(message, keyValues));
        } else {
            Log.e(prefixTag(tagSubfix), format(message, keyValues));
        }
    }

    public static void e(String tagSubfix, String message, Throwable exception,
        Object... keyValues) {
        if (useTLog) {
            AdapterForTLog.loge(prefixTag(tagSubfix), format(message, keyValues), exception);
        } else {
            Log.e(prefixTag(tagSubfix), format(message, keyValues), exception);
        }
    }

    public static void w(String tagSubfix, String message, Throwable exception,
        Object... keyValues) {
        if (useTLog) {
            AdapterForTLog.logw(prefixTag(tagSubfix), format(message, keyValues), exception);
        } else {
            Log.w(prefixTag(tagSubfix), format(message, keyValues), exception);
        }
    }

    /**
     * Builds " message k1:v1 k2:v2", with a space before each part, reading arguments in pairs. An
     * odd trailing argument is appended alone, e.g. format("m", "a", 1, "b") gives " m a:1 b".
     */
    public static String format(String message, Object... keyValues) {
        if (message == null && keyValues == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        if (message != null) {
            builder.append(" ");
            builder.append(message);
        }

        if (keyValues != null) {
            int i = 0;
            while (i + 1 < keyValues.length) {
                builder.append(" ");
                builder.append(keyValue(keyValues[i], keyValues[i + 1]));
                i += 2;
            }
            if (i == keyValues.length - 1) {
                builder.append(" ");
                builder.append(keyValues[i]);
            }
        }
        return builder.toString();
    }

    public static String prefixTag(String tag) {
        return TAG_PREFIX + tag;
    }

    public static String keyValue(Object key, Object value) {
        // A null key or value prints as empty, e.g. keyValue(null, 5) gives :5.
        return (key == null ? "" : key) + ":" + (value == null ? "" : value);
    }

}
