/*
 * Plain holder passed to SignalSender.joinSession; joining uses rtoken rather than token, plus an
 * int clientType.
 */
package com.alipay.mobile.artvccore.api.signaltransfer;

public class JoinSessionReqInfo {
    public String bizName;
    public String subBiz;
    public String roomId;
    public String uid;
    public String rtoken;
    public int clientType;
}
