// Stand-in for the full-link (user experience) monitor's switch: off until enabled.
package com.alipay.android.phone.mobilesdk.monitor.ueo;

public class UeoFullLinkOperator {
    private static final UeoFullLinkOperator INSTANCE = new UeoFullLinkOperator();
    private volatile boolean disabled = true;

    public static UeoFullLinkOperator getInstance() {
        return INSTANCE;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
