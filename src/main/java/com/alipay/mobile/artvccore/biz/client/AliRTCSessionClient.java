/*
 * Acts as a session layer over a signaling channel: outgoing methods build request objects from
 * the stored SessionParameters and hand them to the SignalSender, while replies arrive through the
 * SignalReceiver callbacks and are turned into SessionEvent notifications. createSession or
 * joinSession must run first, because exitSession, the function-call methods, invitations and
 * heartbeats all read sessionParams. A create or join reply carries a JSON config that can switch
 * on a periodic heartbeat, driven by a main-looper Handler. Missed or failed heartbeat replies end
 * in onSessionDisconnect, and isAlive sends one heartbeat and blocks up to one second for its
 * reply.
 */
package com.alipay.mobile.artvccore.biz.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.artvccore.api.BaseCallInfo;
import com.alipay.mobile.artvccore.api.FunctionBaseInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.AVCallICESdpCandidateInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.AVCallICEServerInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.CreateFunctionCallReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.CreateSessionReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.CreateSessionRespInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.ExitFunctionCallReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.ExitSessionReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.FunctionCallInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.HeartbeatReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.InviteToJoinSessionInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.InviteToJoinSessionReplyInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.InviteToJoinSessionReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.JoinSessionReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.JoinSessionRespInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.JoinSessionUser;
import com.alipay.mobile.artvccore.api.signaltransfer.MessageReceiveInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.ReplyFunctionCallInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.ReplyFunctionCallReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.SignalReceiver;
import com.alipay.mobile.artvccore.api.signaltransfer.SignalSender;
import com.alipay.mobile.artvccore.api.signaltransfer.UserExitSessionMessage;
import com.alipay.mobile.artvccore.api.wrapper.log.Log;
import com.alipay.mobile.artvccore.biz.mgr.SignalReceiverManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Session Client working above Signal
 */
public class AliRTCSessionClient implements SignalReceiver {
    private static final String TAG = "AliRTCSessionClient";
    private BaseCallInfo info;
    private SessionParameters sessionParams;
    private SignalSender signalSender;
    private SessionEvent sessionEvent;
    /**
     * Handler message codes: 1 << 10 gives 1024, so the two timeout codes are 1025 and 1026;
     * HeartbeatHandler acts only on MSG_SEND_HEARTBEAT.
     */
    private final int MSG_SEND_HEARTBEAT = 1 << 10;
    private final int MSG_ERROR_TIMEOUT = MSG_SEND_HEARTBEAT + 1;
    private final int MSG_CLOSE_TIMEOUT = MSG_SEND_HEARTBEAT + 2;
    /**
     * Heartbeat period in milliseconds, 10 s by default, replaced by parseConfig when the server
     * sends a nonzero interval in seconds.
     */
    private int HEARTBEAT_TIME = 10 * 1000;
    /**
     * Set true by a successful reply and cleared by sendHeartbeat after each send, so the next
     * tick can tell whether a reply came in between.
     */
    private boolean isHeartbeatNormal = false;
    private boolean isHeartbeatOn = false;
    /**
     * Consecutive ticks without a good reply; with the maximum of 1, one missed interval is
     * tolerated and a second consecutive miss ends the loop with a disconnect.
     */
    private int heartbeatInvalidCount = 0;
    private final int HEARTBEAT_INVALID_MAX_COUNT = 1;
    /**
     * Monitor used by isAlive to wait for a heartbeat reply; checkAlive routes replies to that
     * waiter instead of the periodic logic.
     */
    private Object checkAliveEvent = new Object();
    private boolean checkAlive = false;
    private boolean checkAliveResult = false;
    /**
     * Guards that keep onSessionDisconnect from being reported twice for the same round;
     * sendHeartbeatMessage clears both on every send.
     */
    private boolean heartbeatResultFailed = false;
    private boolean heartbeatResultTimeout = false;
    /**
     * Bound to the main looper, so scheduled heartbeat ticks run on the main thread.
     */
    private Handler heartbeatHandler;

    /**
     * @param info        呼叫基础信息
     * @param sessionEvent session事件监听
     * @param sender      信令发送
     */
    public AliRTCSessionClient(BaseCallInfo info, SessionEvent sessionEvent, SignalSender sender) {
        this.info = info;
        this.signalSender = sender;
        this.sessionEvent = sessionEvent;
        //注册信令接收
        SignalReceiverManager signalReceiverManager = SignalReceiverManager.getInstance();
        // Registers under the session type so session replies coming through the manager reach
        // this client's recv methods.
        signalReceiverManager.registerReceiver(SignalReceiverManager.BIZTYPE.TypeSession,this);
        // Makes the sender deliver its replies to the manager this client was just registered
        // with.
        this.signalSender.setSignalReceiver(signalReceiverManager);
        heartbeatHandler = new HeartbeatHandler(Looper.getMainLooper());
    }

    /**
     * 生成 session Id
     * @return 当前时间字符串
     */
    private String getSessionId(){
        // Date.toString has one-second precision, so two calls within the same second return the
        // same id.
        return (new Date(System.currentTimeMillis())).toString();
    }

    /**
     * 解析session 服务端下发的参数信息
     */
    private void parseConfig(String config) {
        // fastjson returns false and 0 for missing keys, so an absent heartbeatOnOff leaves
        // heartbeats off and an absent interval keeps the current period.
        JSONObject jsonObject = JSONObject.parseObject(config);
        this.isHeartbeatOn = jsonObject.getBooleanValue("heartbeatOnOff");
        int heartbeatInterval = jsonObject.getIntValue("heartbeatInterval");
        // Example: heartbeatInterval 5 gives 5000 ms; 0 or missing keeps the previous value, which
        // starts at 10000 ms.
        this.HEARTBEAT_TIME = heartbeatInterval == 0 ? HEARTBEAT_TIME : heartbeatInterval * 1000;
        if(this.isHeartbeatOn)
            startHeartbeat();
    }

    /**
     * session上报异常事件
     * @param errorCode 错误码
     * @param errorMessage 错误信息
     */
    private void reportError(int errorCode, String errorMessage){
        sessionEvent.onError(errorCode,errorMessage);
    }

    /**
     * 发送心跳
     */
    private void sendHeartbeat() {
        // Trace from startHeartbeat: the first tick sends with count 0; if no reply follows, the
        // next tick sends again and sets count to 1; if there is still no reply, the count is no
        // longer below 1 and the else branch reports the disconnect.
        if (isHeartbeatNormal || heartbeatInvalidCount < HEARTBEAT_INVALID_MAX_COUNT) {
            sendHeartbeatMessage();
            // The next tick is scheduled right after the send, without waiting for the reply; the
            // reply only sets isHeartbeatNormal before that tick runs.
            heartbeatHandler.sendEmptyMessageDelayed(MSG_SEND_HEARTBEAT, HEARTBEAT_TIME);
            // A good reply resets the miss count; the flag is then cleared so that only a reply to
            // this send can set it again.
            heartbeatInvalidCount = isHeartbeatNormal ? 0 : heartbeatInvalidCount + 1;
            isHeartbeatNormal = false;
        } else {
            // This branch schedules no further tick, so the periodic loop stops here until
            // startHeartbeat runs again.
            if (sessionEvent != null) {
                if (!heartbeatResultFailed && !heartbeatResultTimeout) {
                    heartbeatResultTimeout = true;
                    sessionEvent.onSessionDisconnect();
                }
            }
        }
    }

    /**
     * Reads sessionParams, so it is only valid after createSession or joinSession has stored them.
     */
    private void sendHeartbeatMessage() {
        HeartbeatReqInfo reqInfo = new HeartbeatReqInfo();
        reqInfo.uid = sessionParams.uid;
        reqInfo.bizName = sessionParams.bizName;
        reqInfo.subBiz = sessionParams.subBiz;
        reqInfo.roomId = sessionParams.roomId;
        reqInfo.token = sessionParams.token;
        signalSender.sendHeartbeat(reqInfo);
        // Clearing both guards lets a disconnect be reported again for the new round.
        heartbeatResultTimeout = false;
        heartbeatResultFailed = false;
    }

    private void startHeartbeat() {
        isHeartbeatNormal = true;
        heartbeatInvalidCount = 0;
        sendHeartbeat();
    }

    private void stopHeartbeat() {
        // Drops only the pending tick; a heartbeat already sent can still produce a reply through
        // recvHeartbeatReply.
        heartbeatHandler.removeMessages(MSG_SEND_HEARTBEAT);
    }

    @Override
    public void recvHeartbeatReply(boolean result) {
        // The flag is checked once without the lock and again inside it, so a reply arriving after
        // isAlive has cleared the flag falls through to the periodic handling.
        if (checkAlive) {
            synchronized (checkAliveEvent) {
                if (checkAlive) {
                    checkAliveResult = result;
                    checkAliveEvent.notifyAll();
                }
            }
        } else {
            if (result) {
                // Once a failure is recorded, later successes do not mark the heartbeat as normal
                // again, so the loop goes on toward a timeout disconnect.
                if (!heartbeatResultFailed) {
                    isHeartbeatNormal = result;
                }
            } else {
                // A failed reply ends the periodic loop, reports the disconnect unless one was
                // already reported this round, then records the failure.
                stopHeartbeat();
                if (sessionEvent != null) {
                    if (!heartbeatResultFailed && !heartbeatResultTimeout) {
                        sessionEvent.onSessionDisconnect();
                    }
                }
                heartbeatResultFailed = true;
            }
        }
    }

    @Override
    public void recvJoinSessionUser(JoinSessionUser user) {
        if (sessionEvent == null) {
            return;
        }
        // Wraps the single joining userId in a one-element otherIds list; a null user is passed
        // through as null.
        if (user != null) {
            SessionInfo sessionInfo = new SessionInfo();
            sessionInfo.roomId = user.roomId;
            sessionInfo.otherIds = new ArrayList<String>();
            sessionInfo.otherIds.add(user.userId);
            sessionEvent.onNewUser(sessionInfo);
        } else {
            sessionEvent.onNewUser(null);
        }
    }

    @Override
    public void recvCreateSessionReply(CreateSessionRespInfo respInfo) {
        if (sessionEvent == null) {
            return;
        }
        if (respInfo != null) {
            SessionInfo sessionInfo = new SessionInfo();
            sessionInfo.roomId = respInfo.roomId;
            sessionInfo.rtoken = respInfo.rtoken;
            sessionInfo.token = respInfo.token;
            // The listener gets the session first, and the config (which may start heartbeats) is
            // parsed only after it returns.
            sessionEvent.onSessionReady(sessionInfo);
            parseConfig(respInfo.config);
        } else {
            sessionEvent.onSessionReady(null);
        }
    }

    @Override
    public void recvJoinSessionReply(JoinSessionRespInfo respInfo) {
        if (sessionEvent == null) {
            return;
        }

        if (respInfo != null) {
            SessionInfo sessionInfo = new SessionInfo();
            sessionInfo.token = respInfo.token;
            // The otherIds list from the response is handed to the listener as is; roomId and
            // rtoken are not set on this path.
            sessionInfo.otherIds = respInfo.otherIds;
            sessionEvent.onJoinCompleted(sessionInfo);
            parseConfig(respInfo.config);
        } else {
            sessionEvent.onJoinCompleted(null);
        }
    }

    @Override
    public void recvExitSessionReply(boolean result) {
        if (sessionEvent == null) {
            return;
        }

        sessionEvent.onSessionExitCompleted(result);
    }

    @Override
    public void recvCreateFunctionCallReply(boolean result) {
        // Failures are reported through onError with code 407 here, 408 for replies and 409 for
        // exits; success produces no event.
        if(!result){
            reportError(407,"createFunctionCall error!");
        }
    }

    @Override
    public void recvReplyFunctionCallReply(boolean result) {
        if(!result){
            reportError(408,"replyFunctionCall error!");
        }
    }

    @Override
    public void recvExitFunctionCallReply(boolean result){
        if(!result){
            reportError(409,"exitFunctionCall error!");
        }
    }

    @Override
    public void recvAVCallConnectionInfo(AVCallICESdpCandidateInfo avCallICESdpCandidateInfo) {

    }

    @Override
    public void recvICEServerInfo(AVCallICEServerInfo avCallICEServerInfo) {

    }

    @Override
    public void recvMessageSendReply(boolean result) {

    }

    @Override
    public void recvMessage(MessageReceiveInfo messageInfo) {

    }

    @Override
    public void recvExchangeAVCallConnectionInfoReply(boolean result) {

    }

    @Override
    public void recvRecordMediaReplay(boolean result) {

    }

    @Override
    public void recvReplyInviteToJoinSessionReply(boolean result) {

    }

    @Override
    public void recvAVCallQualityReportReply(boolean result) {

    }

    @Override
    public void recvAVCallTimeCostReportReply(boolean result) {

    }

    @Override
    public void recvInviteToJoinSessionInfo(InviteToJoinSessionInfo inviteToJoinSessionInfo) {

    }

    @Override
    public void recvInviteToJoinSessionReply(boolean result) {
        if (sessionEvent == null) {
            return;
        }
        // Passes only the success flag of the invitation request.
        sessionEvent.onSessionInvited(result);
    }

    @Override
    public void recvFunctionCallInfo(FunctionCallInfo functionCallInfo) {
        // Forwarded only when both the call info and a listener are present.
        if(functionCallInfo != null && sessionEvent != null){
            sessionEvent.onFunctionCall(functionCallInfo);
        }
    }

    @Override
    public void recvFunctionCallReplyInfo(ReplyFunctionCallInfo replyFunctionCallInfo) {
        // Forwarded as received, including a null argument.
        sessionEvent.onFunctionCallReply(replyFunctionCallInfo);
    }

    @Override
    public void recvInviteToJoinSessionReplyInfo(InviteToJoinSessionReplyInfo replyToJoinSessionReplyInfo) {
        if (sessionEvent != null) {
            sessionEvent.onSessionInvitedReply(replyToJoinSessionReplyInfo);
        }
    }

    @Override
    public void recvUserExitSessionInfo(UserExitSessionMessage userExitSessionInfo) {
        if (sessionEvent == null) {
            return;
        }
        // Maps the departing uid into a one-element otherIds list and carries the exit type; null
        // input is passed through as null.
        if (userExitSessionInfo != null) {
            SessionInfo sessionInfo = new SessionInfo();
            sessionInfo.roomId = userExitSessionInfo.roomId;
            sessionInfo.otherIds = new ArrayList<>();
            sessionInfo.otherIds.add(userExitSessionInfo.uid);
            sessionInfo.exitType = userExitSessionInfo.type;
            sessionEvent.onUserExitSessionEvent(sessionInfo);
        } else {
            sessionEvent.onUserExitSessionEvent(null);
        }
    }

    @Override
    public void recvExitFunctionCallInfo(FunctionCallInfo functionCallInfo){
        // Forwarded as received, including a null argument.
        sessionEvent.onFunctionCallExit(functionCallInfo);
    }

    /**
     * @param params 请求session参数信息
     */
    public void createSession(SessionParameters params) {
        // Stores the parameters before sending, because every later request and heartbeat copies
        // uid, bizName, subBiz, roomId and token from them.
        this.sessionParams = params;
        CreateSessionReqInfo createSessionReqInfo = new CreateSessionReqInfo();
        createSessionReqInfo.bizName = params.bizName;
        createSessionReqInfo.subBiz = params.subBiz;
        createSessionReqInfo.uid = params.uid;
        createSessionReqInfo.clientType = params.clientType.getVal();
        createSessionReqInfo.roomType = params.roomType.getVal();
        createSessionReqInfo.functionIds = params.defaultFunctionIds;
        createSessionReqInfo.signature = params.signature;
        // Without a sender the request is dropped, though the parameters stay stored.
        if(this.signalSender != null)
            this.signalSender.createSession(createSessionReqInfo);
    }

    /**
     * 加入session
     * @param params 请求session参数信息
     */
    public void joinSession(SessionParameters params) {
        // Join requests carry the existing roomId and rtoken instead of the function ids and
        // signature used when creating.
        this.sessionParams = params;
        JoinSessionReqInfo joinSessionReqInfo = new JoinSessionReqInfo();
        joinSessionReqInfo.uid = params.uid;
        joinSessionReqInfo.bizName = params.bizName;
        joinSessionReqInfo.subBiz = params.subBiz;
        joinSessionReqInfo.clientType = params.clientType.getVal();
        joinSessionReqInfo.roomId = params.roomId;
        joinSessionReqInfo.rtoken = params.rtoken;
        if(this.signalSender != null)
            this.signalSender.joinSession(joinSessionReqInfo);
    }

    /**
     * 退出session
     */
    public void exitSession() {
        ExitSessionReqInfo exitSessionReqInfo = new ExitSessionReqInfo();
        exitSessionReqInfo.bizName = sessionParams.bizName;
        exitSessionReqInfo.subBiz = sessionParams.subBiz;
        exitSessionReqInfo.roomId = sessionParams.roomId;
        exitSessionReqInfo.token = sessionParams.token;
        exitSessionReqInfo.uid = sessionParams.uid;
        if(this.signalSender != null)
            this.signalSender.exitSession(exitSessionReqInfo);

        // Heartbeats stop whether or not the exit request was sent and before its reply arrives.
        stopHeartbeat();
    }

    /**
     * 创建Function Call
     * @param  peerId 被叫ID
     * @param functionId FunctionType
     * @return sessionId
     */
    public String createFunctionCall(String peerId, FunctionBaseInfo.FunctionType functionId){
        CreateFunctionCallReqInfo createFunctionCallReqInfo = new CreateFunctionCallReqInfo();
        createFunctionCallReqInfo.uid = sessionParams.uid;
        createFunctionCallReqInfo.bizName = sessionParams.bizName;
        createFunctionCallReqInfo.subBiz = sessionParams.subBiz;
        createFunctionCallReqInfo.roomId = sessionParams.roomId;
        createFunctionCallReqInfo.token = sessionParams.token;
        // The id is generated locally from the clock and returned even when no sender is set, so
        // callers can match later replies and exits against it.
        createFunctionCallReqInfo.sessionId = getSessionId();
        createFunctionCallReqInfo.functionId = functionId;
        createFunctionCallReqInfo.peerId = peerId;
        if(this.signalSender != null)
            this.signalSender.createFunctionCall(createFunctionCallReqInfo);
        return createFunctionCallReqInfo.sessionId;
    }

    /**
     * Reply FunctionCall
     * @param peerId
     * @param functionType
     * @param replyType
     * @param sessionId
     */
    public void replyFunctionCall(String peerId, FunctionBaseInfo.FunctionType functionType, FunctionBaseInfo.CallReplyType replyType, String sessionId){
        ReplyFunctionCallReqInfo replyFunctionCallReqInfo = new ReplyFunctionCallReqInfo();
        replyFunctionCallReqInfo.bizName = sessionParams.bizName;
        replyFunctionCallReqInfo.subBiz = sessionParams.subBiz;
        replyFunctionCallReqInfo.uid = sessionParams.uid;
        replyFunctionCallReqInfo.roomId = sessionParams.roomId;
        replyFunctionCallReqInfo.token = sessionParams.token;
        // The caller supplies the id of the call being answered, the one createFunctionCall
        // returned on the calling side.
        replyFunctionCallReqInfo.sessionId = sessionId;
        replyFunctionCallReqInfo.functionType = functionType;
        replyFunctionCallReqInfo.replyType = replyType;
        replyFunctionCallReqInfo.peerId = peerId;
        if(this.signalSender != null){
            this.signalSender.replyFunctionCall(replyFunctionCallReqInfo);
        }
    }

    /**
     * 离开function call
     * @param peerId 被邀请者ID
     * @param functionId FunctionType
     * @param sessionId session Id
     */
    public void exitFunctionCall(String peerId, FunctionBaseInfo.FunctionType functionId, String sessionId){
        ExitFunctionCallReqInfo exitFunctionCallReqInfo = new ExitFunctionCallReqInfo();
        exitFunctionCallReqInfo.bizName = sessionParams.bizName;
        exitFunctionCallReqInfo.subBiz = sessionParams.subBiz;
        exitFunctionCallReqInfo.uid = sessionParams.uid;
        exitFunctionCallReqInfo.roomId = sessionParams.roomId;
        exitFunctionCallReqInfo.token = sessionParams.token;
        // Identifies which function call to leave, using the same id the call was created with.
        exitFunctionCallReqInfo.sessionId = sessionId;
        exitFunctionCallReqInfo.peerId = peerId;
        exitFunctionCallReqInfo.functionId = functionId;
        if(this.signalSender != null)
            this.signalSender.exitFunctionCall(exitFunctionCallReqInfo);
    }

    /**
     * check Session 存活
     * @return true 存活，false 消亡
     */
    public boolean isAlive() {
        // The flag is set before the send so the reply is routed to the waiter and not to the
        // periodic heartbeat logic.
        checkAlive = true;
        checkAliveResult = false;
        sendHeartbeatMessage();
        synchronized (checkAliveEvent) {
            try {
                // Returns early when recvHeartbeatReply notifies; a reply that lands before the
                // wait begins has already set checkAliveResult, so the result still holds after
                // the full 1000 ms.
                checkAliveEvent.wait(1000);
            } catch (InterruptedException e) {
                Log.D(TAG,"check isAlive failed: " + e.getMessage());
            }
        }
        synchronized (checkAliveEvent) {
            checkAlive = false;
            // A false result (no reply within a second, or a failed reply) is recorded as a
            // heartbeat failure, so later successful periodic replies no longer mark the heartbeat
            // normal.
            heartbeatResultFailed = !checkAliveResult;
        }
        return checkAliveResult;
    }

    /**
     * 邀请用户加入Session
     * @param peerId 被邀请者Id
     * @param defaultFunctions
     * @param extra
     */
    public void inviteToJoinSession(String peerId, List<Integer> defaultFunctions, String extra){
        InviteToJoinSessionReqInfo inviteToJoinSessionReqInfo = new InviteToJoinSessionReqInfo();
        inviteToJoinSessionReqInfo.bizName = sessionParams.bizName;
        inviteToJoinSessionReqInfo.subBiz = sessionParams.subBiz;
        inviteToJoinSessionReqInfo.uid = sessionParams.uid;
        inviteToJoinSessionReqInfo.roomId = sessionParams.roomId;
        inviteToJoinSessionReqInfo.token = sessionParams.token;
        // Includes the rtoken, the value joinSession sends with a roomId to enter an existing
        // room.
        inviteToJoinSessionReqInfo.rtoken = sessionParams.rtoken;
        inviteToJoinSessionReqInfo.peerId = peerId;
        inviteToJoinSessionReqInfo.defaultFunctions = defaultFunctions;
        inviteToJoinSessionReqInfo.extra = extra;
        if(this.signalSender != null)
            this.signalSender.inviteToJoinSession(inviteToJoinSessionReqInfo);
    }

    /**
     * Runs each tick on the main looper; any message code other than MSG_SEND_HEARTBEAT is
     * ignored.
     */
    private class HeartbeatHandler extends Handler {
        public HeartbeatHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEND_HEARTBEAT:
                    sendHeartbeat();

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Listener for session outcomes; the SessionInfo passed to it is null when the signal layer
     * delivered no reply data.
     */
    public interface SessionEvent {
        /**
         * Session异常回调
         * @param errorCode 错误码
         * @param errorMessage 错误信息
         */
        void onError(int errorCode,String errorMessage);
        void onSessionReady(SessionInfo sessionInfo);
        void onJoinCompleted(SessionInfo sessionInfo);
        void onNewUser(SessionInfo sessionInfo);
        void onSessionExitCompleted(boolean success);
        void onSessionExitEvent(SessionInfo sessionInfo);
        void onSessionDisconnect();
        void onSessionInvited(boolean success);
        void onUserExitSessionEvent(SessionInfo sessionInfo);
        void onFunctionCall(FunctionCallInfo functionCallInfo);
        void onFunctionCallExit(FunctionCallInfo functionCallInfo);
        void onFunctionCallReply(ReplyFunctionCallInfo replyFunctionCallInfo);
        void onSessionInvitedReply(InviteToJoinSessionReplyInfo replyToJoinSessionReplyInfo);
    }

}
