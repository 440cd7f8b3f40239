/*
 * Holds app-memory monitoring settings that fastjson maps from JSON keys of the same names; any
 * key absent from the JSON leaves that field at its default.
 */
package com.alipay.android.phone.mobilesdk.apm.memory.appmem;

import com.alibaba.fastjson.annotation.JSONField;

public class AppMemoryConfig {

    @JSONField(name = "enable")
    public boolean enable = false;

    @JSONField(name = "checkInterval")
    public long checkInterval = 6000;

    @JSONField(name = "maxRecentApp")
    public int maxRecentApp = 6;

    @JSONField(name = "appDelay")
    public int appDelay = 3000;

    /**
     * Only positive maxRecentApp and checkInterval pass; enable and appDelay are not checked.
     */
    public boolean isValidConfig() {
        return maxRecentApp > 0 && checkInterval > 0;
    }

    @Override
    public String toString() {
        return "AppMemoryConfig{" + "enable=" + enable + ", checkInterval=" + checkInterval + ", maxRecentApp=" + maxRecentApp + ", appDelay=" + appDelay + '}';
    }
}
