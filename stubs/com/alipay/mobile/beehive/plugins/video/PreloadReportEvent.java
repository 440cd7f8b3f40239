// Stand-in for the video plugin's preload report (analytics, absent): the outcome goes to the log.
package com.alipay.mobile.beehive.plugins.video;

import android.util.Log;

public final class PreloadReportEvent {
    private PreloadReportEvent() {
    }

    public static void reportPreload(String src, String bizCode, boolean success) {
        Log.i("PreloadReportEvent", "preload " + src + " for " + bizCode + ": " + success);
    }
}
