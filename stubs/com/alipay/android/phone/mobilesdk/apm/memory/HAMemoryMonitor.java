// Stand-in for the APM's HA memory monitor (its sampling and reports are absent): start and stop do
// nothing.
package com.alipay.android.phone.mobilesdk.apm.memory;

public class HAMemoryMonitor {
    private static final HAMemoryMonitor INSTANCE = new HAMemoryMonitor();

    public static HAMemoryMonitor getInstance() {
        return INSTANCE;
    }

    public void start() {
    }

    public void stop() {
    }
}
