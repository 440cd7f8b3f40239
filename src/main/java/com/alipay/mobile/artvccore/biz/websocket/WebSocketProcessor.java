/*
 * Carries call and session signaling over a websocket. Each public request method posts to a
 * main-looper Handler, converts its request object to JSON through ProtocolUtils and hands it to
 * the private sendMessage. That method records the request in msgMap by requestId, then either
 * sends it or starts a connect and parks it in msgRetry until onWebSocketConnected flushes it.
 * Incoming text arrives through the WebSocketChannelEvents callbacks and handleRecvMsg dispatches
 * it by opcmd: replies are judged against the stored request with the same requestId, and pushed
 * notices go to signalReceiver and are acknowledged with sendACK. A channel heartbeat loop on
 * HeartbeatHandler and delayed reconnects after close or error keep the link alive, and msgMap
 * alone is guarded by mLock.
 */
package com.alipay.mobile.artvccore.biz.websocket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.artvccore.api.BaseCallInfo;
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

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * this can to handle signal from websocket
 */
public class WebSocketProcessor extends SignalSender implements WebSocketChannel.WebSocketChannelEvents {
    /**
     * Main-looper Handler that receives every public request, every received message and the
     * delayed reconnects as posted tasks, so channel calls and msgRetry changes happen on that
     * thread. It also holds the MSG_CLOSE_TIMEOUT marker.
     */
    private Handler handler = null;
    private static final String TAG = "WebSocketProcessor";

    /**
     * Read only when building the channel heartbeat. Only the two-argument constructor sets it, so
     * it stays null with the other constructors.
     */
    private BaseCallInfo callInfo;
    /**
     * Identity fields copied from the latest joinSession or createSession request and repeated in
     * every ACK built by sendACK.
     */
    private String bizName;
    private String subBiz;
    private String uid;
    /**
     * Session token taken from a successful create or join reply. It is null until such a reply
     * arrives and is then sent in each ACK.
     */
    private String token;

    /**
     * Set from a joinSession request, or overwritten by a successful create-session reply.
     */
    private String roomId;

    private WebSocketChannel mWebSocketChannel;
    /**
     * Address used by every connect call. The constructors replace it only when given a non-null
     * address.
     */
    private String mServerAddr = "wss://rtc-room.example/ws";

    /**
     * Becomes true only inside onWebSocketConnected's posted task and false again on close, error
     * or heartbeat timeout. While it is false, outgoing messages are parked in msgRetry instead of
     * being sent.
     */
    private boolean bConnnected = false;

    private Object mLock = new Object();
    /**
     * Requests awaiting a reply, keyed by the decimal string of their requestId. A later reply
     * looks its original request up here to learn which opcmd it answers. A repeated requestId
     * replaces the earlier entry.
     */
    private LinkedHashMap<String, String> msgMap = new LinkedHashMap<>();
    /**
     * Messages produced while disconnected, kept in send order. resendMsg sends them all once the
     * channel reports it is connected, then empties the list.
     */
    private ArrayList<String> msgRetry = new ArrayList<>();

    /**
     * Period of the channel heartbeat loop: 10000 ms between heartbeats.
     */
    private static final int HEARTBEAT_TIME = (10 * 1000);
    /**
     * How long a channel heartbeat may wait for its reply before counting as a failure (5000 ms).
     * The same delay is used for the MSG_CLOSE_TIMEOUT marker.
     */
    private static final int ERROR_TIMEOUT = (5 * 1000);

    /**
     * Message codes. MSG_CLOSE_TIMEOUT is only ever queued on handler; the other two only on
     * heartbeatHandler.
     */
    private static final int MSG_SEND_HEARTBEAT = 1;
    private static final int MSG_ERROR_TIMEOUT = 2;
    private static final int MSG_CLOSE_TIMEOUT = 3;

    /**
     * Created only by the two-argument constructor, yet both heartbeat paths call methods on it.
     */
    private HeartbeatHandler heartbeatHandler = null;

    /**
     * Drives the channel heartbeat loop on the main looper. Each handled heartbeat or timeout
     * message ends by sending a new heartbeat, which schedules the next round.
     */
    private class HeartbeatHandler extends Handler {
        public HeartbeatHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // MSG_SEND_HEARTBEAT simply falls through to the new heartbeat below.
            // MSG_ERROR_TIMEOUT means no successful channel-heartbeat reply came within 5 s, so
            // the channel is marked down and reconnected. The pending periodic heartbeat is
            // dropped because the heartbeat sent below restarts the cycle, and that heartbeat
            // waits in msgRetry until the connection returns. Any other code returns without
            // sending.
            switch (msg.what) {
                case MSG_SEND_HEARTBEAT:
                    break;

                case MSG_ERROR_TIMEOUT:
                    bConnnected = false;
                    mWebSocketChannel.connect(mServerAddr);
                    heartbeatHandler.removeMessages(MSG_SEND_HEARTBEAT);
                    break;

                default:
                    return;
            }
            sendChannelHeartbeat();
        }
    }

    /**
     * Uses the default address. No heartbeat handler or channel is made here; the first request
     * creates the channel lazily.
     */
    public WebSocketProcessor() {
        this(null);
    }

    public WebSocketProcessor(String serverAddr) {
        if (serverAddr != null) {
            mServerAddr = serverAddr;
        }
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The only constructor that sets callInfo, creates heartbeatHandler and builds the channel up
     * front. It does not connect; the first send starts the connection.
     */
    public WebSocketProcessor(String serverAddr, BaseCallInfo callInfo) {
        if (serverAddr != null) {
            mServerAddr = serverAddr;
        }

        this.callInfo = callInfo;

        handler = new Handler(Looper.getMainLooper());
        heartbeatHandler = new HeartbeatHandler(Looper.getMainLooper());

        createWebsocketChannel();
    }

    /**
     * Builds a channel bound to handler, with this object as listener, only when none exists, so
     * every request method can call it freely. handleError nulls the field first to force a fresh
     * channel.
     */
    private void createWebsocketChannel() {
        if (mWebSocketChannel == null) {
            mWebSocketChannel = new WebSocketChannel(handler, this);
        }
    }

    /**
     * Records a sent request so its reply can be matched. fastjson's getLongValue yields 0 for a
     * missing requestId, so all such messages share the key "0".
     */
    private void addMsgToQueue(long requestId, String msg) {
        synchronized (mLock) {
            String key = String.valueOf(requestId);
            msgMap.put(key, msg);
        }
    }

    private void clearMsgQueue() {
        synchronized (mLock) {
            msgMap.clear();
        }
    }

    /**
     * Reports whether the MSG_CLOSE_TIMEOUT marker is still pending on handler.
     */
    private boolean hasTimeoutMsg() {
        return handler.hasMessages(MSG_CLOSE_TIMEOUT);
    }

    /**
     * Queues the MSG_CLOSE_TIMEOUT marker 5000 ms ahead unless one is already pending, so repeated
     * errors keep a single marker.
     */
    private void sendErrorTimeoutMsg() {
        if (!handler.hasMessages(MSG_CLOSE_TIMEOUT)) {
            handler.sendEmptyMessageDelayed(MSG_CLOSE_TIMEOUT, ERROR_TIMEOUT);
        }
    }

    /**
     * Called for every incoming message, so any traffic clears a pending MSG_CLOSE_TIMEOUT marker.
     */
    private void removeTimeoutMsg() {
        if (handler.hasMessages(MSG_CLOSE_TIMEOUT)) {
            handler.removeMessages(MSG_CLOSE_TIMEOUT);
        }
    }

    /**
     * Returns the stored request text for requestId, or null when none was recorded or it was
     * already removed.
     */
    private String getMsg(long requestId) {
        synchronized (mLock) {
            String key = String.valueOf(requestId);
            if (msgMap.containsKey(key)) {
                return msgMap.get(key);
            } else {
                return null;
            }
        }
    }

    /**
     * Drops the entry once its reply or notice has been handled; an unknown id is ignored.
     */
    private void removeMsg(long requestId) {
        synchronized (mLock) {
            String key = String.valueOf(requestId);
            if (msgMap.containsKey(key)) {
                msgMap.remove(key);
            }
        }
    }

    /**
     * Sends the parked messages in the order they were queued, then empties the list. It runs in a
     * task posted on the main looper, as do the tasks that append to msgRetry, so the list is not
     * changed while being iterated.
     */
    private void resendMsg() {
        for (String msg : msgRetry) {
            mWebSocketChannel.sendMessage(msg);
        }
        msgRetry.clear();
    }

    /**
     * Every public request method follows this pattern: post to handler, make sure a channel
     * exists, convert the request with ProtocolUtils and pass the JSON to the private sendMessage.
     * The caller never blocks, and sends keep the order of the calls.
     */
    public void inviteToJoinSession(final InviteToJoinSessionReqInfo reqInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                createWebsocketChannel();
                final String data = ProtocolUtils.convertInviteToJoinSessionReqInfo(reqInfo);
                sendMessage(data);
            }
        });
    }

    public void replyInviteToJoinSession(final ReplyInviteToJoinSessionInfo replyInviteToJoinSessionInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                createWebsocketChannel();
                final String data = ProtocolUtils.convertReplyInviteToJoinSessionInfo(replyInviteToJoinSessionInfo);
                sendMessage(data);
            }
        });
    }

    /**
     * Besides sending, remembers bizName, subBiz, uid and roomId for later ACKs. These fields
     * change when the posted task runs, not when this method returns.
     */
    public void joinSession(final JoinSessionReqInfo reqInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                createWebsocketChannel();
                WebSocketProcessor.this.bizName = reqInfo.bizName;
                WebSocketProcessor.this.subBiz = reqInfo.subBiz;
                WebSocketProcessor.this.uid = reqInfo.uid;
                WebSocketProcessor.this.roomId = reqInfo.roomId;

                final String data = ProtocolUtils.convertJoinSessionReqInfo(reqInfo);
                sendMessage(data);
            }
        });
    }

    /**
     * Like joinSession but stores no roomId; the room id arrives with the create-session reply.
     */
    public void createSession(final CreateSessionReqInfo reqInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                createWebsocketChannel();
                WebSocketProcessor.this.bizName = reqInfo.bizName;
                WebSocketProcessor.this.subBiz = reqInfo.subBiz;
                WebSocketProcessor.this.uid = reqInfo.uid;

                final String data = ProtocolUtils.convertCreateSessionReqInfo(reqInfo);
                sendMessage(data);
            }
        });
    }

    /**
     * Overload taking a MessageSendInfo. Its posted task ends in the private String overload,
     * which does the actual transport step.
     */
    public void sendMessage(final MessageSendInfo messageSendInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                createWebsocketChannel();
                final String data = ProtocolUtils.convertMessageSendInfo(messageSendInfo);
                sendMessage(data);
            }
        });
    }

    public void exitSession(final ExitSessionReqInfo reqInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                createWebsocketChannel();
                final String data = ProtocolUtils.convertExitSessionReqInfo(reqInfo);
                sendMessage(data);
            }
        });
    }

    /**
     * Session-level heartbeat whose reply reaches signalReceiver.recvHeartbeatReply. It is
     * separate from the channel heartbeat loop run by HeartbeatHandler.
     */
    public void sendHeartbeat(final HeartbeatReqInfo reqInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                createWebsocketChannel();
                final String data = ProtocolUtils.convertHeartbeatReqInfo(reqInfo);
                sendMessage(data);
            }
        });
    }

    public void createFunctionCall(final CreateFunctionCallReqInfo reqInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                createWebsocketChannel();
                final String data = ProtocolUtils.convertCreateAVCallReqInfo(reqInfo);
                sendMessage(data);
            }
        });
    }

    public void replyFunctionCall(final ReplyFunctionCallReqInfo reqInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                createWebsocketChannel();
                final String data = ProtocolUtils.convertReplyAVCallReqInfo(reqInfo);
                sendMessage(data);
            }
        });
    }

    public void exitFunctionCall(final ExitFunctionCallReqInfo reqInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                createWebsocketChannel();
                final String data = ProtocolUtils.convertExitAVCallReqInfo(reqInfo);
                sendMessage(data);
            }
        });
    }

    public void exchangeAVCallConnectionInfo(final AVCallExchangeReqInfo reqInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                createWebsocketChannel();
                final String data = ProtocolUtils.convertAVCallExchangeReqInfo(reqInfo);
                sendMessage(data);
            }
        });
    }

    public void reportAVCallQualityStatistic(final AVCallQualityStatisticReportReqInfo reqInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                createWebsocketChannel();
                final String data = ProtocolUtils.convertAVCallQualityStatisticReportInfo(reqInfo);
                sendMessage(data);
            }
        });
    }

    public void reportAVCallTimeCostStatistics(final AVCallTimeCostStatisticReportReqInfo reqInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                createWebsocketChannel();
                final String data = ProtocolUtils.convertAVCallTimeCostStatisticReportInfo(reqInfo);
                sendMessage(data);
            }
        });
    }

    public void reportRecordMedia(final RecordMediaReqInfo reqInfo){
        handler.post(new Runnable() {
            @Override
            public void run() {
                createWebsocketChannel();

                final String data = ProtocolUtils.convertRecordMediaReqInfo(reqInfo);
                sendMessage(data);
            }
        });

    }


    /**
     * Acknowledges a server-pushed message using the stored identity fields, which may still be
     * null before any join or create. Unlike requests, an ACK is not recorded in msgMap, but it
     * still waits in msgRetry while the channel is down.
     */
    private void sendACK(final long request, final int opcmd, final String peerId, final String extraInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                createWebsocketChannel();

                final String data = ProtocolUtils.convertAck(uid, bizName, subBiz, token, roomId, request, opcmd, peerId, extraInfo);
                if (!bConnnected) {
                    mWebSocketChannel.connect(mServerAddr);
                    msgRetry.add(data);
                } else {
                    mWebSocketChannel.sendMessage(data);
                }
            }
        });
    }

    /**
     * Common send step for every request and heartbeat. The requestId is read and the message
     * stored in msgMap before any network step, so even a fast reply can be matched. While
     * disconnected, each call issues connect again and parks the message: three requests before
     * connection give three connect calls and three msgRetry entries, later sent in that order.
     */
    private void sendMessage(String message) {
        JSONObject json = JSON.parseObject(message);
        long requestId = json.getLongValue("requestId");
        addMsgToQueue(requestId, message);

        if (!bConnnected) {
            mWebSocketChannel.connect(mServerAddr);
            msgRetry.add(message);
        } else {
            mWebSocketChannel.sendMessage(message);
        }
    }

    /**
     * Starts the loop by sending the first heartbeat; HeartbeatHandler produces every later round.
     */
    private void startChannelHeartbeat() {
        sendChannelHeartbeat();
    }

    /**
     * Sends one channel heartbeat and arms two timers: the next heartbeat in 10000 ms and an error
     * timeout in 5000 ms. If a successful CHANNEL_HEARTBEAT_RESP arrives at 1 s, it cancels the
     * timeout and the next heartbeat follows at 10 s. With no reply, the timeout fires at 5 s and
     * forces a reconnect.
     */
    private void sendChannelHeartbeat() {
        String data = ProtocolUtils.convertChannelHeartbeat(callInfo);

        sendMessage(data);
        heartbeatHandler.sendEmptyMessageDelayed(MSG_SEND_HEARTBEAT, HEARTBEAT_TIME);
        heartbeatHandler.sendEmptyMessageDelayed(MSG_ERROR_TIMEOUT, ERROR_TIMEOUT);
    }

    /**
     * Clears the close-timeout marker at once on the calling thread, then forwards the text
     * through handler. handleRecvMsg posts again, so dispatch runs two handler turns later, after
     * send tasks already queued.
     */
    @Override
    public void onWebSocketMsg(final String message) {
        removeTimeoutMsg();

        handler.post(new Runnable() {
            @Override
            public void run() {
                handleRecvMsg(message);
            }
        });

    }

    /**
     * Sets the flag and flushes msgRetry in one posted task, so any send task that runs after it
     * sees the flag true and goes straight to the channel.
     */
    @Override
    public void onWebSocketConnected() {
        Log.d(TAG, "onWebSocketConnected");
        handler.post(new Runnable() {
            @Override
            public void run() {
                bConnnected = true;
                resendMsg();
            }
        });
    }

    /**
     * Clears bConnnected immediately on the calling thread so new sends start parking, then
     * rebuilds and reconnects 1000 ms later through handleError.
     */
    @Override
    public void onWebSocketClose() {
        bConnnected = false;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleError();
            }
        }, 1000);
    }

    /**
     * Same recovery as a close: mark the link down now, reconnect one second later.
     */
    @Override
    public void onWebSocketError(String description) {
        Log.d(TAG, "onWebSocketError message=" + description);
        bConnnected = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleError();
            }
        }, 1000);
    }

    /**
     * Arms the MSG_CLOSE_TIMEOUT marker, then replaces the old channel object with a new one
     * before connecting. bConnnected stays false until the new channel reports it is connected.
     */
    private void handleError() {
        mWebSocketChannel = null;

        sendErrorTimeoutMsg();
        createWebsocketChannel();
        mWebSocketChannel.connect(mServerAddr);
    }

    /**
     * Finds the opcmd of the request a reply answers. Say a reply has requestId 7 and code 0, and
     * msgMap maps "7" to a request whose opcmd is N: the result is N. A non-zero code, or no
     * stored request for that id, gives -1, so callers' equality checks report failure. A missing
     * code field makes the int unboxing throw, which ends in handleRecvMsg's catch.
     */
    private int getReqMsgOpcmd(String message) {
        JSONObject json = JSON.parseObject(message);
        long requestId = json.getLongValue("requestId");
        int code = json.getInteger("code");

        int opcmd = -1;
        String msg = getMsg(requestId);
        if (code == 0) {
            if (msg != null) {
                JSONObject jsonRespone = JSON.parseObject(msg);
                opcmd = jsonRespone.getInteger("opcmd");
            }
        } else {
            opcmd = -1;
        }

        return opcmd;
    }

    /**
     * Each reply handler like this one compares the looked-up opcmd with the request code it
     * expects and passes the boolean to signalReceiver. It must run before removeMsg, otherwise
     * the lookup finds nothing; handleRecvMsg keeps that order.
     */
    private void handlerRecordMediaReplay(String message) {
        int opcmd = getReqMsgOpcmd(message);
        boolean bReplayResult = opcmd == Cmds.RECORD_MEDIA_REQ.getCode();

        signalReceiver.recvRecordMediaReplay(bReplayResult);
    }

    private void handleReportCallTimeCostReply(String message) {
        int opcmd = getReqMsgOpcmd(message);
        boolean bReplayResult = opcmd == Cmds.REPORT_CALL_TIME_COST_REQ.getCode();
        signalReceiver.recvAVCallTimeCostReportReply(bReplayResult);
    }

    private void handleReportCallQualityReply(String message) {
        int opcmd = getReqMsgOpcmd(message);
        boolean bReplayResult = opcmd == Cmds.REPORT_CALL_QUALITY_REQ.getCode();
        signalReceiver.recvAVCallQualityReportReply(bReplayResult);
    }

    /**
     * Pushed call notice: the whole message is converted and forwarded, with no msgMap lookup.
     */
    private void handleFunctionCallInfo(String message) {
        signalReceiver.recvFunctionCallInfo(ProtocolUtils.convertToStartFunctionCallInfo(message));
    }

    private void handleCreateFunctionCallReply(String message) {
        int opcmd = getReqMsgOpcmd(message);
        boolean bReplySuccess = opcmd == Cmds.FUNCTION_CALL_REQ.getCode();

        signalReceiver.recvCreateFunctionCallReply(bReplySuccess);
    }

    private void handleReplyFunctionCallReply(String message) {
        int opcmd = getReqMsgOpcmd(message);
        boolean bReplySuccess = opcmd == Cmds.FUNCTION_CALL_REPLY_REQ.getCode();

        signalReceiver.recvReplyFunctionCallReply(bReplySuccess);
    }

    private void handleExitAVCallReply(String message) {
        int opcmd = getReqMsgOpcmd(message);
        boolean bExitSuccess = opcmd == Cmds.EXIT_FUNCTION_CALL_REQ.getCode();

        signalReceiver.recvExitFunctionCallReply(bExitSuccess);
    }

    private void handleICEServerInfo(String message) {
        signalReceiver.recvICEServerInfo(ProtocolUtils.convertToAVCallICEServerInfo(message));
    }

    /**
     * Serves both SYNC_ICE_REQ and PEER_SDP_INFO pushes with one converter.
     */
    private void handleSyncIce(String message) {
        signalReceiver.recvAVCallConnectionInfo(ProtocolUtils.convertToAVCallICESdpCandidateInfo(message));
    }

    private void handleReportIceReply(String message) {
        int opcmd = getReqMsgOpcmd(message);
        boolean bReplySuccess = opcmd == Cmds.REPORT_ICE_REQ.getCode();
        signalReceiver.recvExchangeAVCallConnectionInfoReply(bReplySuccess);
    }

    private void handleHeartbeatCall(String message) {
        int opcmd = getReqMsgOpcmd(message);
        boolean bSuccess = opcmd == Cmds.HEARTBEAT_REQ.getCode();

        signalReceiver.recvHeartbeatReply(bSuccess);
    }

    /**
     * Unlike the other reply handlers, this one informs no receiver. A successful reply only
     * cancels the pending MSG_ERROR_TIMEOUT, which keeps the channel from being reset.
     */
    private void handleChannelHeartbeatCall(String message) {
        int opcmd = getReqMsgOpcmd(message);
        boolean bSuccess = opcmd == Cmds.CHANNEL_HEARTBEAT_REQ.getCode();

        if (bSuccess) {
            heartbeatHandler.removeMessages(MSG_ERROR_TIMEOUT);
        }
    }

    /**
     * On success, stores the token and roomId used by later ACKs before the receiver is told.
     * Failure is reported as a null reply object.
     */
    private void handleCreateSessionReply(String message) {
        int opcmd = getReqMsgOpcmd(message);
        boolean bCreateSuccess = opcmd == Cmds.CREATE_SESSION_REQ.getCode();

        if (bCreateSuccess) {
            CreateSessionRespInfo sessionInfo = ProtocolUtils.convertToCreateSessionRespInfo(message);
            token = sessionInfo.token;
            roomId = sessionInfo.roomId;
            signalReceiver.recvCreateSessionReply(sessionInfo);
        } else {
            signalReceiver.recvCreateSessionReply(null);
        }

    }

    private void handleExitSessionReply(String message) {
        int opcmd = getReqMsgOpcmd(message);
        boolean bSuccess = opcmd == Cmds.EXIT_SESSION_REQ.getCode();

        signalReceiver.recvExitSessionReply(bSuccess);
    }

    /**
     * On success only the token is updated, because roomId was already taken from the join
     * request. Failure reaches the receiver as null.
     */
    private void handleJoinSessionReply(String message) {
        int opcmd = getReqMsgOpcmd(message);
        boolean bJoinSuccess = opcmd == Cmds.JOIN_SESSION_REQ.getCode();

        if (bJoinSuccess) {
            JoinSessionRespInfo joinSessionRespInfo = ProtocolUtils.convertToJoinSessionRespInfo(message);
            this.token = joinSessionRespInfo.token;

            signalReceiver.recvJoinSessionReply(joinSessionRespInfo);
        } else {
            signalReceiver.recvJoinSessionReply(null);
        }

    }

    /**
     * Dispatches one received JSON message on handler. It reads opcmd and requestId, calls the
     * matching handler, removes the msgMap entry and, for pushed notices, sends an ACK echoing
     * requestId and opcmd. Any exception, such as malformed JSON or a missing opcmd, is logged and
     * the message dropped. With no signalReceiver the message is ignored and its msgMap entry
     * stays.
     */
    public void handleRecvMsg(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "handleRecvMsg message=" + message);

                try {
                    if (signalReceiver == null) {
                    } else {
                        JSONObject jsonObject = JSON.parseObject(message);

                        int opcmd = jsonObject.getInteger("opcmd");
                        long requestId = jsonObject.getLongValue("requestId");
                        if (signalReceiver == null) {
                            Log.d(TAG, "handleRecvMsg signalReceiver is null");

                        } else if (Cmds.REPORT_ICE_RSP.getCode() == opcmd) {
                            // Each branch calls its handler before removeMsg, because reply
                            // handlers look up the original request by requestId.
                            handleReportIceReply(message);
                            removeMsg(requestId);
                        } else if (Cmds.SYNC_ICE_REQ.getCode() == opcmd || Cmds.PEER_SDP_INFO.getCode() == opcmd) {
                            handleSyncIce(message);
                            removeMsg(requestId);
                            // Pushed messages are acknowledged after being forwarded; replies to
                            // this side's own requests never are.
                            sendACK(requestId, opcmd, null, null);
                        } else if (Cmds.HEARTBEAT_RSP.getCode() == opcmd) {
                            handleHeartbeatCall(message);
                            removeMsg(requestId);
                        } else if (Cmds.CHANNEL_HEARTBEAT_RESP.getCode() == opcmd) {
                            handleChannelHeartbeatCall(message);
                            removeMsg(requestId);
                        } else if (Cmds.SEND_TEXT_MESSAGE_RESP.getCode() == opcmd) {
                            handleMessageSendReply(message);
                            removeMsg(requestId);
                        } else if (Cmds.RECV_TEXT_MESSAGE.getCode() == opcmd) {
                            // The ACK for a received text message carries the sender's peerId and
                            // an extraInfo JSON holding msgId and the message type value.
                            MessageReceiveInfo messageReceiveInfo = ProtocolUtils.convertToMessageReceiveInfo(message);
                            JSONObject jsonObj = new JSONObject();
                            jsonObj.put("msgId", messageReceiveInfo.msgId);
                            jsonObj.put("type", messageReceiveInfo.messageType.getVal());
                            handleRecvMessage(messageReceiveInfo);
                            removeMsg(requestId);
                            sendACK(requestId, opcmd, messageReceiveInfo.peerId, jsonObj.toJSONString());
                        } else if (Cmds.CREATE_SESSION_RESP.getCode() == opcmd) {
                            handleCreateSessionReply(message);
                            removeMsg(requestId);
                        } else if (Cmds.JOIN_SESSION_RESP.getCode() == opcmd) {
                            handleJoinSessionReply(message);
                            removeMsg(requestId);
                        } else if (Cmds.EXIT_SESSION_RESP.getCode() == opcmd) {
                            handleExitSessionReply(message);
                            removeMsg(requestId);
                        } else if (Cmds.EXIT_SESSION_INFO.getCode() == opcmd || Cmds.SESSION_EXIT_INFO.getCode() == opcmd) {
                            handleExitSessionInfo(message);
                            removeMsg(requestId);
                            sendACK(requestId, opcmd, null, null);
                        } else if (Cmds.SESSION_NEWUSER_INFO.getCode() == opcmd) {
                            handleSessionNewUserInfo(message);
                            removeMsg(requestId);
                            sendACK(requestId, opcmd, null, null);
                        } else if (Cmds.FUNCTION_CALL_INFO.getCode() == opcmd) {
                            handleFunctionCallInfo(message);
                            removeMsg(requestId);
                            sendACK(requestId, opcmd, null, null);
                        } else if (Cmds.FUNCTION_CALL_RESP.getCode() == opcmd) {
                            handleCreateFunctionCallReply(message);
                            removeMsg(requestId);
                        } else if (Cmds.FUNCTION_CALL_REPLY_RESP.getCode() == opcmd) {
                            handleReplyFunctionCallReply(message);
                            removeMsg(requestId);
                        } else if (Cmds.EXIT_FUNCTION_CALL_RESP.getCode() == opcmd) {
                            handleExitAVCallReply(message);
                            removeMsg(requestId);
                        } else if (Cmds.EXIT_FUNCTION_CALL_INFO.getCode() == opcmd) {
                            handleExitFunctionCallInfo(message);
                            removeMsg(requestId);
                            sendACK(requestId, opcmd, null, null);
                        } else if (Cmds.ICE_SERVER_INFO.getCode() == opcmd) {
                            handleICEServerInfo(message);
                            removeMsg(requestId);
                        } else if (Cmds.FUNCTION_CALL_REPLY_INFO.getCode() == opcmd) {
                            handleFunctionCallReplyInfo(message);
                            removeMsg(requestId);
                            sendACK(requestId, opcmd, null, null);
                        } else if (Cmds.INVITE_JOIN_SESSION_RESP.getCode() == opcmd) {
                            handleInviteToJoinSessionReply(message);
                            removeMsg(requestId);
                        } else if (Cmds.REPLY_INVITE_JOIN_SESSION_RESP.getCode() == opcmd) {
                            handleReplyInviteToJoinSessionReply(message);
                            removeMsg(requestId);
                        } else if (Cmds.INVITE_JOIN_SESSION_INFO.getCode() == opcmd) {
                            // Invitation notices and invitation reply notices are forwarded
                            // without an ACK, unlike the other pushed notices.
                            handleInviteToJoinSessionInfo(message);
                            removeMsg(requestId);
                        } else if (Cmds.INVITE_JOIN_SESSION_REPLY.getCode() == opcmd) {
                            handleReplyToJoinSession(message);
                            removeMsg(requestId);
                        } else if (Cmds.COMMAND_ACK_RECV.getCode() == opcmd) {
                            // handleRecvCommandRecv has no body, so this branch only cleans msgMap
                            // and sends the ACK.
                            handleRecvCommandRecv(message);
                            removeMsg(requestId);
                            sendACK(requestId, opcmd, null, null);
                        } else if (Cmds.REPORT_CALL_QUALITY_RSP.getCode() == opcmd) {
                            handleReportCallQualityReply(message);
                            removeMsg(requestId);
                        } else if (Cmds.REPORT_CALL_TIME_COST_RSP.getCode() == opcmd) {
                            handleReportCallTimeCostReply(message);
                            removeMsg(requestId);
                        } else if (Cmds.RECORD_MEDIA_RSP.getCode() == opcmd) {
                            handlerRecordMediaReplay(message);
                            removeMsg(requestId);
                        } else {
                            // An unknown opcmd is dropped, but its requestId still clears any
                            // matching pending request.
                            removeMsg(requestId);
                        }
                    }
                } catch (Exception e) {
                    // Log only: the message is not retried and no receiver is told.
                    Log.d(TAG, "handleRecvMsg exp=" + e.toString());
                }
            }
        });
    }

    private void handleRecvCommandRecv(String message) {
    }

    private void handleReplyToJoinSession(String message) {
        signalReceiver.recvInviteToJoinSessionReplyInfo(ProtocolUtils.convertToInviteToJoinSessionReplyInfo(message));
    }

    private void handleInviteToJoinSessionInfo(String message) {
        signalReceiver.recvInviteToJoinSessionInfo(ProtocolUtils.convertToInviteToJoinSessionInfo(message));
    }

    /**
     * Success requires that the server code was 0 and the stored request was a
     * REPLY_INVITE_JOIN_SESSION_REQ.
     */
    private void handleReplyInviteToJoinSessionReply(String message) {
        int opcmd = getReqMsgOpcmd(message);
        boolean bReplySuccess = opcmd == Cmds.REPLY_INVITE_JOIN_SESSION_REQ.getCode();
        signalReceiver.recvReplyInviteToJoinSessionReply(bReplySuccess);
    }

    private void handleInviteToJoinSessionReply(String message) {
        int opcmd = getReqMsgOpcmd(message);
        boolean bReplySuccess = opcmd == Cmds.INVITE_JOIN_SESSION_REQ.getCode();
        signalReceiver.recvInviteToJoinSessionReply(bReplySuccess);
    }

    private void handleFunctionCallReplyInfo(String message) {
        signalReceiver.recvFunctionCallReplyInfo(ProtocolUtils.convertToReplyFunctionCallInfo(message));
    }

    /**
     * The exit notice goes through the same convertToFunctionCallInfo converter name as other call
     * info, not a dedicated exit type.
     */
    private void handleExitFunctionCallInfo(String message) {
        signalReceiver.recvExitFunctionCallInfo(ProtocolUtils.convertToFunctionCallInfo(message));
    }

    private void handleSessionNewUserInfo(String message) {
        signalReceiver.recvJoinSessionUser(ProtocolUtils.convertToJoinSessionUser(message));
    }

    /**
     * Success requires the stored request to have been a SEND_TEXT_MESSAGE_REQ and the reply code
     * to be 0.
     */
    private void handleMessageSendReply(String message) {
        int opcmd = getReqMsgOpcmd(message);
        boolean bReplySuccess = opcmd == Cmds.SEND_TEXT_MESSAGE_REQ.getCode();
        signalReceiver.recvMessageSendReply(bReplySuccess);
    }

    private void handleExitSessionInfo(String message) {
        signalReceiver.recvUserExitSessionInfo(ProtocolUtils.convertToUserExitSessionMessage(message));
    }

    private void handleRecvMessage(MessageReceiveInfo messageReceiveInfo) {
        signalReceiver.recvMessage(messageReceiveInfo);
    }

}
