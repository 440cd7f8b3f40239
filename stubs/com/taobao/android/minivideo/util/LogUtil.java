// Stand-in for the mini-app media kit's log helper (com.taobao.android.minivideo.util.LogUtil): to the platform log.
package com.taobao.android.minivideo.util;

import android.util.Log;

public class LogUtil {
    public static void logi(String tag, String msg) {
        Log.i(tag, msg);
    }
}
