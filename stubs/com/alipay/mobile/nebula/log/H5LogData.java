// Stand-in for the container's tech-log record: a seed id and four parameter groups of key/values.
package com.alipay.mobile.nebula.log;

import java.util.LinkedHashMap;
import java.util.Map;

public class H5LogData {
    private final String seedId;
    private final Map<String, String> param1 = new LinkedHashMap<>();
    private final Map<String, String> param2 = new LinkedHashMap<>();
    private final Map<String, String> param3 = new LinkedHashMap<>();
    private final Map<String, String> param4 = new LinkedHashMap<>();
    private Map<String, String> current = param1;

    private H5LogData(String seedId) {
        this.seedId = seedId;
    }

    public static H5LogData seedId(String seedId) {
        return new H5LogData(seedId);
    }

    public String getSeedId() {
        return seedId;
    }

    public H5LogData param1() { current = param1; return this; }
    public H5LogData param2() { current = param2; return this; }
    public H5LogData param3() { current = param3; return this; }
    public H5LogData param4() { current = param4; return this; }

    /** Adds to the group chosen last. */
    public H5LogData add(String key, Object value) {
        current.put(key, String.valueOf(value));
        return this;
    }

    public Map<String, String> getParam1Map() { return param1; }
    public Map<String, String> getParam2Map() { return param2; }
    public Map<String, String> getParam3Map() { return param3; }
    public Map<String, String> getParam4Map() { return param4; }

    @Override
    public String toString() {
        return seedId + " " + param1 + " " + param2 + " " + param3 + " " + param4;
    }
}
