package com.alibaba.triver.triver_render.view.canvas.util;

import android.util.Log;

/**
 * The mini-app render layer's canvas log.
 */
public class CanvasLog {
    public static void w(String tag, Throwable t) {
        Log.w(tag, t);
    }
}
