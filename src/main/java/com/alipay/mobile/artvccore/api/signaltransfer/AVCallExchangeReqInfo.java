/*
 * Plain public-field holder passed to SignalSender.exchangeAVCallConnectionInfo, carrying
 * identifiers, a token and an ICE message string.
 */
package com.alipay.mobile.artvccore.api.signaltransfer;

public class AVCallExchangeReqInfo {
    public String bizName;
    public String subBiz;
    public String roomId;
    public String peerId;
    public String sessionId;
    public String uid;
    public String iceMsg;
    public String token;

}
