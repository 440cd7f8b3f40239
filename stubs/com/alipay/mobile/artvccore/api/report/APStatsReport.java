// Stand-in for the RTC SDK's public statistics report (a copy of the media layer's report for listeners).
package com.alipay.mobile.artvccore.api.report;

public class APStatsReport {
    public final String id;
    public final String type;
    public final double timestamp;
    public final Value[] values;

    public APStatsReport(String id, String type, double timestamp, Value[] values) {
        this.id = id;
        this.type = type;
        this.timestamp = timestamp;
        this.values = values == null ? new Value[0] : values;
    }

    public static class Value {
        public final String name;
        public final String value;

        public Value(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
