/*
 * Handles session-invite signaling for one user under a biz and sub-biz pair. The constructor
 * registers the handler with the SignalReceiverManager singleton as TypeSessionInvite and makes
 * that manager the sender's receiver, so signals the sender gets go through the manager this
 * handler is registered with. Only two callbacks do anything: an incoming invite and the result of
 * sending a reply go to InviteEvent. Replies to an invite are built from the stored identity plus
 * the room, peer and reply type.
 */
package com.alipay.mobile.artvccore.biz.handler;

import com.alipay.mobile.artvccore.api.FunctionBaseInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.AVCallICESdpCandidateInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.AVCallICEServerInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.CreateSessionRespInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.FunctionCallInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.InviteToJoinSessionInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.InviteToJoinSessionReplyInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.JoinSessionRespInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.JoinSessionUser;
import com.alipay.mobile.artvccore.api.signaltransfer.MessageReceiveInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.ReplyFunctionCallInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.ReplyInviteToJoinSessionInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.SignalReceiver;
import com.alipay.mobile.artvccore.api.signaltransfer.SignalSender;
import com.alipay.mobile.artvccore.api.signaltransfer.UserExitSessionMessage;
import com.alipay.mobile.artvccore.biz.mgr.SignalReceiverManager;

public class SessionInvitedHandler implements SignalReceiver {
    /**
     * Fixed at construction and copied into every reply this handler sends.
     */
    private String bizName,subBiz,uid;
    /**
     * May be null, in which case the two forwarding callbacks drop the signal.
     */
    private InviteEvent inviteEvent;
    private SignalSender signalSender;

    public SessionInvitedHandler(String userId,String biz, String subBiz, SignalSender signalSender,InviteEvent event) {
        this.bizName = biz;
        this.subBiz = subBiz;
        this.uid = userId;
        this.signalSender = signalSender;
        this.inviteEvent = event;
        SignalReceiverManager signalReceiverManager = SignalReceiverManager.getInstance();
        signalReceiverManager.registerReceiver(SignalReceiverManager.BIZTYPE.TypeSessionInvite,this);
        // Dereferenced here without a check, so the constructor requires a non-null sender.
        signalSender.setSignalReceiver(signalReceiverManager);
    }

    @Override
    public void recvInviteToJoinSessionInfo(InviteToJoinSessionInfo info) {
        if (inviteEvent != null) {
            inviteEvent.onRecvInviteInfo(info);
        }
    }

    /**
     * Reports whether our own reply to an invite went through, unlike recvInviteToJoinSessionReply
     * further down, which is left empty.
     */
    @Override
    public void recvReplyInviteToJoinSessionReply(boolean success) {
        if (inviteEvent != null) {
            inviteEvent.onReply(success);
        }
    }

    /**
     * Each call builds a new reply object, so replies to different rooms or peers do not share
     * state.
     */
    public void replyInviteToJoinSesseion(String roomId, String peerId, FunctionBaseInfo.CallReplyType replyType){
        ReplyInviteToJoinSessionInfo data = new ReplyInviteToJoinSessionInfo();
        data.bizName = bizName;
        data.subBiz = subBiz;
        data.uid = uid;
        data.roomId = roomId;
        data.peerId = peerId;
        data.replyType = replyType;
        if (signalSender != null) {
            signalSender.replyInviteToJoinSession(data);
        }
    }
    /**
     * From here on, each SignalReceiver callback has an empty body, so these signals are accepted
     * and ignored by this handler.
     */
    @Override
    public void recvJoinSessionReply(JoinSessionRespInfo info) {

    }

    @Override
    public void recvJoinSessionUser(JoinSessionUser user) {

    }

    @Override
    public void recvHeartbeatReply(boolean success) {

    }

    @Override
    public void recvAVCallConnectionInfo(AVCallICESdpCandidateInfo info) {

    }

    @Override
    public void recvAVCallQualityReportReply(boolean success) {

    }

    @Override
    public void recvAVCallTimeCostReportReply(boolean success) {

    }

    @Override
    public void recvExchangeAVCallConnectionInfoReply(boolean success) {

    }

    @Override
    public void recvCreateSessionReply(CreateSessionRespInfo info) {

    }

    @Override
    public void recvFunctionCallInfo(FunctionCallInfo data) {

    }

    @Override
    public void recvFunctionCallReplyInfo(ReplyFunctionCallInfo data) {

    }

    @Override
    public void recvExitFunctionCallInfo(FunctionCallInfo info) {

    }

    @Override
    public void recvUserExitSessionInfo(UserExitSessionMessage message) {

    }

    @Override
    public void recvMessage(MessageReceiveInfo message) {

    }

    @Override
    public void recvCreateFunctionCallReply(boolean success) {

    }

    @Override
    public void recvReplyFunctionCallReply(boolean success) {

    }

    @Override
    public void recvExitFunctionCallReply(boolean success) {

    }

    @Override
    public void recvExitSessionReply(boolean success) {

    }

    @Override
    public void recvInviteToJoinSessionReplyInfo(InviteToJoinSessionReplyInfo data) {

    }

    @Override
    public void recvInviteToJoinSessionReply(boolean success) {

    }

    @Override
    public void recvMessageSendReply(boolean success) {

    }

    @Override
    public void recvICEServerInfo(AVCallICEServerInfo info) {

    }

    @Override
    public void recvRecordMediaReplay(boolean success) {

    }
    /**
     * Implemented by the caller to learn of incoming invites and of the outcome of replying to
     * them.
     */
    public interface InviteEvent {
        void onRecvInviteInfo(InviteToJoinSessionInfo info);
        void onReply(boolean success);
    }
}
