/*
 * Plain holder passed to SignalSender.exitFunctionCall; it names the caller's business, room,
 * session and uid, the target peer, the typed function to end, and an auth token.
 */
package com.alipay.mobile.artvccore.api.signaltransfer;

import com.alipay.mobile.artvccore.api.FunctionBaseInfo;

public class ExitFunctionCallReqInfo {
    /**
     * 业务标识
     */
    public String bizName;
    public String subBiz;
    public String roomId;
    public String sessionId;
    public String uid;
    /**
     * 取消的目标
     */
    public String peerId;
    /**
     * 要退出的功能类型
     */
    public FunctionBaseInfo.FunctionType functionId;
    /**
     * 鉴权token
     */
    public String token;
}
