/*
 * Plain holder passed to SignalSender.sendHeartbeat, naming business, room and user plus a token.
 */
package com.alipay.mobile.artvccore.api.signaltransfer;

public class HeartbeatReqInfo {
    public String bizName;
    public String subBiz;
    public String roomId;
    public String uid;
    public String token;
}
