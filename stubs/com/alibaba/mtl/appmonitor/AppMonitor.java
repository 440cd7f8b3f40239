// Stand-in for the AppMonitor performance SDK: counts and stats are kept in memory, nothing is uploaded.
package com.alibaba.mtl.appmonitor;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Sums each commit into a map under "kind:module:point"; getValue reads that sum back, or null
 * before any commit.
 */
public class AppMonitor {
    private static final Map<String, Double> VALUES = new HashMap<>();
    private static final Set<String> REGISTERED = new HashSet<>();

    /** Registers a module's monitor point with its measures and dimensions. */
    public static synchronized void register(String module, String point, MeasureSet measures, DimensionSet dimensions, boolean commitAudit) {
        // Only the module:point name is kept; the measures, dimensions and audit flag are ignored.
        REGISTERED.add(module + ":" + point);
    }

    public static void register(String module, String point, MeasureSet measures, DimensionSet dimensions) {
        register(module, point, measures, dimensions, false);
    }


    private static synchronized void add(String kind, String module, String point, double value) {
        String key = kind + ":" + module + ":" + point;
        Double old = VALUES.get(key);
        VALUES.put(key, old == null ? value : old + value);
    }

    public static synchronized Double getValue(String kind, String module, String point) {
        return VALUES.get(kind + ":" + module + ":" + point);
    }

    public static class Counter {
        /**
         * The arg is ignored.
         */
        public static void commit(String module, String point, String arg, double value) {
            add("counter", module, point, value);
        }
    }

    public static class Stat {
        public static void commit(String module, String point, double value) {
            add("stat", module, point, value);
        }

        /** Each measured value adds to the stat of "point.measure"; the dimensions are not kept. */
        public static void commit(String module, String point, DimensionValueSet dimensions, MeasureValueSet values) {
            if (values == null) {
                add("stat", module, point, 1);
                return;
            }
            for (Map.Entry<String, Double> e : values.getMap().entrySet()) {
                add("stat", module, point + "." + e.getKey(), e.getValue() == null ? 0 : e.getValue());
            }
        }
    }

    public static class Alarm {
        public static void commitSuccess(String module, String point) {
            add("alarm-success", module, point, 1);
        }

        public static void commitSuccess(String module, String point, String arg) {
            add("alarm-success", module, point, 1);
        }

        /**
         * The error code and message are ignored; only the count of failures is kept.
         */
        public static void commitFail(String module, String point, String errorCode, String errorMsg) {
            add("alarm-fail", module, point, 1);
        }

        public static void commitFail(String module, String point, String arg, String errorCode, String errorMsg) {
            add("alarm-fail", module, point, 1);
        }
    }
}
