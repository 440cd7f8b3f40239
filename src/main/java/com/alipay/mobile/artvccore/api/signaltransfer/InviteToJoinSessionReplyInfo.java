/*
 * Plain holder given to SignalReceiver.recvInviteToJoinSessionReplyInfo, carrying the room, the
 * replying uid and a typed reply.
 */
package com.alipay.mobile.artvccore.api.signaltransfer;

import com.alipay.mobile.artvccore.api.FunctionBaseInfo;

public class InviteToJoinSessionReplyInfo {
    public String roomId;
    public String uid;
    public FunctionBaseInfo.CallReplyType replyType;

}
