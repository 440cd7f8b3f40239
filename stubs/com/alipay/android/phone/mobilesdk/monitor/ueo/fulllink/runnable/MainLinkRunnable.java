// Stand-in for the full-link monitor's submit of a recorded main-link phase (the engine's link records are absent):
// it logs the submit.
package com.alipay.android.phone.mobilesdk.monitor.ueo.fulllink.runnable;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.Arrays;

public class MainLinkRunnable extends TimeStamperRunnable {
    private final String signature;
    private final Object[] args;

    public MainLinkRunnable(long timestamp, String signature, Object instance, Object[] args) {
        super(timestamp);
        this.signature = signature;
        this.args = args;
    }

    @Override
    public void doRun(long timestamp) {
        LoggerFactory.getTraceLogger().info("UeoFullLink", "submit " + signature + " " + Arrays.toString(args) + " at " + timestamp);
    }
}
