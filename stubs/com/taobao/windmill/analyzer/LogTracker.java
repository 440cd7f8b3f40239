// Stand-in for the mini-app runtime's analyzer log (no analyzer here): its entries go to the platform log.
package com.taobao.windmill.analyzer;

import android.util.Log;

public class LogTracker {
    public static class AnalyzerLogSender {
        public static void d(String appId, String type, String name, LogStatus status, String message) {
            Log.d("WMLAnalyzer", appId + " " + type + " " + name + " " + status + " " + message);
        }
    }
}
