// Stand-in for the TLog logging SDK's facade (com.taobao.tao.log.TLog): writes to android.util.Log under "module.tag".
package com.taobao.tao.log;

import android.util.Log;

public class TLog {
    private static String tag(String module, String tag) {
        return tag == null || tag.isEmpty() ? String.valueOf(module) : module + "." + tag;
    }

    public static void logv(String tag, String msg) { Log.v(tag, String.valueOf(msg)); }

    public static void logd(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }

    public static void logi(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }

    public static void logw(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }

    public static void loge(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }

    public static void logd(String module, String tag, String msg) { Log.d(tag(module, tag), String.valueOf(msg)); }

    public static void logi(String module, String tag, String msg) { Log.i(tag(module, tag), String.valueOf(msg)); }

    public static void logw(String module, String tag, String msg) { Log.w(tag(module, tag), String.valueOf(msg)); }

    public static void loge(String module, String tag, String msg) { Log.e(tag(module, tag), String.valueOf(msg)); }

    /** A user step: the module, the action, its extra and what happened. */
    public static void userOptionLog(String module, String action, String extra, String detail) {
        Log.i(String.valueOf(module), action + (extra != null ? " [" + extra + "] " : " ") + detail);
    }
}
