// Stand-in for the mini-app log levels (com.taobao.weaver.log.WMLogLevel): each with the name the remote log sends.
package com.taobao.weaver.log;

public enum WMLogLevel {
    WMLogLevelDebug("debug"),
    WMLogLevelInfo("info"),
    WMLogLevelWarn("warn"),
    WMLogLevelError("error");

    private final String description;

    WMLogLevel(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
