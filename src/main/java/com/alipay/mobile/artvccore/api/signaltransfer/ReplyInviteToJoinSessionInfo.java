/*
 * Plain holder passed to SignalSender.replyInviteToJoinSession, naming the replying user, the
 * inviter as peerId and a typed reply; unlike most requests here, it carries no token.
 */
package com.alipay.mobile.artvccore.api.signaltransfer;

import com.alipay.mobile.artvccore.api.FunctionBaseInfo;

public class ReplyInviteToJoinSessionInfo {
    public String bizName;
    public String subBiz;
    public String roomId;
    public String uid;
    /**
     * 邀请人id
     */
    public String peerId;
    public FunctionBaseInfo.CallReplyType replyType;

}
