/*
 * Carries only the session id a heartbeat refers to.
 */
package com.alipay.mobile.artvc.params;

public class HeartbeatReqInfo {
    public String sessionId;
}
