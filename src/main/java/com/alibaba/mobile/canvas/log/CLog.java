/*
 * Static logging facade that forwards each call to the log plugin returned by
 * CanvasPluginManager.getInstance(). The plugin is looked up again on every call, so whichever
 * plugin the manager returns at that moment receives the message. Overloads without a tag use the
 * fixed tag "GCanvas", and the Throwable overloads hand the exception to the plugin unchanged.
 */
package com.alibaba.mobile.canvas.log;

import com.alibaba.mobile.canvas.plugin.CanvasLogPlugin;
import com.alibaba.mobile.canvas.plugin.CanvasPluginManager;

/**
 * Log wrap
 */

public class CLog {

    /**
     * Not cached, so a plugin swapped in through the manager takes effect on the next log call.
     */
    public static CanvasLogPlugin getLogPlugin2() {
        return CanvasPluginManager.getInstance().getLogPlugin();
    }


    /**
     * The single-argument overloads delegate to the tagged ones with "GCanvas"; there is no
     * tagless v overload.
     */
    public static void d(String msg) {
        d("GCanvas", msg);
    }

    public static void i(String msg) {
        i("GCanvas", msg);
    }

    public static void w(String msg) {
        w("GCanvas", msg);
    }

    public static void e(String msg) {
        e("GCanvas", msg);
    }

    public static void v(String tag, String msg) {
        getLogPlugin2().v(tag, msg);
    }

    public static void d(String tag, String msg) {
        getLogPlugin2().d(tag, msg);
    }

    public static void i(String tag, String msg) {
        getLogPlugin2().i(tag, msg);
    }

    public static void w(String tag, String msg) {
        getLogPlugin2().w(tag, msg);
    }

    public static void e(String tag, String msg) {
        getLogPlugin2().e(tag, msg);
    }

    public static void e(String tag, Throwable tr) {
        getLogPlugin2().e(tag, tr);
    }

    public static void w(String tag, Throwable tr) {
        getLogPlugin2().w(tag, tr);
    }
}
