// Stand-in for the mini-app runtime's performance log (com.taobao.windmill.bridge.JsPerformanceLogger): named timings kept in a map.
package com.taobao.windmill.bridge;

import java.util.LinkedHashMap;
import java.util.Map;

public class JsPerformanceLogger {
    private final Map<String, Object> perfLog = new LinkedHashMap<>();
    private final long initTime = System.currentTimeMillis();

    public void setPerfLog(String key, Object value) {
        perfLog.put(key, value);
    }

    public Map<String, Object> getPerfLogMap() {
        return perfLog;
    }

    /** Stamps the named milestone with the time now. */
    public void setPerfLog(String key) {
        perfLog.put(key, System.currentTimeMillis());
    }

    public long getInitTime() {
        return initTime;
    }

    public long getInitTime2() {
        return initTime;
    }

    public void setWmlid(String id) { perfLog.put("wmlid", id); }

    public void setWmlTemplateId(String id) { perfLog.put("wmlTemplateId", id); }

    public void setWmlVersion(String version) { perfLog.put("wmlVersion", version); }

    public void setWmlStatus(String status) { perfLog.put("wmlStatus", status); }

    public void setWmlUrl(String url) { perfLog.put("wmlUrl", url); }

    /** The timings as one line for the log. */
    public String getTrackerData() {
        return String.valueOf(perfLog);
    }
}
