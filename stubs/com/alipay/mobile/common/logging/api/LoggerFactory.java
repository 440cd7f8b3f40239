// Stand-in for the mobile framework's logging entry point: trace lines go to android.util.Log; the
// behaviour, monitor and log-context sinks keep what they are given in memory (no upload here).
package com.alipay.mobile.common.logging.api;

public final class LoggerFactory {

    private static final TraceLogger TRACE = new TraceLogger();
    private static final BehavorLogger BEHAVOR = new BehavorLogger();
    private static final MonitorLogger MONITOR = new MonitorLogger();
    private static final LogContext LOG_CONTEXT = new LogContext();
    private static final ProcessInfo PROCESS_INFO = new ProcessInfo();
    private static final DeviceProperty DEVICE_PROPERTY = new DeviceProperty();

    private LoggerFactory() {
    }

    public static TraceLogger getTraceLogger() {
        return TRACE;
    }

    public static BehavorLogger getBehavorLogger() {
        return BEHAVOR;
    }

    public static MonitorLogger getMonitorLogger() {
        return MONITOR;
    }

    public static LogContext getLogContext() {
        return LOG_CONTEXT;
    }

    public static ProcessInfo getProcessInfo() {
        return PROCESS_INFO;
    }

    public static DeviceProperty getDeviceProperty() {
        return DEVICE_PROPERTY;
    }
}
