// Stand-in for the pop-layer SDK's log: lines go to android.util.Log under the "PopLayer" tag.
package com.alibaba.poplayer.utils;

import android.util.Log;

public final class PopLayerLog {
    private static final String TAG = "PopLayer";

    private PopLayerLog() {
    }

    public static void Logi(String format, Object... args) {
        Log.i(TAG, args == null || args.length == 0 ? String.valueOf(format) : String.format(format, args));
    }

    public static void Loge(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void dealException(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }
}
