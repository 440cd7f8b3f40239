// Stand-in for the APM memory monitor's module base: a module is switched on or off, checked each round,
// and reports a finding to the monitor logger under its module name.
package com.alipay.android.phone.mobilesdk.apm.memory.base;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.Map;

public abstract class BaseMonitor {
    public abstract boolean isEnable();

    public abstract void check(long checkStartTime, long checkRound);

    public abstract String getModuleName();

    protected void report(String desp, Map<String, String> info) {
        LoggerFactory.getMonitorLogger().mtBizReport("HAMemoryMonitor", getModuleName(), desp, info);
    }
}
