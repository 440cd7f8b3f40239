// Stand-in for the mini-app runtime's performance log (com.taobao.windmill.bridge.JsPerformanceLogger): named timings kept in a map.
package com.taobao.windmill.bridge;

import java.util.LinkedHashMap;
import java.util.Map;

public class JsPerformanceLogger {
    private final Map<String, Object> perfLog = new LinkedHashMap<>();

    public void setPerfLog(String key, Object value) {
        perfLog.put(key, value);
    }

    public Map<String, Object> getPerfLogMap() {
        return perfLog;
    }
}
