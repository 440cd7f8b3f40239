/*
 * Plain holder given to SignalReceiver.recvFunctionCallReplyInfo, carrying room, session, the
 * callee's peer id, the typed answer and the function type it answers.
 */
package com.alipay.mobile.artvccore.api.signaltransfer;

import com.alipay.mobile.artvccore.api.FunctionBaseInfo;

public class ReplyFunctionCallInfo {

    public String roomId;
    public String sessionId;


    /**
     * 被叫id
     */
    public String peerId;
    /**
     * 应答字段： 接听或者拒绝
     */
    public FunctionBaseInfo.CallReplyType reply;

    public FunctionBaseInfo.FunctionType functionId;

}
