// Stand-in for the framework's background-task recorder: off unless started; while on, keeps each task's queue delay.
package com.alipay.mobile.framework.pipeline.analysis;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AnalysedRunnableManager {
    private static volatile boolean working;
    private static final Map<String, Long> DELAYS = new ConcurrentHashMap<>();

    private AnalysedRunnableManager() {
    }

    public static boolean isWorking() {
        return working;
    }

    public static void setWorking(boolean on) {
        working = on;
    }

    public static void startRecord(String name) {
    }

    public static void endRecord(String name, long delay) {
        if (name != null) {
            DELAYS.put(name, delay);
        }
    }

    public static Map<String, Long> getDelays() {
        return DELAYS;
    }

    public static void startWorking() {
        working = true;
    }

    public static void stopWorking() {
        working = false;
    }
}
