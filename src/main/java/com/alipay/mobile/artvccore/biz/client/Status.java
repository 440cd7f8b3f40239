/*
 * Groups two lifecycle enums for sessions and audio/video calls, each running from an Init state
 * to Closed; calls also have Disconnected.
 */
package com.alipay.mobile.artvccore.biz.client;

public class Status {
    public static enum SessionStatus {
        SessionInit,
        SessionConnecting,
        SessionConnected,
        SessionClosing,
        SessionClosed;
    }
    
    public static enum AVCallStatus {
        AVCallInit,
        AVCallConnecting,
        AVCallConnected,
        AVCallDisconnected,
        AVCallClosing,
        AVCallClosed;
    }
}
