/*
 * Callback interface through which a signalling link hands results back to its user. Each of
 * SignalSender's fourteen requests has a matching recv method here that reports its outcome, most
 * of them as a bare success flag. Notices pushed from the other side arrive as data objects
 * instead: new users, messages, invites and their answers, ICE server and connection info,
 * function calls and user exits. SignalState lists four link states, but no method in this
 * interface takes or returns it.
 */
package com.alipay.mobile.artvccore.api.signaltransfer;

/**
 * maintain one link/channel
 */
public interface SignalReceiver {

    /**
     * An enum nested in an interface is already public and static, so both modifiers here only
     * repeat what the language implies.
     */
    public static enum SignalState {
        NEW, CONNECTED, CLOSED, ERROR
    }


    void recvCreateSessionReply(CreateSessionRespInfo respInfo);

    /**
     * join session/meeting respond
     */
    void recvJoinSessionReply(JoinSessionRespInfo respInfo);

    /**
     * A pushed notice that another user has joined, separate from recvJoinSessionReply, which
     * answers this client's own join request.
     */
    void recvJoinSessionUser(JoinSessionUser user);


    void recvMessage(MessageReceiveInfo messageInfo);

    /**
     * Only reports whether SignalSender.sendMessage went through; messages from peers arrive
     * separately through recvMessage.
     */
    void recvMessageSendReply(boolean success);

    /**
     * recv exit meeting reply
     */
    void recvExitSessionReply(boolean success);

    /**
     * 同步stun/turn信息给接收方
     */
    void recvICEServerInfo(AVCallICEServerInfo serverInfo);

    void recvAVCallQualityReportReply(boolean success);

    void recvExchangeAVCallConnectionInfoReply(boolean success);


    /**
     * The parameter has the same name as its class, so inside an implementation that name refers
     * to the parameter, not the type.
     */
    void recvAVCallConnectionInfo(AVCallICESdpCandidateInfo AVCallICESdpCandidateInfo);


    void recvAVCallTimeCostReportReply(boolean success);

    /**
     * Outcome of SignalSender.replyInviteToJoinSession.
     */
    void recvReplyInviteToJoinSessionReply(boolean success);

    void recvInviteToJoinSessionInfo(InviteToJoinSessionInfo inviteToJoinSessionInfo);


    void recvCreateFunctionCallReply(boolean success);

    /**
     * Delivers the invitee's answer as data, while recvInviteToJoinSessionReply below only reports
     * whether this client's own invite request went through.
     */
    void recvInviteToJoinSessionReplyInfo(InviteToJoinSessionReplyInfo replyInfo);

    void recvInviteToJoinSessionReply(boolean success);


    /**
     * Brings the callee's answer to a function call, separate from recvReplyFunctionCallReply,
     * which reports on this client's own replyFunctionCall.
     */
    void recvFunctionCallReplyInfo(ReplyFunctionCallInfo replyInfo);


    /**
     * Shares the FunctionCallInfo type with recvFunctionCallInfo, so an implementation tells the
     * two notices apart only by which method was called.
     */
    void recvExitFunctionCallInfo(FunctionCallInfo functionCallInfo);


    void recvHeartbeatReply(boolean success);

    void recvExitFunctionCallReply(boolean success);

    void recvFunctionCallInfo(FunctionCallInfo callInfo);


    /**
     * Outcome of SignalSender.reportRecordMedia.
     */
    void recvRecordMediaReplay(boolean success);

    /**
     * Another user's exit notice, separate from recvExitSessionReply, which answers this client's
     * own exitSession.
     */
    void recvUserExitSessionInfo(UserExitSessionMessage userExitSessionMessage);

    void recvReplyFunctionCallReply(boolean success);
}
