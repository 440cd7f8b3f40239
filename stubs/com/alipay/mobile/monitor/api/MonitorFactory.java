// Stand-in for the framework's monitor entry: gives the device performance toolset.
package com.alipay.mobile.monitor.api;

public final class MonitorFactory {
    private static final MonitorContext CONTEXT = new MonitorContext();

    private MonitorFactory() {
    }

    public static MonitorContext getMonitorContext() {
        return CONTEXT;
    }

    /** The monitor context of this process. */
    public static class MonitorContext {
        private final DevicePerformanceToolset toolset = new DevicePerformanceToolset();

        public DevicePerformanceToolset getDevicePerformanceToolset() {
            return toolset;
        }
    }
}
