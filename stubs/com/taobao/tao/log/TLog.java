// Stand-in for the TLog logging SDK's facade (com.taobao.tao.log.TLog): writes to android.util.Log under
// "module.tag"; once TLogInitializer is set up, each record at or above its module's level also goes to the SDK's
// file log (file.LogCache), unless the log's memory queue is full.
package com.taobao.tao.log;

import android.util.Log;

import com.taobao.tao.log.file.LogCache;

public class TLog {
    private static String tag(String module, String tag) {
        return tag == null || tag.isEmpty() ? String.valueOf(module) : module + "." + tag;
    }

    private static void toFile(LogLevel level, String module, String tag, String msg) {
        if (!TLogInitializer.isInitialized()
                || level.ordinal() < TLogInitializer.getTLogControler().levelOf(module).ordinal()) {
            return;
        }
        LogCache cache = LogCache.getInstance();
        if (cache.isMemoryLimit()) {
            return;
        }
        TLogEntity entity = new TLogEntity();
        entity.logLevel = level;
        entity.timestamp = System.currentTimeMillis();
        entity.type = "L";
        entity.tag = tag;
        entity.content = new Object[]{String.valueOf(msg)};
        entity.length = String.valueOf(msg).length() + (tag == null ? 0 : tag.length());
        cache.put(entity, "normal");
    }

    public static void logv(String tag, String msg) { Log.v(tag, String.valueOf(msg)); toFile(LogLevel.V, null, tag, msg); }

    public static void logd(String tag, String msg) { Log.d(tag, String.valueOf(msg)); toFile(LogLevel.D, null, tag, msg); }

    public static void logi(String tag, String msg) { Log.i(tag, String.valueOf(msg)); toFile(LogLevel.I, null, tag, msg); }

    public static void logw(String tag, String msg) { Log.w(tag, String.valueOf(msg)); toFile(LogLevel.W, null, tag, msg); }

    public static void loge(String tag, String msg) { Log.e(tag, String.valueOf(msg)); toFile(LogLevel.E, null, tag, msg); }

    public static void logd(String module, String tag, String msg) { Log.d(tag(module, tag), String.valueOf(msg)); toFile(LogLevel.D, module, tag(module, tag), msg); }

    public static void logi(String module, String tag, String msg) { Log.i(tag(module, tag), String.valueOf(msg)); toFile(LogLevel.I, module, tag(module, tag), msg); }

    public static void logw(String module, String tag, String msg) { Log.w(tag(module, tag), String.valueOf(msg)); toFile(LogLevel.W, module, tag(module, tag), msg); }

    public static void loge(String module, String tag, String msg) { Log.e(tag(module, tag), String.valueOf(msg)); toFile(LogLevel.E, module, tag(module, tag), msg); }

    /** A user step: the module, the action, its extra and what happened. */
    public static void userOptionLog(String module, String action, String extra, String detail) {
        Log.i(String.valueOf(module), action + (extra != null ? " [" + extra + "] " : " ") + detail);
    }
}
