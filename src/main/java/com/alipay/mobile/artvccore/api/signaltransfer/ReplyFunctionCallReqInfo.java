/*
 * Plain holder passed to SignalSender.replyFunctionCall; its replyType and functionType use the
 * same enums as ReplyFunctionCallInfo's reply and functionId, under different names, with caller
 * identifiers and a token added.
 */
package com.alipay.mobile.artvccore.api.signaltransfer;

import com.alipay.mobile.artvccore.api.FunctionBaseInfo;

public class ReplyFunctionCallReqInfo {
    public String bizName;
    public String subBiz;
    public String roomId;
    public String sessionId;
    public String uid;
    /**
     * 被叫id
     */
    public String peerId;
    /**
     * 应答字段： 接听或者拒绝
     */
    public FunctionBaseInfo.CallReplyType replyType;

    public FunctionBaseInfo.FunctionType functionType;

    public String token;
}
