// Stand-in for the map module's loggers: business and performance events kept in memory (no upload here).
package com.alipay.mobile.map.log;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MapLoggerFactory {
    private static final BusinessLogger BUSINESS = new BusinessLogger();
    private static final PerformanceLogger PERFORMANCE = new PerformanceLogger();

    private MapLoggerFactory() {
    }

    public static BusinessLogger getBusinessLogger() {
        return BUSINESS;
    }

    public static PerformanceLogger getPerformanceLogger() {
        return PERFORMANCE;
    }

    public static class BusinessLogger {
        private final List<String> events = new CopyOnWriteArrayList<>();

        public void logEvent(Context context, String appId, String event, Map<String, String> params) {
            events.add(appId + ":" + event + ":" + params);
        }

        public void logSDKError(Context context, String appId, int code, String message) {
            events.add(appId + ":sdkError:" + code + ":" + message);
        }

        public List<String> getEvents() {
            return events;
        }
    }

    public static class PerformanceLogger {
        private final List<String> events = new CopyOnWriteArrayList<>();

        public void logEventTime(Context context, String appId, String event, Map<String, String> params) {
            events.add(appId + ":" + event + ":" + params);
        }

        public void logJsApiLaunchTime(Context context, String appId, String api, long cost) {
            events.add(appId + ":" + api + ":" + cost);
        }

        public List<String> getEvents() {
            return events;
        }
    }
}
