package com.alibaba.triver.triver_render.view.canvas.util;

import android.util.Log;

/**
 * The mini-app render layer's canvas log.
 */
public class CanvasLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, Throwable t) {
        Log.w(tag, t);
    }
}
