/*
 * Plain holder passed to SignalSender.createFunctionCall; functionId is a typed
 * FunctionBaseInfo.FunctionType, not an integer, and sits alongside peer, room, session and token
 * strings.
 */
package com.alipay.mobile.artvccore.api.signaltransfer;

import com.alipay.mobile.artvccore.api.FunctionBaseInfo;

public class CreateFunctionCallReqInfo {

    public String bizName;
    public String subBiz;
    public FunctionBaseInfo.FunctionType functionId;
    public String peerId;
    public String roomId;
    public String sessionId;
    public String uid;
    public String token;
}
