// Stand-in for the AppMonitor performance SDK: counts and stats are kept in memory, nothing is uploaded.
package com.alibaba.mtl.appmonitor;

import java.util.HashMap;
import java.util.Map;

public class AppMonitor {
    private static final Map<String, Double> VALUES = new HashMap<>();

    private static synchronized void add(String kind, String module, String point, double value) {
        String key = kind + ":" + module + ":" + point;
        Double old = VALUES.get(key);
        VALUES.put(key, old == null ? value : old + value);
    }

    public static synchronized Double getValue(String kind, String module, String point) {
        return VALUES.get(kind + ":" + module + ":" + point);
    }

    public static class Counter {
        public static void commit(String module, String point, String arg, double value) {
            add("counter", module, point, value);
        }
    }

    public static class Stat {
        public static void commit(String module, String point, double value) {
            add("stat", module, point, value);
        }
    }

    public static class Alarm {
        public static void commitSuccess(String module, String point) {
            add("alarm-success", module, point, 1);
        }

        public static void commitSuccess(String module, String point, String arg) {
            add("alarm-success", module, point, 1);
        }

        public static void commitFail(String module, String point, String errorCode, String errorMsg) {
            add("alarm-fail", module, point, 1);
        }
    }
}
