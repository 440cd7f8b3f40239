// Stand-in for the TLog adapter (com.taobao.tlog.adapter.AdapterForTLog): the same levels, to android.util.Log.
package com.taobao.tlog.adapter;

import android.util.Log;

/**
 * Messages only reach logcat here; TLog also writes them to its log files.
 */
public class AdapterForTLog {
    public static void logv(String tag, String msg) { Log.v(tag, String.valueOf(msg)); }

    public static void logd(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }

    public static void logi(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }

    public static void logw(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }

    public static void logw(String tag, String msg, Throwable tr) { Log.w(tag, String.valueOf(msg), tr); }

    public static void loge(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }

    public static void loge(String tag, String msg, Throwable tr) { Log.e(tag, String.valueOf(msg), tr); }
}
