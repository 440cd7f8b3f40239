/*
 * Logging contract with log and stack-trace switches, tagged levels and a monitor channel.
 */
package com.alibaba.android.galaxy.facade;

/**
 * Galaxy日志功能支持
 */
public interface ILogger {

    /**
     * Interface fields are implicitly static final, so showLog and showStackTrace cannot change
     * these values.
     */
    boolean isShowLog = false;
    boolean isShowStackTrace = false;
    String defaultTag = "galaxy";

    // 日志输出设置
    void showStackTrace(boolean isShowStackTrace);

    void showLog(boolean isShowLog);

    void monitor(String content);

    // 日志输出
    void debug(String tag, String content);

    void info(String tag, String content);

    void warning(String tag, String content);

    // 日志tag
    String getDefaultTag();

    boolean isMonitorMode();

}
