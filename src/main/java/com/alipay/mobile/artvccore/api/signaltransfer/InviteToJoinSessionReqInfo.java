/*
 * Plain holder passed to SignalSender.inviteToJoinSession; it carries rtoken and target peerId,
 * defaultFunctions as integer codes, extra as free text, and the inviting side's token.
 */
package com.alipay.mobile.artvccore.api.signaltransfer;

import java.util.List;

public class InviteToJoinSessionReqInfo {
    public String bizName;
    public String subBiz;
    public String roomId;
    public String uid;
    public String rtoken;
    public String peerId;
    public List<Integer> defaultFunctions;
    public String extra;
    //发起方token
    public String token;
}
