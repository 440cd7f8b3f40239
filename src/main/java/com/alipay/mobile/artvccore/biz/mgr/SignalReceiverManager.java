/*
 * Fans incoming signalling callbacks out to at most four registered SignalReceiver instances, one
 * per BIZTYPE category, through a single process-wide instance. Callers obtain the instance with
 * getInstance, fill slots with registerReceiver, and then hand the manager to whatever delivers
 * SignalReceiver events. Each callback is forwarded to exactly one slot chosen by its category. If
 * that slot is still null, the event is dropped without error. Registering again for a category
 * replaces the earlier receiver, so the latest registration wins.
 */
package com.alipay.mobile.artvccore.biz.mgr;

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
import com.alipay.mobile.artvccore.api.signaltransfer.SignalReceiver;
import com.alipay.mobile.artvccore.api.signaltransfer.UserExitSessionMessage;

public class SignalReceiverManager implements SignalReceiver {

    /**
     * Selects which of the four receiver slots registerReceiver writes; the callback-to-slot
     * mapping is fixed in the forwarding methods below.
     */
    public enum BIZTYPE {
        TypeSession,        // 处理session和calltype的业务
        TypeTextMessage,    // 处理普通消息聊天的业务
        TypeVCRTC,          // 处理VCRTC相关的业务
        /**
         * This slot gets only recvInviteToJoinSessionInfo and recvReplyInviteToJoinSessionReply;
         * the other invite-related callbacks go to TypeSession.
         */
        TypeSessionInvite
    }

    /**
     * Each slot starts null and holds one receiver at a time; a forwarding method checks its slot
     * for null before calling it.
     */
    private SignalReceiver sessionTypeReceiver = null;
    private SignalReceiver textMessageReceiver = null;
    private SignalReceiver VCRTCReceiver = null;
    private SignalReceiver sessionInviteReceiver = null;

    /**
     * Marked volatile so the unsynchronized first check in getInstance never sees a partly
     * constructed instance.
     */
    private static volatile SignalReceiverManager instance = null;

    /**
     * Private so getInstance is the only way to create the instance.
     */
    private SignalReceiverManager() { }

    /**
     * Uses double-checked locking: the lock is taken only while instance is still null, and later
     * calls return the field directly.
     */
    public static SignalReceiverManager getInstance() {
        if (instance == null) {
            synchronized (SignalReceiverManager.class) {
                // Rechecked under the lock because two threads can both pass the outer check; only
                // the first to enter creates the instance.
                if (instance == null) {
                    instance = new SignalReceiverManager();
                }
            }
        }

        return instance;
    }

    /**
     * Media connection events go to the VCRTC slot: SDP/candidate info, ICE server info, the
     * exchange, quality and time-cost report acks, and the record-media reply.
     */
    @Override
    public void recvAVCallConnectionInfo(AVCallICESdpCandidateInfo avCallConnectionInfo) {
        if (VCRTCReceiver != null) {
            VCRTCReceiver.recvAVCallConnectionInfo(avCallConnectionInfo);
        }
    }

    @Override
    public void recvAVCallQualityReportReply(boolean sendSuccess) {
        if (VCRTCReceiver != null) {
            VCRTCReceiver.recvAVCallQualityReportReply(sendSuccess);
        }
    }

    @Override
    public void recvAVCallTimeCostReportReply(boolean sendSuccess) {
        if (VCRTCReceiver != null) {
            VCRTCReceiver.recvAVCallTimeCostReportReply(sendSuccess);
        }
    }

    /**
     * Function-call create, reply, exit and info events all route to the session slot.
     */
    @Override
    public void recvCreateFunctionCallReply(boolean sendSuccess) {
        if (sessionTypeReceiver != null) {
            sessionTypeReceiver.recvCreateFunctionCallReply(sendSuccess);
        }
    }

    @Override
    public void recvCreateSessionReply(CreateSessionRespInfo createSessionRespInfo) {
        if (sessionTypeReceiver != null) {
            sessionTypeReceiver.recvCreateSessionReply(createSessionRespInfo);
        }
    }

    @Override
    public void recvExchangeAVCallConnectionInfoReply(boolean sendSuccess) {
        if (VCRTCReceiver != null) {
            VCRTCReceiver.recvExchangeAVCallConnectionInfoReply(sendSuccess);
        }
    }

    @Override
    public void recvExitFunctionCallInfo(FunctionCallInfo exitFunctionCallInfo) {
        if (sessionTypeReceiver != null) {
            sessionTypeReceiver.recvExitFunctionCallInfo(exitFunctionCallInfo);
        }
    }

    @Override
    public void recvExitFunctionCallReply(boolean sendSuccess) {
        if (sessionTypeReceiver != null) {
            sessionTypeReceiver.recvExitFunctionCallReply(sendSuccess);
        }
    }

    @Override
    public void recvExitSessionReply(boolean bExitSession) {
        if (sessionTypeReceiver != null) {
            sessionTypeReceiver.recvExitSessionReply(bExitSession);
        }
    }

    @Override
    public void recvFunctionCallInfo(FunctionCallInfo functionCallInfo) {
        if (sessionTypeReceiver != null) {
            sessionTypeReceiver.recvFunctionCallInfo(functionCallInfo);
        }
    }

    @Override
    public void recvFunctionCallReplyInfo(ReplyFunctionCallInfo replyFunctionCallInfo) {
        if (sessionTypeReceiver != null) {
            sessionTypeReceiver.recvFunctionCallReplyInfo(replyFunctionCallInfo);
        }
    }

    /**
     * Heartbeat acknowledgements are also handled by the session slot.
     */
    @Override
    public void recvHeartbeatReply(boolean bReply) {
        if (sessionTypeReceiver != null) {
            sessionTypeReceiver.recvHeartbeatReply(bReply);
        }
    }

    @Override
    public void recvICEServerInfo(AVCallICEServerInfo avCallICEServerInfo) {
        if (VCRTCReceiver != null) {
            VCRTCReceiver.recvICEServerInfo(avCallICEServerInfo);
        }
    }

    /**
     * The incoming invitation itself is delivered to the invite slot, not the session slot.
     */
    @Override
    public void recvInviteToJoinSessionInfo(InviteToJoinSessionInfo inviteToJoinSessionInfo) {
        if (sessionInviteReceiver != null) {
            sessionInviteReceiver.recvInviteToJoinSessionInfo(inviteToJoinSessionInfo);
        }
    }

    /**
     * The ack for an invite this side sent, and the peer's reply to it (next method), go to the
     * session slot.
     */
    @Override
    public void recvInviteToJoinSessionReply(boolean bReply) {
        if (sessionTypeReceiver != null) {
            sessionTypeReceiver.recvInviteToJoinSessionReply(bReply);
        }
    }

    @Override
    public void recvInviteToJoinSessionReplyInfo(InviteToJoinSessionReplyInfo inviteToJoinSessionReplyInfo) {
        if (sessionTypeReceiver != null) {
            sessionTypeReceiver.recvInviteToJoinSessionReplyInfo(inviteToJoinSessionReplyInfo);
        }
    }

    @Override
    public void recvJoinSessionReply(JoinSessionRespInfo joinSessionRespInfo) {
        if (sessionTypeReceiver != null) {
            sessionTypeReceiver.recvJoinSessionReply(joinSessionRespInfo);
        }
    }

    @Override
    public void recvJoinSessionUser(JoinSessionUser joinSessionUser) {
        if (sessionTypeReceiver != null) {
            sessionTypeReceiver.recvJoinSessionUser(joinSessionUser);
        }
    }

    /**
     * Only the two text-message callbacks use the text slot.
     */
    @Override
    public void recvMessage(MessageReceiveInfo messageReceiveInfo) {
        if (textMessageReceiver != null) {
            textMessageReceiver.recvMessage(messageReceiveInfo);
        }
    }

    @Override
    public void recvMessageSendReply(boolean bReply) {
        if (textMessageReceiver != null) {
            textMessageReceiver.recvMessageSendReply(bReply);
        }
    }

    @Override
    public void recvRecordMediaReplay(boolean bReply) {
        if (VCRTCReceiver != null) {
            VCRTCReceiver.recvRecordMediaReplay(bReply);
        }
    }

    @Override
    public void recvReplyFunctionCallReply(boolean sendSuccess) {
        if (sessionTypeReceiver != null) {
            sessionTypeReceiver.recvReplyFunctionCallReply(sendSuccess);
        }
    }

    /**
     * The ack for this side's answer to an invitation pairs with recvInviteToJoinSessionInfo in
     * the invite slot.
     */
    @Override
    public void recvReplyInviteToJoinSessionReply(boolean sendSuccess) {
        if (sessionInviteReceiver != null) {
            sessionInviteReceiver.recvReplyInviteToJoinSessionReply(sendSuccess);
        }
    }

    /**
     * A peer leaving the session is reported to the session slot alongside join events.
     */
    @Override
    public void recvUserExitSessionInfo(UserExitSessionMessage userExitSessionMessage) {
        if (sessionTypeReceiver != null) {
            sessionTypeReceiver.recvUserExitSessionInfo(userExitSessionMessage);
        }
    }

    /**
     * Overwrites the slot for type; for example, registering A then B for TypeVCRTC leaves only B
     * receiving media events. Passing a null receiver empties the slot, so later events for it are
     * dropped. A null type makes the enum switch throw NullPointerException.
     */
    public void registerReceiver(BIZTYPE type, SignalReceiver receiver) {
        switch (type) {
            case TypeSession:
                sessionTypeReceiver = receiver;
                break;
            case TypeTextMessage:
                textMessageReceiver = receiver;
                break;
            case TypeVCRTC:
                VCRTCReceiver = receiver;
                break;
            case TypeSessionInvite:
                sessionInviteReceiver = receiver;
                break;
            // Not reached with the four current constants; a new constant added without a case
            // would be ignored silently.
            default:
                break;
        }
    }
}
