// Stand-in for the mini-app resource layer's answer to a runtime check: whether the runtime may be
// used, whether the app must fall back, why, and its extra (the address to load instead, where one is given).
package com.alibaba.ariver.resource.runtime;

public class RuntimeCheckResult {
    private final boolean enabled;
    private final boolean needDegrade;
    private final String degradeReason;
    private final String extendInfo;

    public RuntimeCheckResult(boolean enabled) {
        this(enabled, !enabled, null, null);
    }

    public RuntimeCheckResult(boolean enabled, boolean needDegrade, String degradeReason) {
        this(enabled, needDegrade, degradeReason, null);
    }

    public RuntimeCheckResult(boolean enabled, boolean needDegrade, String degradeReason, String extendInfo) {
        this.enabled = enabled;
        this.needDegrade = needDegrade;
        this.degradeReason = degradeReason;
        this.extendInfo = extendInfo;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getDegradeReason() {
        return degradeReason;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public boolean isDegrade() {
        return needDegrade;
    }
}
