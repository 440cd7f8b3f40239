// Stand-in for the mini-app runtime's analyzer log (no analyzer here): its entries go to the platform log.
package com.taobao.windmill.analyzer;

import android.util.Log;

import java.util.Map;

public class LogTracker {
    public static class AnalyzerLogSender {
        public static void d(String appId, String type, String name, LogStatus status, Object message) {
            Log.d("WMLAnalyzer", appId + " " + type + " " + name + " " + status + " " + message);
        }

        public static void e(String appId, String type, String name, LogStatus status, String code, String message,
                             String extra, boolean upload) {
            Log.e("WMLAnalyzer", appId + " " + type + " " + name + " " + status + " " + code + " " + message + " " + extra);
        }

        /** An error entry that would also go to the monitor (none here). */
        public static void eAndMonitor(String appId, String type, String name, LogStatus status, String code,
                                       String message, Object extra) {
            e(appId, type, name, status, code, message, String.valueOf(extra), true);
        }

        public static void e(String appId, String type, String name, LogStatus status, String code) {
            e(appId, type, name, status, code, null, null, true);
        }

        /** An entry with its extra data, also for the monitor (none here). */
        public static void dAndMonitor(String appId, String type, String name, LogStatus status, Object extra) {
            d(appId, type, name, status, extra);
        }

        public static void e(String appId, String type, String name, LogStatus status, Object extra) {
            Log.e("WMLAnalyzer", appId + " " + type + " " + name + " " + status + " " + extra);
        }

        public static void e(String appId, String type, String name, LogStatus status, String code, String message,
                             Object extra, boolean upload) {
            e(appId, type, name, status, code, message, String.valueOf(extra), upload);
        }
    }

    public static void addOption(String logId, String key, String value) {
        Log.d("WMLAnalyzer", logId + " " + key + "=" + value);
    }

    public static void addOptions(String logId, Map<String, String> options) {
        Log.d("WMLAnalyzer", logId + " " + options);
    }


    /** The analyzer's log ids (none kept: entries go to the platform log). */
    public static void init(String logId, String appId, String contextId) {}

    public static void updateId(String logId, String instanceId) {}

    public static void destroy(String logId) {}
}
