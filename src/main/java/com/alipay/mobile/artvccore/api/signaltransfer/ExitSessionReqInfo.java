/*
 * Plain holder passed to SignalSender.exitSession; unlike most requests here, it carries no
 * sessionId, only the room.
 */
package com.alipay.mobile.artvccore.api.signaltransfer;

public class ExitSessionReqInfo {
    public String bizName;
    public String subBiz;
    public String roomId;
    public String uid;
    public String token;
}
