// Stand-in for the JS engine's log record: a seed id and four parameter groups (none when not given).
package com.alipay.mobile.jsengine;

import java.util.Map;

public class LogData {
    public String seedId;
    public Map<String, String> param1Map;
    public Map<String, String> param2Map;
    public Map<String, String> param3Map;
    public Map<String, String> param4Map;

    public String getSeedId() { return seedId; }
    public Map<String, String> getParam1Map() { return param1Map; }
    public Map<String, String> getParam2Map() { return param2Map; }
    public Map<String, String> getParam3Map() { return param3Map; }
    public Map<String, String> getParam4Map() { return param4Map; }
}
