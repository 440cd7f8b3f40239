/*
 * Logging front end that forwards every call to the CanvasLogPlugin returned by
 * CanvasPluginManager. The plugin is looked up on each call and used without a null check, so one
 * must be registered before anything logs. Overloads without a tag use "Canvas:Tiny". Each level
 * has both String and Throwable forms, except d, v and i, which only take messages.
 */
package com.alibaba.mobile.tinycanvas.util;

import com.alibaba.mobile.canvas.plugin.CanvasLogPlugin;
import com.alibaba.mobile.canvas.plugin.CanvasPluginManager;

/**
 * 日志打印的工具类, 用于自身输出日志
 */
public class TinyLogUtils {

    public static void d(String tag, String msg) {
        getLogPlugin().d(tag, msg);
    }

    public static void e(String tag, String msg) {
        getLogPlugin().e(tag, msg);
    }

    public static void i(String tag, String msg) {
        getLogPlugin().i(tag, msg);
    }

    public static void v(String tag, String msg) {
        getLogPlugin().v(tag, msg);
    }

    public static void w(String tag, String msg) {
        getLogPlugin().w(tag, msg);
    }

    public static void i(String msg) {
        i("Canvas:Tiny", msg);
    }

    public static void e(String msg) {
        getLogPlugin().e("Canvas:Tiny", msg);
    }

    public static void w(String msg) {
        w("Canvas:Tiny", msg);
    }

    public static void e(String tag, Throwable t) {
        getLogPlugin().e(tag, t);
    }

    public static void e(Throwable t) {
        getLogPlugin().e("Canvas:Tiny", t);
    }

    public static void w(Throwable t) {
        getLogPlugin().w("Canvas:Tiny", t);
    }

    public static void w(String tag, Throwable t) {
        getLogPlugin().w(tag, t);
    }

    /**
     * Not cached, so a plugin swapped in the manager is picked up on the next log call.
     */
    public static CanvasLogPlugin getLogPlugin() {
        return CanvasPluginManager.getInstance().getLogPlugin();
    }
}
