/*
 * Start/stop contract that InterruptMonitor and NetMonitor implement for event monitoring.
 */
package com.alipay.mobile.artvccore.biz.monitor;

public  interface Monitor {
    /** 启动事件监控 */
    void startMonitor();

    /** 停止事件监控 */
    void stopMonitor();
}
