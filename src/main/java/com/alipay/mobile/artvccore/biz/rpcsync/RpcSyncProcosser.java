/*
 * Bridges the call-signalling layer to the server in both directions. Outgoing requests arrive
 * through the overridden SignalSender methods, are converted by ProtocolUtils into request objects
 * and sent over RPC proxies on a single background HandlerThread. Each outcome is handed back to
 * the inherited signalReceiver as a boolean or a response object. Incoming signals come from the
 * long-link sync service as JSON batches: each entry is routed by its opcmd to a handle* method,
 * and most kinds are then acknowledged through sendAck. The session fields token, uid, roomId,
 * bizName and subBiz are filled in by createSession or joinSession and read when acks are built,
 * so those calls should succeed before acks carry session data.
 */
package com.alipay.mobile.artvccore.biz.rpcsync;

import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.artvccore.api.signaltransfer.AVCallExchangeReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.AVCallQualityStatisticReportReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.AVCallTimeCostStatisticReportReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.Cmds;
import com.alipay.mobile.artvccore.api.signaltransfer.CreateFunctionCallReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.CreateSessionReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.CreateSessionRespInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.ExitFunctionCallReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.ExitSessionReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.HeartbeatReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.InviteToJoinSessionReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.JoinSessionReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.JoinSessionRespInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.MessageReceiveInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.MessageSendInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.RecordMediaReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.ReplyFunctionCallReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.ReplyInviteToJoinSessionInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.SignalSender;
import com.alipay.mobile.artvccore.api.wrapper.log.Log;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.BaseRespPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.CreateRoomReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.CreateRoomRespPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.ExitCallReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.FinalLogReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.FunctionCallReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.FunctionEndReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.FunctionReplyReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.InviteReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.JoinRoomReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.JoinRoomRespPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.MsgAckReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.QualityLogReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.RecordMediaReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.ReportIceReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.RoomHeartbeatReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.RoomHeartbeatRespPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.RoomRepostReqPB;
import com.alipay.mobile.artvccore.biz.utils.ContextUtils;
import com.alipay.mobile.artvccore.biz.rpcsync.utils.ProtocolUtils;
import com.alipay.mobile.artvccore.biz.utils.AppRTVCUtils;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncCommand;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

/**
 * Acts both as the outgoing SignalSender and as the ISyncCallback that the sync service calls with
 * pushed messages, so one instance owns both directions of signalling for a call.
 */
public class RpcSyncProcosser extends SignalSender implements ISyncCallback {
    private final String TAG = RpcSyncProcosser.class.getSimpleName();
    /**
     * These proxies are static, so every instance shares them and each new constructor call
     * replaces them. All the outgoing methods test them for null before posting any work.
     */
    private static RoomFacade roomService;
    private static ArtvcCommonFacade commonFacade;
    private static StatisticsReportFacade statisticsReportFacade;

    /**
     * Session identity used only when building acks. createSession or joinSession sets these on
     * the handler thread, and sendAck reads them on that same thread, so they need no extra
     * locking as long as only posted runnables touch them.
     */
    private String token;
    private String uid;
    private String roomId;
    private String bizName;
    private String subBiz;

    /**
     * Kept so that onReceiveMessage can confirm each delivered sync message back to the service.
     */
    private LongLinkSyncService syncService;

    /**
     * One HandlerThread with one Looper runs every posted Runnable one at a time, in posting
     * order. That ordering is what keeps the session fields and the blocking RPC calls off the
     * caller's thread and away from each other.
     */
    private HandlerThread handlerThread;
    private Handler handler;

    public RpcSyncProcosser() {
        // The thread has to be started before getLooper is called. Otherwise getLooper waits for a
        // looper that never comes, and the Handler would have nothing to bind to.
        handlerThread = new HandlerThread("rpc_sync_processor");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        MicroApplicationContext microApplicationContext = ContextUtils.getMicroApplicationContext();
        // Services are looked up by interface class name in the framework context. The RPC proxies
        // built from it are what the outgoing methods call synchronously inside their runnables.
        RpcService rpcService = (RpcService) microApplicationContext.findServiceByInterface(
                RpcService.class.getName());
        roomService = rpcService.getRpcProxy(RoomFacade.class);
        commonFacade = rpcService.getRpcProxy(ArtvcCommonFacade.class);
        statisticsReportFacade = rpcService.getRpcProxy(StatisticsReportFacade.class);
        syncService = (LongLinkSyncService) microApplicationContext.findServiceByInterface(
                LongLinkSyncService.class.getName());

        // Registering the sync biz name and this callback is what makes the long-link service
        // deliver pushed signalling to onReceiveMessage and onReceiveCommand.
        String syncBiz = AppRTVCUtils.getSyncBizName();
        syncService.registerBiz(syncBiz);
        syncService.registerBizCallback(syncBiz, this);
    }

    /**
     * Each handle* method converts the raw payload string with the matching ProtocolUtils
     * converter and passes the result to signalReceiver. They are only called from the runnable in
     * onReceiveMessage, which has already returned early if signalReceiver is null.
     */
    private void handleExitFunctionCallInfo(String payload) {
        signalReceiver.recvExitFunctionCallInfo(ProtocolUtils.convertToFunctionCallInfo(payload));
    }

    private void handleExitSessionInfo(String payload) {
        signalReceiver.recvUserExitSessionInfo(ProtocolUtils.convertToUserExitSessionMessage(payload));
    }

    private void handleFunctionCallInfo(String payload) {
        signalReceiver.recvFunctionCallInfo(ProtocolUtils.convertToStartFunctionCallInfo(payload));
    }

    private void handleFunctionCallReplyInfo(String payload) {
        signalReceiver.recvFunctionCallReplyInfo(ProtocolUtils.convertToReplyFunctionCallInfo(payload));
    }

    private void handleICEServerInfo(String payload) {
        signalReceiver.recvICEServerInfo(ProtocolUtils.convertToAVCallICEServerInfo(payload));
    }

    private void handleInviteToJoinSessionInfo(String payload) {
        signalReceiver.recvInviteToJoinSessionInfo(ProtocolUtils.convertToInviteToJoinSessionInfo(payload));
    }

    /**
     * Takes an already converted object rather than the payload string. onReceiveMessage needs the
     * peerId, msgId and type from the same conversion to build the ack, so converting once serves
     * both uses.
     */
    private void handleRecvMessage(MessageReceiveInfo messageReceiveInfo) {
        signalReceiver.recvMessage(messageReceiveInfo);
    }

    private void handleRecvCommandRecv(String payload) {

    }

    /**
     * Carries the other side's answer to an invitation. onReceiveMessage does not acknowledge this
     * kind of signal.
     */
    private void handleReplyToJoinSession(String payload) {
        signalReceiver.recvInviteToJoinSessionReplyInfo(
                ProtocolUtils.convertToInviteToJoinSessionReplyInfo(payload));
    }

    private void handleSessionNewUserInfo(String payload) {
        signalReceiver.recvJoinSessionUser(ProtocolUtils.convertToJoinSessionUser(payload));
    }

    /**
     * Converts a peer's SDP or ICE candidate payload into connection info for the media layer.
     * This signal is acknowledged after dispatch.
     */
    private void handleSyncICE(String payload) {
        signalReceiver.recvAVCallConnectionInfo(ProtocolUtils.convertToAVCallICESdpCandidateInfo(payload));
    }

    /**
     * Queues a msgAck telling the server that a pushed signal was handled. It echoes the received
     * requestId and opcmd so the server can match the ack to what it sent. peerId and extraInfo
     * are non-null only for text messages.
     */
    private void sendAck(final long requestId, final int ackOpcmd, final String peerId,
            final String extraInfo) {
        // The ack is posted behind the runnable that is currently processing a batch. Every entry
        // in a batch is therefore dispatched to signalReceiver before any ack for that batch goes
        // out.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The session fields are read when this runs, not when the ack was requested. An
                // ack sent before a successful create or join carries whatever values those fields
                // hold at that moment, possibly null.
                MsgAckReqPB msgAckReqPB = ProtocolUtils.convertToMsgAckReqPB(token, uid, roomId,
                        bizName, subBiz, ackOpcmd, requestId, peerId, extraInfo);
                // With no facade the ack is dropped without a log. An RPC exception is only
                // logged, and there is no retry, so a failed ack is not sent again from here.
                if (commonFacade != null) {
                    try {
                        commonFacade.msgAck(msgAckReqPB);
                    } catch (Exception e) {
                        Log.D(TAG, "msgAck failed: " + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Every outgoing method follows this pattern: check the proxy, post a runnable, convert the
     * request, make the blocking RPC, validate the response, then report to signalReceiver exactly
     * once. Here the proxy is roomService.functionCall and the result is a boolean.
     */
    @Override
    public void createFunctionCall(final CreateFunctionCallReqInfo createFunctionCallReqInfo) {
        // When the proxy is null, the reply is delivered at once on the caller's thread. In every
        // other case the reply comes later on the handler thread, so callers must accept either
        // thread.
        if (roomService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FunctionCallReqPB functionCallReqPB = ProtocolUtils.convertToFunctionCallReqPB(
                            createFunctionCallReqInfo);
                    // Starts as false so the exception path below can report failure with the same
                    // variable. It only becomes true after the response passes validation.
                    boolean result = false;
                    BaseRespPB respPB = null;
                    try {
                        respPB = roomService.functionCall(functionCallReqPB);
                    } catch (Exception e) {
                        Log.D(TAG, "functionCall failed: " + e.getMessage());
                        // On an exception, failure is reported and the method returns, so the
                        // validation below is skipped and signalReceiver is still called only
                        // once.
                        signalReceiver.recvCreateFunctionCallReply(result);
                        return;
                    }
                    // Success needs both code 0 and a requestId equal to the one sent. For
                    // example, a sent id of "a1" with a reply of code 0 and id "a1" gives true,
                    // while code 0 with id "b2" gives false and is logged.
                    if (respPB != null && respPB.code.intValue() == 0
                            && respPB.requestId.equals(functionCallReqPB.requestId)) {
                        result = true;
                    } else {
                        if (respPB != null) {
                            Log.D(TAG, "createFunctionCall failed, code = " + respPB.code
                                    + ", msg = " + respPB.msg + ", requestId = "
                                    + respPB.requestId);
                        } else {
                            Log.D(TAG, "createFunctionCall failed, respPB == null!");
                        }
                    }
                    signalReceiver.recvCreateFunctionCallReply(result);
                }
            });
        } else {
            signalReceiver.recvCreateFunctionCallReply(false);
        }
    }

    /**
     * Creates a room through commonFacade. Unlike the boolean methods, it reports a
     * CreateSessionRespInfo on success and null on any failure.
     */
    @Override
    public void createSession(final CreateSessionReqInfo createSessionReqInfo) {
        if (commonFacade != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CreateRoomReqPB createRoomReqPB = ProtocolUtils.convertToCreateRoomReqPB(
                            createSessionReqInfo);
                    CreateSessionRespInfo createSessionRespInfo = null;
                    CreateRoomRespPB respPB = null;
                    try {
                        respPB = commonFacade.createRoom(createRoomReqPB);
                    } catch (Exception e) {
                        Log.D(TAG, "createRoom failed: " + e.getMessage());
                        // createSessionRespInfo is still null at this point, so an RPC exception
                        // reaches the receiver as a null reply.
                        signalReceiver.recvCreateSessionReply(createSessionRespInfo);
                        return;
                    }
                    // uid, bizName and subBiz are taken from the request once the RPC returns
                    // without throwing, even if the server then rejects it. Later acks will carry
                    // these values either way.
                    uid = createSessionReqInfo.uid;
                    bizName = createSessionReqInfo.bizName;
                    subBiz = createSessionReqInfo.subBiz;
                    if (respPB != null && respPB.code.intValue() == 0
                            && respPB.requestId.equals(createRoomReqPB.requestId)) {
                        // token and roomId come only from a validated response. A rejected create
                        // keeps whatever token and roomId were stored before.
                        createSessionRespInfo = ProtocolUtils.convertToCreateSessionRespInfo(
                                respPB);
                        token = respPB.token;
                        roomId = respPB.roomId;
                    } else {
                        if (respPB != null) {
                            Log.D(TAG, "createSession failed, code = "
                                    + respPB.code + ", msg = " + respPB.msg
                                    + ", requestId = " + respPB.requestId);
                        } else {
                            Log.D(TAG, "createSession failed, respPB == null!");
                        }
                    }
                    signalReceiver.recvCreateSessionReply(createSessionRespInfo);
                }
            });
        } else {
            // A missing commonFacade is reported as a null reply on the caller's thread.
            signalReceiver.recvCreateSessionReply(null);
        }
    }

    /**
     * Sends local SDP or ICE data to the server with roomService.reportIce. It reports only
     * whether the server accepted it, validated by response code and requestId.
     */
    @Override
    public void exchangeAVCallConnectionInfo(
            final AVCallExchangeReqInfo exchangeReq) {
        if (roomService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ReportIceReqPB reportIceReqPB = ProtocolUtils.convertToReportIceReqPB(
                            exchangeReq);
                    boolean result = false;
                    BaseRespPB respPB = null;
                    try {
                        respPB = roomService.reportIce(reportIceReqPB);
                    } catch (Exception e) {
                        Log.D(TAG, "reportIce failed: " + e.getMessage());
                        signalReceiver.recvExchangeAVCallConnectionInfoReply(result);
                        return;
                    }
                    if (respPB != null && respPB.code.intValue() == 0
                            && respPB.requestId.equals(reportIceReqPB.requestId)) {
                        result = true;
                    } else {
                        if (respPB != null) {
                            Log.D(TAG, "exchangeAVCallConnectionInfo failed, code = "
                                    + respPB.code + ", msg = " + respPB.msg + ", requestId = "
                                    + respPB.requestId);
                        } else {
                            Log.D(TAG, "exchangeAVCallConnectionInfo failed, respPB == null!");
                        }
                    }
                    signalReceiver.recvExchangeAVCallConnectionInfoReply(result);
                }
            });
        } else {
            signalReceiver.recvExchangeAVCallConnectionInfoReply(false);
        }
    }

    /**
     * Ends a function call with roomService.functionEnd. It reports a boolean that is true only
     * for code 0 with a matching requestId.
     */
    @Override
    public void exitFunctionCall(final ExitFunctionCallReqInfo exitFunctionCallReqInfo) {
        if (roomService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FunctionEndReqPB functionEndReqPB = ProtocolUtils.convertToFunctionEndReqPB(
                            exitFunctionCallReqInfo);
                    boolean result = false;
                    BaseRespPB respPB = null;
                    try {
                        respPB = roomService.functionEnd(functionEndReqPB);
                    } catch (Exception e) {
                        Log.D(TAG, "functionEnd failed: " + e.getMessage());
                        signalReceiver.recvExitFunctionCallReply(result);
                        return;
                    }
                    if (respPB != null && respPB.code.intValue() == 0
                            && respPB.requestId.equals(functionEndReqPB.requestId)) {
                        result = true;
                    } else {
                        if (respPB != null) {
                            Log.D(TAG, "exitFunctionCall failed, code = "
                                    + respPB.code + ", msg = " + respPB.msg
                                    + ", requestId = " + respPB.requestId);
                        } else {
                            Log.D(TAG, "exitFunctionCall failed, respPB == null!");
                        }
                    }
                    signalReceiver.recvExitFunctionCallReply(result);
                }
            });
        } else {
            signalReceiver.recvExitFunctionCallReply(false);
        }
    }

    /**
     * Leaves the call with roomService.exitCall. It does not clear token, uid, roomId, bizName or
     * subBiz, so acks sent later still carry the previous session's values.
     */
    @Override
    public void exitSession(final ExitSessionReqInfo exitSessionReqInfo) {
        if (roomService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ExitCallReqPB exitCallReqPB = ProtocolUtils.convertToExitCallReqPB(
                            exitSessionReqInfo);
                    boolean result = false;
                    BaseRespPB respPB = null;
                    try {
                        respPB = roomService.exitCall(exitCallReqPB);
                    } catch (Exception e) {
                        Log.D(TAG, "exitCall failed: " + e.getMessage());
                        signalReceiver.recvExitSessionReply(result);
                        return;
                    }
                    if (respPB != null && respPB.code.intValue() == 0
                            && respPB.requestId.equals(exitCallReqPB.requestId)) {
                        result = true;
                    } else {
                        if (respPB != null) {
                            Log.D(TAG, "exitSession failed, code = "
                                    + respPB.code + ", msg = " + respPB.msg
                                    + ", requestId = " + respPB.requestId);
                        } else {
                            Log.D(TAG, "exitSession failed, respPB == null!");
                        }
                    }
                    signalReceiver.recvExitSessionReply(result);
                }
            });
        } else {
            signalReceiver.recvExitSessionReply(false);
        }
    }

    /**
     * Sends an invitation through commonFacade.invite. The reported boolean only reflects whether
     * the server accepted the request. The invitee's answer arrives separately as an
     * INVITE_JOIN_SESSION_REPLY sync message.
     */
    @Override
    public void inviteToJoinSession(
            final InviteToJoinSessionReqInfo inviteToJoinSessionReqInfo) {
        if (commonFacade != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    InviteReqPB invitReqPB = ProtocolUtils.convertToInviteReqPB(
                            inviteToJoinSessionReqInfo);
                    boolean result = false;
                    BaseRespPB respPB = null;
                    try {
                        respPB = commonFacade.invite(invitReqPB);
                    } catch (Exception e) {
                        Log.D(TAG, "invite failed: " + e.getMessage());
                        signalReceiver.recvInviteToJoinSessionReply(result);
                        return;
                    }
                    if (respPB != null && respPB.code.intValue() == 0
                            && respPB.requestId.equals(invitReqPB.requestId)) {
                        result = true;
                    } else {
                        if (respPB != null) {
                            Log.D(TAG, "inviteToJoinSession failed, code = "
                                    + respPB.code + ", msg = " + respPB.msg
                                    + ", requestId = " + respPB.requestId);
                        } else {
                            Log.D(TAG, "inviteToJoinSession failed, respPB == null!");
                        }
                    }
                    signalReceiver.recvInviteToJoinSessionReply(result);
                }
            });
        } else {
            signalReceiver.recvInviteToJoinSessionReply(false);
        }
    }

    /**
     * Joins an existing room with commonFacade.joinRoom. It reports a JoinSessionRespInfo on
     * success and null on failure or exception.
     */
    @Override
    public void joinSession(final JoinSessionReqInfo joinSessionReqInfo) {
        if (commonFacade != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JoinRoomReqPB joinRoomReqPB = ProtocolUtils.convertToJoinRoomReqPB(
                            joinSessionReqInfo);
                    JoinSessionRespInfo joinSessionRespInfo = null;
                    JoinRoomRespPB respPB = null;
                    try {
                        respPB = commonFacade.joinRoom(joinRoomReqPB);
                    } catch (Exception e) {
                        Log.D(TAG, "joinRoom failed: " + e.getMessage());
                        signalReceiver.recvJoinSessionReply(joinSessionRespInfo);
                        return;
                    }
                    // These four values come from the request and are stored whenever the RPC
                    // returns without throwing. Unlike createSession, roomId here is the requested
                    // room, not one returned by the server.
                    uid = joinSessionReqInfo.uid;
                    bizName = joinSessionReqInfo.bizName;
                    subBiz = joinSessionReqInfo.subBiz;
                    roomId = joinSessionReqInfo.roomId;
                    if (respPB != null && respPB.code.intValue() == 0
                            && respPB.requestId.equals(joinRoomReqPB.requestId)) {
                        joinSessionRespInfo = ProtocolUtils.convertToJoinSessionRespInfo(
                                respPB);
                        // Only the token depends on a validated response. A rejected join leaves
                        // any earlier token in place.
                        token = respPB.token;
                    } else {
                        if (respPB != null) {
                            Log.D(TAG, "joinSession failed, code = " + respPB.code
                                    + ", msg = " + respPB.msg + ", requestId = " + respPB.requestId);
                        } else {
                            Log.D(TAG, "joinSession failed, respPB == null!");
                        }
                    }
                    signalReceiver.recvJoinSessionReply(joinSessionRespInfo);
                }
            });
        } else {
            signalReceiver.recvJoinSessionReply(null);
        }
    }

    @Override
    public void onReceiveCommand(SyncCommand syncCommand) {

    }

    /**
     * Runs on the sync service's callback thread. It confirms receipt there and then moves all
     * parsing and dispatch onto the handler thread, so signals are handled in the same order as
     * outgoing requests.
     */
    @Override
    public void onReceiveMessage(final SyncMessage syncMessage) {
        // Receipt is reported before parsing. A message is therefore confirmed to the sync service
        // even if it is later dropped because signalReceiver is null or its JSON is malformed.
        syncService.reportMsgReceived(syncMessage.userId, syncMessage.biz, syncMessage.id);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (signalReceiver == null) {
                        // signalReceiver未设置，放弃同步下来的信令
                        return;
                    }
                    // msgData is a JSON array, and each element holds its signal as a JSON string
                    // under "pl". That string is parsed a second time to read opcmd and requestId,
                    // while the raw string is what the handle* converters receive.
                    JSONArray jsonArray = JSON.parseArray(syncMessage.msgData);
                    int length = jsonArray.size();
                    for (int i = 0; i < length; i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String payload = object.getString("pl");
                        JSONObject p = JSON.parseObject(payload);
                        // The whole payload is logged before it is dispatched.
                        Log.D(TAG, "sync->p: " + payload);
                        boolean nedAck = true;
                        String peerId = null;
                        String extraInfo = null;
                        // fastjson's getIntValue and getLongValue return 0 when the key is absent.
                        // A payload without opcmd gets op 0 and falls to the final else unless
                        // some Cmds code is 0.
                        int op = p.getIntValue("opcmd");
                        long requestId = p.getLongValue("requestId");
                        // Each branch calls one handler. The nedAck flag records whether this kind
                        // of signal is acknowledged: it defaults to true, and only the invite,
                        // invite-reply, ICE-server and unknown branches clear it.
                        if (op == Cmds.PEER_SDP_INFO.getCode()) {
                            handleSyncICE(payload);
                        } else if (op == Cmds.SESSION_EXIT_INFO.getCode()) {
                            handleExitSessionInfo(payload);
                        } else if (op == Cmds.INVITE_JOIN_SESSION_INFO.getCode()) {
                            handleInviteToJoinSessionInfo(payload);
                            // Invitations are passed on without an ack.
                            nedAck = false;
                        } else if (op == Cmds.INVITE_JOIN_SESSION_REPLY.getCode()) {
                            handleReplyToJoinSession(payload);
                            nedAck = false;
                        } else if (op == Cmds.ICE_SERVER_INFO.getCode()) {
                            handleICEServerInfo(payload);
                            // ICE server info is passed on without an ack.
                            nedAck = false;
                        } else if (op == Cmds.RECV_TEXT_MESSAGE.getCode()) {
                            // A text message is converted once, here. peerId and extraInfo are
                            // filled from that conversion because this is the only branch that
                            // sends the ack with peer-specific data.
                            MessageReceiveInfo recvInfo = ProtocolUtils.convertToMessageReceiveInfo(
                                    payload);
                            peerId = recvInfo.peerId;
                            // extraInfo becomes a small JSON object. For example, msgId "m7" with
                            // a type value of 1 gives {"msgId":"m7","type":1}, which sendAck sends
                            // along with peerId.
                            JSONObject extra = new JSONObject();
                            extra.put("msgId", recvInfo.msgId);
                            extra.put("type", recvInfo.messageType.getVal());
                            extraInfo = extra.toJSONString();
                            handleRecvMessage(recvInfo);
                        } else if (op == Cmds.SESSION_NEWUSER_INFO.getCode()) {
                            handleSessionNewUserInfo(payload);
                        } else if (op == Cmds.FUNCTION_CALL_INFO.getCode()) {
                            handleFunctionCallInfo(payload);
                        } else if (op == Cmds.FUNCTION_CALL_REPLY_INFO.getCode()) {
                            handleFunctionCallReplyInfo(payload);
                        } else if (op == Cmds.EXIT_FUNCTION_CALL_INFO.getCode()) {
                            handleExitFunctionCallInfo(payload);
                        } else if (op == Cmds.COMMAND_ACK_RECV.getCode()) {
                            // This signal is still acknowledged with its own opcmd after
                            // handleRecvCommandRecv returns.
                            handleRecvCommandRecv(payload);
                        } else {
                            // An unrecognised opcmd is skipped and is not acknowledged.
                            nedAck = false;
                        }
                        // Acks are queued one per acknowledged entry, in batch order. If a later
                        // entry throws JSONException, the rest of the batch is abandoned, but acks
                        // already queued for earlier entries are still sent.
                        if (nedAck) {
                            sendAck(requestId, op, peerId, extraInfo);
                        }
                    }
                } catch (JSONException e) {
                    // malformed sync data is ignored
                }
            }
        });
    }

    /**
     * Answers a peer's function call with roomService.functionReply. It reports a boolean that is
     * true only for code 0 with a matching requestId.
     */
    @Override
    public void replyFunctionCall(
            final ReplyFunctionCallReqInfo replyFunctionCallReqInfo) {
        if (roomService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FunctionReplyReqPB functionReplyReqPB = ProtocolUtils.convertToFunctionReplyReqPB(
                            replyFunctionCallReqInfo);
                    boolean result = false;
                    BaseRespPB respPB = null;
                    try {
                        respPB = roomService.functionReply(functionReplyReqPB);
                    } catch (Exception e) {
                        Log.D(TAG, "functionReply failed: " + e.getMessage());
                        signalReceiver.recvReplyFunctionCallReply(result);
                        return;
                    }
                    if (respPB != null && respPB.code.intValue() == 0
                            && respPB.requestId.equals(functionReplyReqPB.requestId)) {
                        result = true;
                    } else {
                        if (respPB != null) {
                            Log.D(TAG, "replyFunctionCall failed, code = " + respPB.code
                                    + ", msg = " + respPB.msg + ", requestId = " + respPB.requestId);
                        } else {
                            Log.D(TAG, "replyFunctionCall failed, respPB == null!");
                        }
                    }
                    signalReceiver.recvReplyFunctionCallReply(result);
                }
            });
        } else {
            signalReceiver.recvReplyFunctionCallReply(false);
        }
    }

    @Override
    public void replyInviteToJoinSession(ReplyInviteToJoinSessionInfo replyRequest) {

    }

    /**
     * Uploads call-quality statistics through statisticsReportFacade.reportQualityLog. As with
     * every method here, a null facade gives an immediate false on the caller's thread.
     */
    @Override
    public void reportAVCallQualityStatistic(
            final AVCallQualityStatisticReportReqInfo reqInfo) {
        if (statisticsReportFacade != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    QualityLogReqPB qualityLogReqPB = ProtocolUtils.convertToQualityLogReqPB(
                            reqInfo);
                    boolean result = false;
                    BaseRespPB respPB = null;
                    try {
                        respPB = statisticsReportFacade.reportQualityLog(qualityLogReqPB);
                    } catch (Exception e) {
                        Log.D(TAG, "reportQualityLog failed: " + e.getMessage());
                        signalReceiver.recvAVCallQualityReportReply(result);
                        return;
                    }
                    if (respPB != null && respPB.code.intValue() == 0
                            && respPB.requestId.equals(qualityLogReqPB.requestId)) {
                        result = true;
                    } else {
                        if (respPB != null) {
                            Log.D(TAG, "reportAVCallQualityStatistic failed, code = "
                                    + respPB.code + ", msg = " + respPB.msg + ", requestId = "
                                    + respPB.requestId);
                        } else {
                            Log.D(TAG, "reportAVCallQualityStatistic failed, respPB == null!");
                        }
                    }
                    signalReceiver.recvAVCallQualityReportReply(result);
                }
            });
        } else {
            signalReceiver.recvAVCallQualityReportReply(false);
        }
    }

    /**
     * Uploads time-cost statistics through statisticsReportFacade.reportFinalLog. The result is
     * validated and reported as a boolean in the same way as quality reports.
     */
    @Override
    public void reportAVCallTimeCostStatistics(
            final AVCallTimeCostStatisticReportReqInfo reqInfo) {
        if (statisticsReportFacade != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FinalLogReqPB finalLogReqPB = ProtocolUtils.convertToFinalLogReqPB(
                            reqInfo);
                    boolean result = false;
                    BaseRespPB respPB = null;
                    try {
                        respPB = statisticsReportFacade.reportFinalLog(finalLogReqPB);
                    } catch (Exception e) {
                        Log.D(TAG, "reportFinalLog failed: " + e.getMessage());
                        signalReceiver.recvAVCallTimeCostReportReply(result);
                        return;
                    }
                    if (respPB != null && respPB.code.intValue() == 0
                            && respPB.requestId.equals(finalLogReqPB.requestId)) {
                        result = true;
                    } else {
                        if (respPB != null) {
                            Log.D(TAG, "reportAVCallTimeCostStatistics failed, code = "
                                    + respPB.code + ", msg = " + respPB.msg + ", requestId = "
                                    + respPB.requestId);
                        } else {
                            Log.D(TAG, "reportAVCallTimeCostStatistics failed, respPB == null!");
                        }
                    }
                    signalReceiver.recvAVCallTimeCostReportReply(result);
                }
            });
        } else {
            signalReceiver.recvAVCallTimeCostReportReply(false);
        }
    }

    /**
     * Sends a media-recording request through roomService.recordMedia. The outcome goes to
     * recvRecordMediaReplay, whose name is kept as the receiver declares it.
     */
    @Override
    public void reportRecordMedia(final RecordMediaReqInfo reqInfo) {
        if (roomService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    RecordMediaReqPB recordMediaReqPB = ProtocolUtils.convertToRecordMediaReqPB(
                            reqInfo);
                    boolean result = false;
                    BaseRespPB respPB = null;
                    try {
                        respPB = roomService.recordMedia(recordMediaReqPB);
                    } catch (Exception e) {
                        Log.D(TAG, "reportRecordMedia failed: " + e.getMessage());
                        signalReceiver.recvRecordMediaReplay(result);
                        return;
                    }
                    if (respPB != null && respPB.code.intValue() == 0
                            && respPB.requestId.equals(recordMediaReqPB.requestId)) {
                        result = true;
                    } else {
                        if (respPB != null) {
                            Log.D(TAG, "reportRecordMedia failed, code = " + respPB.code
                                    + ", msg = " + respPB.msg + ", requestId = " + respPB.requestId);
                        } else {
                            Log.D(TAG, "reportRecordMedia failed, respPB == null!");
                        }
                    }
                    signalReceiver.recvRecordMediaReplay(result);
                }
            });
        } else {
            signalReceiver.recvRecordMediaReplay(false);
        }
    }

    /**
     * Sends a room heartbeat through commonFacade. Unlike the other outgoing methods, when
     * commonFacade is null nothing is posted and recvHeartbeatReply is not called at all.
     */
    @Override
    public void sendHeartbeat(final HeartbeatReqInfo heartbeatReqInfo) {
        if (commonFacade != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    RoomHeartbeatReqPB roomHeartbeatReqPB = ProtocolUtils.convertToRoomHeartbeatReqPB(
                            heartbeatReqInfo);
                    boolean result = false;
                    // The heartbeat has its own response type but is validated by the same code
                    // and requestId check. Only a boolean reaches the receiver, and no other
                    // response fields are passed on.
                    RoomHeartbeatRespPB respPB = null;
                    try {
                        respPB = commonFacade.roomHeartbeat(roomHeartbeatReqPB);
                    } catch (Exception e) {
                        Log.D(TAG, "roomHeartbeat failed: " + e.getMessage());
                        signalReceiver.recvHeartbeatReply(result);
                        return;
                    }
                    if (respPB != null && respPB.code.intValue() == 0
                            && respPB.requestId.equals(roomHeartbeatReqPB.requestId)) {
                        result = true;
                    } else {
                        if (respPB != null) {
                            Log.D(TAG, "sendHeartbeat failed, code = " + respPB.code
                                    + ", msg = " + respPB.msg + ", requestId = " + respPB.requestId);
                        } else {
                            Log.D(TAG, "sendHeartbeat failed, respPB == null!");
                        }
                    }
                    signalReceiver.recvHeartbeatReply(result);
                }
            });
        }
    }

    /**
     * Relays a text message to the room with roomService.roomRepost. The boolean reply only
     * reflects server acceptance. A peer's receipt comes back later as a sync message, which this
     * class acknowledges with msgId and type.
     */
    @Override
    public void sendMessage(final MessageSendInfo messageSendInfo) {
        if (roomService != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    RoomRepostReqPB roomRepostReqPB = ProtocolUtils.convertToRoomRepostReqPB(
                            messageSendInfo);
                    boolean result = false;
                    BaseRespPB respPB = null;
                    try {
                        respPB = roomService.roomRepost(roomRepostReqPB);
                    } catch (Exception e) {
                        Log.D(TAG, "roomRepost failed: " + e.getMessage());
                        signalReceiver.recvMessageSendReply(result);
                        return;
                    }
                    if (respPB != null && respPB.code.intValue() == 0
                            && respPB.requestId.equals(roomRepostReqPB.requestId)) {
                        result = true;
                    } else {
                        if (respPB != null) {
                            Log.D(TAG, "sendMessage failed, code = " + respPB.code + ", msg = "
                                    + respPB.msg + ", requestId = " + respPB.requestId);
                        } else {
                            Log.D(TAG, "sendMessage failed, respPB == null!");
                        }
                    }
                    signalReceiver.recvMessageSendReply(result);
                }
            });
        } else {
            signalReceiver.recvMessageSendReply(false);
        }
    }

}
