/*
 * Sends signalling requests to a server as JSON text over a WebSocket and routes the server's
 * replies and notifications back to the signalReceiver inherited from SignalSender. Every request
 * method posts to one HandlerThread, where ProtocolUtils turns its argument into text. That text
 * is cached by requestId, a connection is opened on first use, and the text is sent at once or
 * queued until the socket opens. Incoming text is dispatched on its opcmd: replies are matched to
 * the cached request to confirm which request they answer, while notifications are filtered by the
 * session id saved from the create or join reply and are then acknowledged. The ConfigManager flag
 * alipayWssChannel picks the transport, either DefaultWebSocketClient through webSocketCallback or
 * WebSocketChannel through WebSocketChannelEvents, and both feed the same connect, error and close
 * handlers that run the retry budget.
 */
package com.alipay.mobile.artvc.websocket;

import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilesdk.socketcraft.api.DefaultWebSocketClient;
import com.alipay.android.phone.mobilesdk.socketcraft.api.WebSocketCallback;
import com.alipay.android.phone.mobilesdk.socketcraft.platform.logcat.SCLogCatInterface;
import com.alipay.mobile.artvc.config.ConfigManager;
import com.alipay.mobile.artvc.dragonfly.transfer.DeviceHeartbeatReq;
import com.alipay.mobile.artvc.dragonfly.transfer.DeviceHeartbeatResp;
import com.alipay.mobile.artvc.dragonfly.transfer.DeviceRegisterReq;
import com.alipay.mobile.artvc.dragonfly.transfer.DeviceRegisterResp;
import com.alipay.mobile.artvc.dragonfly.transfer.OnlineDevicesReq;
import com.alipay.mobile.artvc.dragonfly.transfer.OnlineDevicesResp;
import com.alipay.mobile.artvc.dragonfly.transfer.RoomCodeReq;
import com.alipay.mobile.artvc.dragonfly.transfer.RoomCodeResp;
import com.alipay.mobile.artvc.dragonfly.transfer.RoomInfoReq;
import com.alipay.mobile.artvc.dragonfly.transfer.RoomInfoResp;
import com.alipay.mobile.artvc.params.AckReqInfo;
import com.alipay.mobile.artvc.params.BaseResponseInfo;
import com.alipay.mobile.artvc.params.BaseStreamResponseInfo;
import com.alipay.mobile.artvc.params.CreateRoomReqInfo;
import com.alipay.mobile.artvc.params.CreateRoomRespInfo;
import com.alipay.mobile.artvc.params.FeedInfo;
import com.alipay.mobile.artvc.params.HeartbeatReqInfo;
import com.alipay.mobile.artvc.params.InviteNotifyInfo;
import com.alipay.mobile.artvc.params.InviteReqInfo;
import com.alipay.mobile.artvc.params.JoinRoomReqInfo;
import com.alipay.mobile.artvc.params.JoinRoomRespInfo;
import com.alipay.mobile.artvc.params.LeaveRoomReqInfo;
import com.alipay.mobile.artvc.params.Msg4Receive;
import com.alipay.mobile.artvc.params.Msg4SendReqInfo;
import com.alipay.mobile.artvc.params.P2PInfo;
import com.alipay.mobile.artvc.params.ParticipantInfo;
import com.alipay.mobile.artvc.params.PublishReqInfo;
import com.alipay.mobile.artvc.params.PublishRespInfo;
import com.alipay.mobile.artvc.params.QualityReportReqInfo;
import com.alipay.mobile.artvc.params.ReplyOfInviteNotifyInfo;
import com.alipay.mobile.artvc.params.ReplyOfInviteReqInfo;
import com.alipay.mobile.artvc.params.SubscribeReqInfo;
import com.alipay.mobile.artvc.params.SubscribeRespInfo;
import com.alipay.mobile.artvc.params.TimeReportReqInfo;
import com.alipay.mobile.artvc.params.UnpublishReqInfo;
import com.alipay.mobile.artvc.params.UnsubscribeReqInfo;
import com.alipay.mobile.artvc.transfer.SignalSender;
import com.alipay.mobile.artvccore.api.wrapper.log.Log;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Most mutable state (connection references, bConnnected, retry count) is read and written only
 * inside tasks run on the handler thread, so those tasks run one at a time in the order they were
 * posted.
 */
public class WebSocketProcessor extends SignalSender implements WebSocketChannel.WebSocketChannelEvents {

    /*================ WebSocket client ===============*/

    private static final String TAG = "WebSocketProcessor";
    /**
     * Set true only by the onWebSocketConnected task and false only by the onWebSocketClose task.
     * While it is false, sendMessage queues text in msgRetry instead of writing to a socket.
     */
    private boolean bConnnected = false;

    /**
     * Filled from the sessionId of a create-room or join-room reply. isMessageValid compares
     * notifications against it, and ack sends it. While it is still null, every notification fails
     * the check and is not delivered, but the ack is still sent.
     */
    private volatile String currentSessionId = null;

    /**
     * Uses the default server address held in mServerAddr.
     */
    public WebSocketProcessor(){
        this(null);
    }

    /**
     * Field initializers run before this body, so a non-null url replaces the default address and
     * a null one keeps it. The handler thread is started here because every public method and
     * callback posts to handler, which must exist before the first call.
     */
    public WebSocketProcessor(String url){

        if(url != null){
            mServerAddr = url;
        }

        handlerThread = new HandlerThread("WebSocketProcessor_handler_thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Connection for the WebSocketChannel transport. startConnectionSocket clears it together with
     * alipayWebSocketChannel, so at most one of the two is non-null at a time.
     */
    private WebSocketChannel mWebSocketChannel;
    /**
     * Connection for the DefaultWebSocketClient transport, used when alipayWssChannel is true.
     */
    private DefaultWebSocketClient alipayWebSocketChannel;
    private String mServerAddr = "wss://artvcroom.alipay.com/ws";
    private ConfigManager configManager = ConfigManager.getInstance();

    /**
     * Guards msgMap only. msgRetry is guarded by synchronizing on the list itself.
     */
    private Object mLock = new Object();

    private Handler handler = null;

    /**
     * Sent requests keyed by their requestId as a decimal string, so requestId 42 is stored under
     * "42". Reply handlers read the original request from here to learn its opcmd or msgId, and
     * handleRecvMsg removes the entry once a message with that requestId has been handled.
     */
    private LinkedHashMap<String, String> msgMap = new LinkedHashMap<>();

    //message waiting to send
    private final ArrayList<String> msgRetry = new ArrayList<>();

    private HandlerThread handlerThread;

    /**
     * Number of reconnect attempts allowed after an error while not connected. The budget is
     * refilled on each successful open.
     */
    private final int CONNECT_RETRY_TIMES = 3;
    private final int RETRY_INTERVAL = 2000;
    private int currentRetryTimes = CONNECT_RETRY_TIMES;

    /**
     * True only when neither transport holds a connection: before the first send, after a close or
     * a final error cleared the references, or after a failed start left both null.
     */
    private boolean needStartConnection(){
        return mWebSocketChannel == null && alipayWebSocketChannel == null;
    }

    /**
     * A second request with the same requestId overwrites the cached text of the first.
     */
    private void addMsgToQueue(long requestId, String msg){
        synchronized (mLock){
            msgMap.put(String.valueOf(requestId), msg);
        }
    }

    /**
     * Returns null when no request with this id is cached, for example after removeMsg has already
     * run for it.
     */
    private String getMsg(long requestId){
        synchronized (mLock){
            if(msgMap.containsKey(String.valueOf(requestId))){
                return msgMap.get(String.valueOf(requestId));
            } else {
                return null;
            }
        }
    }

    /**
     * Reads the reply's requestId (0 when absent, by getLongValue), looks up the cached request
     * and returns that request's opcmd. If no request is cached, or if parsing or unboxing a
     * missing opcmd throws, the result is -1. Example: a reply with opcmd 1002 and requestId 7,
     * where the cached request 7 has opcmd 1001, returns 1001, so handleCreateRoomReply accepts
     * it.
     */
    private int getReqMsgOpcmd(String msgInfo){
        JSONObject msgJsonObj = JSON.parseObject(msgInfo);
        long msgId = msgJsonObj.getLongValue("requestId");
        String srcMsg = getMsg(msgId);
        int ret = -1;
        if(srcMsg != null){
            try {
                JSONObject oriMsg = JSON.parseObject(srcMsg);
                ret = oriMsg.getInteger("opcmd");
            } catch (Exception e){

            }
        }
        return ret;
    }

    /**
     * Works the same way as getReqMsgOpcmd but returns the cached request's msgId field. It
     * returns -1 when nothing is cached for the reply's requestId, and 0 when the cached request
     * has no msgId.
     */
    private long getMsgId(String msgInfo){
        JSONObject msgJsonObj = JSON.parseObject(msgInfo);
        long msgId = msgJsonObj.getLongValue("requestId");
        String srcMsg = getMsg(msgId);
        long ret = -1;
        if(srcMsg != null){
            try {
                JSONObject oriMsg = JSON.parseObject(srcMsg);
                ret = oriMsg.getLongValue("msgId");
            } catch (Exception e){

            }
        }
        return ret;
    }

    private void removeMsg(long requestId){
        synchronized (mLock){
            if(msgMap.containsKey(String.valueOf(requestId))){
                msgMap.remove(String.valueOf(requestId));
            }
        }
    }

    /**
     * Ordinary requests are cached so their replies can be matched later.
     */
    private void sendMessage(String text){
        sendMessage(text, true);
    }

    /**
     * needCache is false only for acks, so acks never enter msgMap. The text must parse as JSON
     * when it is cached, because its requestId is read here.
     */
    private void sendMessage(String text, boolean needCache){
        if(text == null){
            Log.D(TAG, "sendMessage failed with msg == null");
            return;
        }

        // Caching happens before any send so the entry exists by the time a reply is dispatched,
        // and queued messages are cached too.
        if(needCache){
            JSONObject msgJsonObj = JSON.parseObject(text);
            addMsgToQueue(msgJsonObj.getLongValue("requestId"), text);
        }

        // The connection opens on demand at the first send after construction or after the
        // references were cleared.
        if(needStartConnection()){
            startConnectionSocket();
        }

        // Text sent before the open callback waits in msgRetry, and resendMsg flushes it in
        // arrival order once connected.
        if(!bConnnected){
            synchronized (msgRetry){
                msgRetry.add(text);
            }
        } else {
            sendMessageOverConnection(text);
        }
    }

    /**
     * The transport is chosen by reading the config flag at send time. If the chosen connection
     * reference is null, nothing is sent and the text is not queued.
     */
    private void sendMessageOverConnection(String text){
        if(configManager.getCommonConfig().alipayWssChannel){
            if(alipayWebSocketChannel != null){
                alipayWebSocketChannel.send(text);
            }
        } else {
            if(mWebSocketChannel != null){
                mWebSocketChannel.sendMessage(text);
            }
        }
    }

    /**
     * Writes every queued text in insertion order and then empties the list, holding the list's
     * lock throughout so no text can be added in between.
     */
    private void resendMsg(){
        synchronized (msgRetry){
            for(String msg : msgRetry){
                if(configManager.getCommonConfig().alipayWssChannel){
                    alipayWebSocketChannel.send(msg);
                } else {
                    mWebSocketChannel.sendMessage(msg);
                }
            }
            msgRetry.clear();
        }
    }

    private void startConnectionSocket(){
        mWebSocketChannel = null;
        alipayWebSocketChannel = null;

        if(mServerAddr == null || mServerAddr.length() == 0){
            if(signalReceiver != null){
                signalReceiver.onError(-1005, "the server addr is null");
            }
            return;
        }

        if(configManager.getCommonConfig().alipayWssChannel){
            URI uri = null;
            try {
                uri = new URI(mServerAddr);
            } catch (URISyntaxException e) {
                Log.E(TAG, "serverUri invalid, " + e.getMessage());
            }
            if(uri != null){
                // The DefaultWebSocketClient receives an empty header map, and its events arrive
                // through webSocketCallback.
                Map<String, String> headMap = new HashMap<>(1);
                alipayWebSocketChannel = new DefaultWebSocketClient(uri, headMap, webSocketCallback);
                try {
                    if(mServerAddr.startsWith("ws://")){
                        alipayWebSocketChannel.connect();
                    } else if(mServerAddr.startsWith("wss://")){
                        alipayWebSocketChannel.connectWithSSL();
                    } else {
                        Log.E(TAG, "url error, not ws::// or wss://, url = " + mServerAddr);
                        alipayWebSocketChannel = null;
                        if(signalReceiver != null){
                            signalReceiver.onError(-1005, "server addr invalid, " + mServerAddr);
                        }
                    }
                } catch (Exception e){
                    Log.E(TAG, "connect error, " + e.getMessage());
                    alipayWebSocketChannel = null;
                    if(signalReceiver != null){
                        signalReceiver.onError(-1005, "connect error, " + e.getMessage());
                    }
                }
            } else {
                if(signalReceiver != null){
                    signalReceiver.onError(-1005, "server addr invalid, " + mServerAddr);
                }
            }

        } else {
            // WebSocketChannel reports back through this object's WebSocketChannelEvents methods
            // and is given handler.
            mWebSocketChannel = new WebSocketChannel(handler, this);
            mWebSocketChannel.connect(mServerAddr);
        }
    }

    /**
     * Only drops the references. A later sendMessage then finds needStartConnection true and opens
     * a new connection.
     */
    private void closeConnectionSocket(){
        if(mWebSocketChannel != null){
            mWebSocketChannel = null;
        }
        if(alipayWebSocketChannel != null){
            alipayWebSocketChannel = null;
        }
    }

    /**
     * Adapts DefaultWebSocketClient events to the same WebSocketChannelEvents methods the other
     * transport uses. A close is reported as code -1 with fixed text, and binary frames are
     * ignored.
     */
    private WebSocketCallback webSocketCallback = new WebSocketCallback() {
        @Override
        public void onSocketClose() {
            onWebSocketClose(-1, "socket close");
        }

        @Override
        public void onSocketError(String msg) {
            onWebSocketError(msg);
        }

        @Override
        public void onSocketMessage(String s) {
            onWebSocketMsg(s);
        }

        @Override
        public void onSocketMessage(ByteBuffer bytes) {

        }

        @Override
        public void onSocketOpen() {
            onWebSocketConnected();
        }
    };

    /**
     * Maps each log level of the socket library's logging interface to the matching Log wrapper
     * call. Where a Throwable is given, its message is appended to or replaces the text.
     */
    private SCLogCatInterface logcatImpl = new SCLogCatInterface() {
        @Override
        public void debug(String tag, String msg) {
            Log.D(tag, msg);
        }

        @Override
        public void error(String tag, String msg) {
            Log.E(tag, msg);
        }

        @Override
        public void error(String tag, String msg, Throwable throwable) {
            Log.E(tag, msg + ", " + throwable.getMessage());
        }

        @Override
        public void error(String tag, Throwable throwable) {
            Log.E(tag, throwable.getMessage());
        }

        @Override
        public void info(String tag, String msg) {
            Log.I(tag, msg);
        }

        @Override
        public void printError(String tag, Throwable throwable) {
            Log.I(tag, throwable.getMessage());
        }

        @Override
        public void printInfo(String tag, String msg) {
            Log.I(tag, msg);
        }

        @Override
        public void verbose(String tag, String msg) {
            Log.V(tag, msg);
        }

        @Override
        public void warn(String tag, String msg) {
            Log.W(tag, msg);
        }

        @Override
        public void warn(String tag, String msg, Throwable throwable) {
            Log.W(tag, msg + ", " + throwable.getMessage());
        }

        @Override
        public void warn(String tag, Throwable throwable) {
            Log.W(tag, throwable.getMessage());
        }
    };

    /*================ WebSocket client ===============*/


    /*================ Msg handle ===============*/

    private void ack(final long msgId){

        // The ack is built on the handler thread, and the session id is read when the task runs.
        // ackRequestId is the requestId of the notification being acknowledged, and the ack is
        // sent uncached.
        handler.post(new Runnable() {
            @Override
            public void run() {
                AckReqInfo ackReqInfo = new AckReqInfo();
                ackReqInfo.ackRequestId = msgId;
                ackReqInfo.sessionId = currentSessionId;

                String msg = ProtocolUtils.convertAckReqInfo(ackReqInfo);
                sendMessage(msg, false);
            }
        });
    }

    /*
    * @return 消息中携带的 sessionId 是否与当前 processor 中所保存的 sessionId 一致
    * */
    private boolean isMessageValid(JSONObject msgJsonObj){
        // Returns false when the message has no sessionId, when currentSessionId is still null, or
        // when the two differ.
        boolean ret = false;
        try {
            String sessionId = msgJsonObj.getString("sessionId");
            if(sessionId != null){
                ret = sessionId.equals(currentSessionId);
            }
        } catch (Exception e){

        }
        return ret;
    }

    /**
     * Parsing and dispatch run on the handler thread. When signalReceiver is null the message is
     * dropped and its cached request, if any, stays in msgMap. A message without opcmd fails on
     * unboxing and falls into the catch, which logs it, so nothing is removed and no ack is sent.
     */
    public void handleRecvMsg(final String msg){
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.D(TAG, "handleRecvMsg message=" + msg);
                try {
                    if(signalReceiver == null){
                        Log.D(TAG, "handleRecvMsg signalReceiver is null");

                        return;
                    }

                    JSONObject msgJsonObj = JSON.parseObject(msg);
                    int opcmd = msgJsonObj.getInteger("opcmd");
                    long requestId = msgJsonObj.getLongValue("requestId");

                    // only notifications are acknowledged
                    boolean shouldAck = false;

                    // Reply opcmds are matched here. Each reply handler then checks that the
                    // cached request's opcmd is the reply's value minus one (for example 1004
                    // against 1003) before delivering anything.
                    if(1004 == opcmd){
                        handleJoinRoomReply(msg);
                    } else if(1002 == opcmd){
                        handleCreateRoomReply(msg);
                    } else if(1006 == opcmd){
                        handleLeaveRoomReply(msg);
                    } else if(1008 == opcmd){
                        handlePublishReply(msg);
                    } else if(1010 == opcmd){
                        handleSubscribeReply(msg);
                    } else if(1012 == opcmd){
                        handleTransferP2PInfoReply(msg);
                    } else if(1014 == opcmd){
                        handleUnpublishReply(msg);
                    } else if(1016 == opcmd){
                        handleUnsubscribeReply(msg);
                    } else if(1018 == opcmd){
                        handleHeartbeatReply(msg);
                    } else if(1022 == opcmd){
                        handleQualityStatisticReply(msg);
                    } else if(1024 == opcmd){
                        handleTimeStatisticReply(msg);
                    } else if(1026 == opcmd){
                        handleInviteReply(msg);
                    } else if(1028 == opcmd){
                        handleReplyOfInviteReply(msg);
                    } else if(1238 == opcmd){
                        handleInviteNotify(msg);
                    } else if(1222 == opcmd){//通知类
                        handleOtherUsers(msg);
                        shouldAck = true;
                    } else if(1224 == opcmd){
                        handleNewUser(msg);
                        shouldAck = true;
                    } else if(1226 == opcmd){
                        handleNewPublisher(msg);
                        shouldAck = true;
                    } else if(1228 == opcmd){
                        handleP2PInfo(msg);
                        shouldAck = true;
                    } else if(1230 == opcmd){
                        handleCancelPublish(msg);
                        shouldAck = true;
                    } else if(1232 == opcmd){
                        handleNewSubscribe(msg);
                        shouldAck = true;
                    } else if(1234 == opcmd){
                        handleUserLeaves(msg);
                        shouldAck = true;
                    } else if(1236 == opcmd){
                        handleCancelSubscribe(msg);
                        shouldAck = true;
                    } else if(1240 == opcmd){
                        handleReplyOfInviteNotify(msg);
                        shouldAck = true;
                    } else if(1202 == opcmd){
                        handleDeviceRegisterResponse(msg);
                    } else if(1204 == opcmd){
                        handleDeviceHeartbeatResponse(msg);
                    } else if(1206 == opcmd){
                        handleOnlineDevideResponse(msg);
                    } else if(1208 == opcmd){
                        handleRoomCodeResponse(msg);
                    } else if(1210 == opcmd){
                        handleRoomInfoResponse(msg);
                    } else if(1242 == opcmd){
                        handleMsgNotify(msg);
                        shouldAck = true;
                    } else if(1030 == opcmd){
                        handleMsgResponse(msg);
                    } else if(1244 == opcmd){
                        handleRecordFinish(msg);
                        shouldAck = true;
                    }

                    // Removal comes after dispatch because reply handlers need the cached request
                    // through getReqMsgOpcmd and getMsgId. An unrecognised opcmd still clears its
                    // requestId entry.
                    removeMsg(requestId);

                    // The ack carries the notification's own requestId. It is sent even when
                    // isMessageValid rejected the notification.
                    if(shouldAck){
                        ack(requestId);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    Log.E(TAG, "msg = " + msg);
                    Log.E(TAG, "handleRecvMsg exp=" + e.toString());
                }
            }
        });
    }

    /**
     * The session id is saved before delivery so that notifications arriving after this reply pass
     * isMessageValid. A reply whose request is no longer cached gets -1 and is ignored.
     */
    private void handleCreateRoomReply(String msg){
        int opcmd = getReqMsgOpcmd(msg);
        if(1001 == opcmd){
            CreateRoomRespInfo createRoomRespInfo = ProtocolUtils.convertToCreateRoomRespInfo(msg);
            currentSessionId = createRoomRespInfo.sessionId;

            signalReceiver.recvCreateRoomReply(createRoomRespInfo);
        }
    }

    /**
     * Like the other device and room lookups below, delivers the converted response only when the
     * cached request carries the paired opcmd.
     */
    private void handleDeviceRegisterResponse(String msg){
        int opcmd = getReqMsgOpcmd(msg);
        if(1201 == opcmd){
            DeviceRegisterResp resp = ProtocolUtils.convertToDeviceRegisterResp(msg);
            signalReceiver.recvDeviceRegisterReply(resp);
        }
    }

    private void handleDeviceHeartbeatResponse(String msg){
        int opcmd = getReqMsgOpcmd(msg);
        if(1203 == opcmd){
            DeviceHeartbeatResp resp = ProtocolUtils.convertToDeviceHeartbeatResp(msg);
            signalReceiver.recvDeviceHeartbeatReply(resp);
        }
    }

    private void handleOnlineDevideResponse(String msg){
        int opcmd = getReqMsgOpcmd(msg);
        if(1205 == opcmd){
            OnlineDevicesResp resp = ProtocolUtils.convertToOnlineDevicesResp(msg);
            signalReceiver.recvOnlineDevices(resp);
        }
    }

    private void handleRoomCodeResponse(String msg){
        int opcdm = getReqMsgOpcmd(msg);
        if(1207 == opcdm){
            RoomCodeResp resp = ProtocolUtils.convertToRoomCodeResp(msg);
            signalReceiver.recvRoomCode(resp);
        }
    }

    private void handleRoomInfoResponse(String msg){
        int opcdm = getReqMsgOpcmd(msg);
        if(1209 == opcdm){
            RoomInfoResp resp = ProtocolUtils.convertToRoomInfoResp(msg);
            signalReceiver.recvRoomInfo(resp);
        }
    }

    /**
     * Like create-room, a matching join reply replaces currentSessionId before the receiver is
     * called.
     */
    private void handleJoinRoomReply(String msg){
        int opcmd = getReqMsgOpcmd(msg);
        if(1003 == opcmd){
            JoinRoomRespInfo joinRoomRespInfo = ProtocolUtils.convertToJoinRoomRespInfo(msg);
            currentSessionId = joinRoomRespInfo.sessionId;

            signalReceiver.recvJoinRoomReply(joinRoomRespInfo);
        }
    }

    /**
     * The leave reply does not clear currentSessionId, so notifications carrying the old session
     * id keep passing the check.
     */
    private void handleLeaveRoomReply(String msg){
        int opcmd = getReqMsgOpcmd(msg);
        if(1005 == opcmd){
            BaseResponseInfo responseInfo = ProtocolUtils.convertToBaseResponseInfo(msg);
            signalReceiver.recvLeaveRoomReply(responseInfo);
        }
    }

    private void handlePublishReply(String msg){
        int opcmd = getReqMsgOpcmd(msg);
        if(1007 == opcmd){
            PublishRespInfo publishRespInfo = ProtocolUtils.convertToPublishRespInfo(msg);
            signalReceiver.recvPublishReply(publishRespInfo);
        }
    }

    private void handleSubscribeReply(String msg){
        int opcmd = getReqMsgOpcmd(msg);
        if(1009 == opcmd){
            SubscribeRespInfo subscribeRespInfo = ProtocolUtils.convertToSubscribeRespInfo(msg);
            signalReceiver.recvSubscribeReply(subscribeRespInfo);
        }
    }

    private void handleTransferP2PInfoReply(String msg){
        int opcmd = getReqMsgOpcmd(msg);
        if(1011 == opcmd){
            BaseStreamResponseInfo responseInfo = ProtocolUtils.convertToBaseStreamResponseInfo(msg);
            signalReceiver.recvTransferP2PInfoReply(responseInfo);
        }
    }

    private void handleUnpublishReply(String msg){
        int opcmd = getReqMsgOpcmd(msg);
        if(1013 == opcmd){
            BaseStreamResponseInfo responseInfo = ProtocolUtils.convertToBaseStreamResponseInfo(msg);
            signalReceiver.recvUnpublishReply(responseInfo);
        }
    }

    private void handleUnsubscribeReply(String msg){
        int opcmd = getReqMsgOpcmd(msg);
        if(1015 == opcmd){
            BaseStreamResponseInfo responseInfo = ProtocolUtils.convertToBaseStreamResponseInfo(msg);
            signalReceiver.recvUnsubscribeReply(responseInfo);
        }
    }

    private void handleHeartbeatReply(String msg){
        int opcmd = getReqMsgOpcmd(msg);
        if(1017 == opcmd){
            BaseResponseInfo responseInfo = ProtocolUtils.convertToBaseResponseInfo(msg);
            signalReceiver.recvHeartbeatReply(responseInfo);
        }
    }

    private void handleQualityStatisticReply(String msg){
        int opcmd = getReqMsgOpcmd(msg);
        if(1021 == opcmd){
            BaseStreamResponseInfo responseInfo = ProtocolUtils.convertToBaseStreamResponseInfo(msg);
            signalReceiver.recvQualityStatisticReply(responseInfo);
        }
    }

    private void handleTimeStatisticReply(String msg){
        int opcmd = getReqMsgOpcmd(msg);
        if(1023 == opcmd){
            BaseStreamResponseInfo responseInfo = ProtocolUtils.convertToBaseStreamResponseInfo(msg);
            signalReceiver.recvTimeStatisticReply(responseInfo);
        }
    }

    /**
     * inviteId is read from the raw message only when conversion produced a response, otherwise
     * null is passed along with it.
     */
    private void handleInviteReply(String msg){
        int opcmd = getReqMsgOpcmd(msg);
        if(1025 == opcmd){
            BaseResponseInfo responseInfo = ProtocolUtils.convertToBaseResponseInfo(msg);
            String inviteTaskId = null;

            if(responseInfo != null){
                JSONObject jsonObject = JSON.parseObject(msg);
                inviteTaskId = jsonObject.getString("inviteId");
            }

            signalReceiver.recvInviteReply(responseInfo, inviteTaskId);
        }
    }

    /**
     * Same pairing and inviteId extraction as handleInviteReply, for the reply to the invite
     * answer.
     */
    private void handleReplyOfInviteReply(String msg){
        int opcmd = getReqMsgOpcmd(msg);
        if(1027 == opcmd){
            BaseResponseInfo responseInfo = ProtocolUtils.convertToBaseResponseInfo(msg);
            String inviteTaskId = null;

            if(responseInfo != null){
                JSONObject jsonObject = JSON.parseObject(msg);
                inviteTaskId = jsonObject.getString("inviteId");
            }

            signalReceiver.recvReplyOfInviteReply(responseInfo, inviteTaskId);
        }
    }

    /**
     * Unlike the other notifications, this one is delivered without a session check and is not
     * acknowledged by handleRecvMsg.
     */
    private void handleInviteNotify(String msg){
        InviteNotifyInfo inviteNotifyInfo = ProtocolUtils.convertToInviteNotifyInfo(msg);
        signalReceiver.recvInviteNotify(inviteNotifyInfo);
    }

    /**
     * Each participant's publish entries become FeedInfo objects owned by that participant's uid,
     * while subscribe entries take the publisher from feedUid. A missing participants, publish or
     * subscribe array makes size() throw, which ends in the handleRecvMsg catch with no delivery,
     * removal or ack.
     */
    private void handleOtherUsers(String msg){
        JSONObject msgJsonObj = JSON.parseObject(msg);
        List<ParticipantInfo> users = new ArrayList<>();
        if(isMessageValid(msgJsonObj)){
            JSONArray participants = msgJsonObj.getJSONArray("participants");
            for(int i = 0 ; i < participants.size(); ++i){
                ParticipantInfo participantInfo = new ParticipantInfo();
                participantInfo.uid = participants.getJSONObject(i).getString("uid");
                participantInfo.userType = participants.getJSONObject(i).getIntValue("userType");

                JSONArray publishList = participants.getJSONObject(i).getJSONArray("publish");
                for(int j = 0; j < publishList.size(); ++j){
                    JSONObject oneFeed = publishList.getJSONObject(j);
                    participantInfo.feedList.add(new FeedInfo(participantInfo.uid, oneFeed.getString("feedId"),oneFeed.getString("tag")));
                }

                JSONArray subscribeList = participants.getJSONObject(i).getJSONArray("subscribe");
                for(int j = 0; j < subscribeList.size(); ++j){
                    JSONObject oneFeed = subscribeList.getJSONObject(j);
                    participantInfo.subscribeIdList.add(new FeedInfo(oneFeed.getString("feedUid"), oneFeed.getString("feedId"),oneFeed.getString("tag")));
                }

                users.add(participantInfo);
            }

            signalReceiver.recvParticipantsInfoNotify(users);
        }

    }

    /**
     * A missing userType reads as 0 by getIntValue.
     */
    private void handleNewUser(String msg){
        JSONObject msgJsonObj = JSON.parseObject(msg);
        if(isMessageValid(msgJsonObj)){
            String uid = msgJsonObj.getString("participant");
            int userType = msgJsonObj.getIntValue("userType");

            signalReceiver.recvNewParticipantNotify(uid, userType);
        }
    }

    /**
     * If feed is missing, the NPE is caught and null is delivered in place of a partly filled
     * FeedInfo.
     */
    private void handleNewPublisher(String msg){
        JSONObject msgJsonObj = JSON.parseObject(msg);
        if(isMessageValid(msgJsonObj)){
            FeedInfo feedInfo = new FeedInfo();
            try {
                JSONObject tmpFeed = msgJsonObj.getJSONObject("feed");

                feedInfo.uid = tmpFeed.getString("uid");
                feedInfo.feedId = tmpFeed.getString("feedId");
                feedInfo.tag = tmpFeed.getString("tag");
                feedInfo.userType = tmpFeed.getIntValue("userType");
            } catch (Exception e){
                Log.E(TAG, "handleNewPublisher, " + e.getMessage());
                feedInfo = null;
            }

            signalReceiver.recvNewPublisherNotify(feedInfo);
        }
    }

    /**
     * Unlike handleNewPublisher, tag is not read, so it stays as FeedInfo's constructor left it.
     */
    private void handleCancelPublish(String msg){
        JSONObject msgJsonObj = JSON.parseObject(msg);
        if(isMessageValid(msgJsonObj)){
            FeedInfo feedInfo = new FeedInfo();
            try {
                JSONObject tmpFeed = msgJsonObj.getJSONObject("feed");

                feedInfo.uid = tmpFeed.getString("uid");
                feedInfo.feedId = tmpFeed.getString("feedId");
                feedInfo.userType = tmpFeed.getIntValue("userType");
            } catch (Exception e){
                Log.E(TAG, "handleCancelPublish, " + e.getMessage());
                feedInfo = null;
            }

            signalReceiver.recvCancelPublisherNotify(feedInfo);
        }
    }

    /**
     * On any failure all three values are reset together, so the receiver sees either a complete
     * set or null, 0 and null.
     */
    private void handleNewSubscribe(String msg){
        JSONObject msgJsonObj = JSON.parseObject(msg);
        if(isMessageValid(msgJsonObj)){
            String subscriber = null;
            int userType = 0;
            FeedInfo feedInfo = new FeedInfo();

            try{
                subscriber = msgJsonObj.getString("subscriber");
                userType = msgJsonObj.getIntValue("userType");
                JSONObject tmpFeed = msgJsonObj.getJSONObject("feed");

                feedInfo.uid = tmpFeed.getString("uid");
                feedInfo.feedId = tmpFeed.getString("feedId");
            } catch (Exception e){
                Log.E(TAG, "handleNewSubscribe, " + e.getMessage());
                subscriber = null;
                userType = 0;
                feedInfo = null;
            }

            signalReceiver.recvNewSubscriberNotify(subscriber, userType, feedInfo);
        }
    }

    private void handleUserLeaves(String msg){
        JSONObject msgJsonObj = JSON.parseObject(msg);

        if(isMessageValid(msgJsonObj)){
            String uid = null;
            int type = 0;
            int userType = 0;

            try {
                uid = msgJsonObj.getString("participant");
                type = msgJsonObj.getIntValue("exitType");
                userType = msgJsonObj.getIntValue("userType");
            } catch (Exception e){
                Log.E(TAG, "handleUserLeaves, " + e.getMessage());
                uid = null;
                type = 0;
                userType = 0;
            }

            signalReceiver.recvLeaveRoomParticipantNotify(uid, type, userType);
        }
    }

    /**
     * Failures are swallowed without reset, so values read before the throw are kept. For example,
     * with no feed object the subscriber and userType are delivered together with an empty,
     * non-null FeedInfo.
     */
    private void handleCancelSubscribe(String msg){
        JSONObject msgJsonObj = JSON.parseObject(msg);
        if(isMessageValid(msgJsonObj)){
            String subscriber = null;
            int userType = 0;
            FeedInfo feedInfo = new FeedInfo();

            try{
                subscriber = msgJsonObj.getString("unsubscriber");
                userType = msgJsonObj.getIntValue("userType");
                JSONObject tmpFeed = msgJsonObj.getJSONObject("feed");

                feedInfo.uid = tmpFeed.getString("uid");
                feedInfo.feedId = tmpFeed.getString("feedId");
            } catch (Exception e){

            }

            signalReceiver.recvCancelSubscribeNotify(subscriber, userType, feedInfo);
        }
    }

    /**
     * audioEnable and videoEnable become true only when the value is exactly 1. Without inviteInfo
     * both keep whatever the new ReplyOfInviteNotifyInfo holds.
     */
    private void handleReplyOfInviteNotify(String msg){
        JSONObject msgJsonObj = JSON.parseObject(msg);
        if(isMessageValid(msgJsonObj)){
            ReplyOfInviteNotifyInfo notifyInfo = new ReplyOfInviteNotifyInfo();
            notifyInfo.roomId = msgJsonObj.getString("roomId");
            notifyInfo.invitee = msgJsonObj.getString("invitee");
            notifyInfo.reply = msgJsonObj.getIntValue("reply");
            notifyInfo.inviteTaskId = msgJsonObj.getString("inviteId");

            JSONObject tmpInfo = msgJsonObj.getJSONObject("inviteInfo");
            if(tmpInfo != null){
                boolean audioEnable = tmpInfo.getIntValue("audioEnable") == 1;
                boolean videoEnable = tmpInfo.getIntValue("videoEnable") == 1;

                notifyInfo.audioEnable = audioEnable;
                notifyInfo.videoEnable = videoEnable;
            }

            signalReceiver.recvReplyOfInviteNotify(notifyInfo);
        }
    }

    /**
     * Field mapping is left to ProtocolUtils.convertToP2PInfo, which receives the parsed object
     * rather than the raw text.
     */
    private void handleP2PInfo(String msg){
        JSONObject msgJsonObj = JSON.parseObject(msg);

        if(isMessageValid(msgJsonObj)){
            P2PInfo info = ProtocolUtils.convertToP2PInfo(msgJsonObj);
            signalReceiver.recvP2PInfoNotify(info);
        }
    }

    /**
     * Missing msgId or timestamp read as 0 through getLongValue.
     */
    private void handleMsgNotify(String msg){
        JSONObject msgJsonObj = JSON.parseObject(msg);
        if(isMessageValid(msgJsonObj)){
            Msg4Receive receiver = new Msg4Receive();
            receiver.msg = msgJsonObj.getString("msg");
            receiver.user = msgJsonObj.getString("uid");
            receiver.msgId = msgJsonObj.getLongValue("msgId");
            receiver.timestamp = msgJsonObj.getLongValue("timestamp");

            signalReceiver.recvMsgNotify(receiver);
        }
    }

    /**
     * The msgId comes from the original send request in msgMap, not from the reply, because the
     * reply is matched by requestId.
     */
    private void handleMsgResponse(String msg){
        int opcmd = getReqMsgOpcmd(msg);
        if(1029 == opcmd){
            BaseResponseInfo responseInfo = ProtocolUtils.convertToBaseResponseInfo(msg);
            long msgId = getMsgId(msg);
            signalReceiver.recvMsgSendReply(responseInfo, msgId);
        }
    }

    /**
     * The recordId is passed along as a string, null when absent.
     */
    private void handleRecordFinish(String msg){
        JSONObject msgJsonObj = JSON.parseObject(msg);
        if(isMessageValid(msgJsonObj)){
            String recordId = msgJsonObj.getString("recordId");
            signalReceiver.recvRecordFinishNotify(recordId);
        }
    }

    /*================ Msg handle ===============*/


    /*================ PUBLIC METHOD ===============*/

    @Override
    public void deviceRegister(final DeviceRegisterReq req){
        // This and the request methods below do conversion and sending on the handler thread, so
        // requests go out in the order the methods were called, whatever thread they were called
        // from.
        handler.post(new Runnable() {
            @Override
            public void run() {
                String msg = ProtocolUtils.convertDeviceRegisterReq(req);
                sendMessage(msg);
            }
        });
    }

    @Override
    public void deviceHeartbeat(final DeviceHeartbeatReq req){
        handler.post(new Runnable() {
            @Override
            public void run() {
                String msg = ProtocolUtils.convertDeviceHeartbeatReq(req);
                sendMessage(msg);
            }
        });
    }

    @Override
    public void getOnlineDevices(final OnlineDevicesReq req){
        handler.post(new Runnable() {
            @Override
            public void run() {
                String msg = ProtocolUtils.convertOnlineDevicesReq(req);
                sendMessage(msg);
            }
        });
    }

    @Override
    public void getRoomCode(final RoomCodeReq req){
        handler.post(new Runnable() {
            @Override
            public void run() {
                String msg = ProtocolUtils.convertRoomCodeReq(req);
                sendMessage(msg);
            }
        });
    }

    @Override
    public void getRoomInfo(final RoomInfoReq req){
        handler.post(new Runnable() {
            @Override
            public void run() {
                String msg = ProtocolUtils.convertRoomInfoReq(req);
                sendMessage(msg);
            }
        });
    }

    @Override
    public void sendMessage(final Msg4SendReqInfo msg){
        handler.post(new Runnable() {
            @Override
            public void run() {
                String msgStr = ProtocolUtils.convertMsg4SendReqInfo(msg);
                sendMessage(msgStr);
            }
        });
    }

    @Override
    public void unsubscribe(final UnsubscribeReqInfo reqInfo){
        handler.post(new Runnable() {
            @Override
            public void run() {
                String msg = ProtocolUtils.convertUnsubscribeReqInfo(reqInfo);
                sendMessage(msg);
            }
        });
    }

    @Override
    public void unpublish(final UnpublishReqInfo reqInfo){
        handler.post(new Runnable() {
            @Override
            public void run() {
                String msg = ProtocolUtils.convertUnpublishReqInfo(reqInfo);
                sendMessage(msg);
            }
        });
    }

    @Override
    public void heartbeat(final HeartbeatReqInfo heartbeatReqInfo){
        handler.post(new Runnable() {
            @Override
            public void run() {
                String msg = ProtocolUtils.convertHeartbeatReqInfo(heartbeatReqInfo);
                sendMessage(msg);
            }
        });
    }

    @Override
    public void qualityStatistic(final QualityReportReqInfo qualityReportReqInfo){
        handler.post(new Runnable() {
            @Override
            public void run() {
                String msg = ProtocolUtils.convertQualityReportReqInfo(qualityReportReqInfo);
                sendMessage(msg);
            }
        });
    }

    @Override
    public void createRoom(final CreateRoomReqInfo reqInfo){
        handler.post(new Runnable() {
            @Override
            public void run() {
                String msg = ProtocolUtils.convertCreateRoomReqInfo(reqInfo);
                // Clearing the queue first discards any requests still waiting for the socket, so
                // the create request is queued ahead of anything sent after it. Their msgMap
                // entries are left in place.
                synchronized (msgRetry){
                    msgRetry.clear();
                }
                sendMessage(msg);
            }
        });
    }

    @Override
    public void joinRoom(final JoinRoomReqInfo reqInfo){
        handler.post(new Runnable() {
            @Override
            public void run() {
                String msg = ProtocolUtils.convertJoinRoomReqInfo(reqInfo);
                // Same queue reset as createRoom, applied before the join request.
                synchronized (msgRetry){
                    msgRetry.clear();
                }
                sendMessage(msg);
            }
        });
    }

    @Override
    public void leaveRoom(final LeaveRoomReqInfo reqInfo){
        handler.post(new Runnable() {
            @Override
            public void run() {
                String msg = ProtocolUtils.convertLeaveRoomReqInfo(reqInfo);
                sendMessage(msg);
            }
        });
    }

    @Override
    public void timeStatistic(final TimeReportReqInfo timeReportReqInfo){
        handler.post(new Runnable() {
            @Override
            public void run() {
                String msg = ProtocolUtils.convertTimeReportReqInfo(timeReportReqInfo);
                sendMessage(msg);
            }
        });
    }

    @Override
    public void transferP2PInfo(final P2PInfo info){
        handler.post(new Runnable() {
            @Override
            public void run() {
                String msg = ProtocolUtils.convertP2PInfo(info);
                sendMessage(msg);
            }
        });
    }

    @Override
    public void invite(final InviteReqInfo inviteReqInfo){
        handler.post(new Runnable() {
            @Override
            public void run() {
                String msg = ProtocolUtils.convertInviteReqInfo(inviteReqInfo);
                sendMessage(msg);
            }
        });
    }

    @Override
    public void replayOfInvite(final ReplyOfInviteReqInfo reqInfo){
        handler.post(new Runnable() {
            @Override
            public void run() {
                String msg = ProtocolUtils.convertReplyOfInviteReqInfo(reqInfo);
                sendMessage(msg);
            }
        });
    }

    @Override
    public void subscribe(final SubscribeReqInfo subscribeReqInfo){
        handler.post(new Runnable() {
            @Override
            public void run() {
                String msg = ProtocolUtils.convertSubscribeReqInfo(subscribeReqInfo);
                sendMessage(msg);
            }
        });
    }

    @Override
    public void publish(final PublishReqInfo publishReqInfo){
        handler.post(new Runnable() {
            @Override
            public void run() {
                String msg = ProtocolUtils.convertPublishReqInfo(publishReqInfo);
                sendMessage(msg);
            }
        });
    }

    /*================ PUBLIC METHOD ===============*/

    /*================ WebSocketChannelEvents ===============*/

    @Override
    public void onWebSocketConnected() {
        Log.D(TAG, "onWebSocketConnected");
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The flag is set before flushing, so later sends in this thread go straight to
                // the socket instead of back into msgRetry.
                bConnnected = true;

                // Refilling the budget gives a later failure before the next open three fresh
                // reconnect attempts.
                currentRetryTimes = CONNECT_RETRY_TIMES;
                resendMsg();
            }
        });
    }

    @Override
    public void onWebSocketMsg(String promt) {
        // handleRecvMsg posts again, so a message is processed two handler turns after arrival,
        // still in arrival order.
        handler.post(new Runnable() {
            @Override
            public void run() {
                handleRecvMsg(promt);
            }
        });
    }

    @Override
    public void onWebSocketError(String descripton) {
        Log.D(TAG, "onWebSocketError message=" + descripton);

        // Reconnects happen only before the first successful open. With CONNECT_RETRY_TIMES = 3
        // and RETRY_INTERVAL = 2000, the first three errors each schedule an attempt 2 s later,
        // and the fourth reports -1004.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(!bConnnected && currentRetryTimes > 0){
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startConnectionSocket();
                        }
                    }, RETRY_INTERVAL);
                    // The count drops when the attempt is scheduled, not when it runs, so
                    // overlapping errors cannot schedule more than the remaining budget.
                    --currentRetryTimes;
                } else {

                    if(signalReceiver != null){
                        signalReceiver.onError(-1004, descripton);
                    }

                    // References are dropped so the next send starts a fresh connection.
                    // currentRetryTimes stays at 0 until an open succeeds, so an error on that new
                    // attempt reports -1004 at once instead of retrying.
                    closeConnectionSocket();
                }
            }
        });
    }

    @Override
    public void onWebSocketClose(int i, String s) {
        Log.D(TAG, "onWebSocketClose, " + i + ", " + s );
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Clearing the flag sends later requests into msgRetry, and dropping the
                // references makes the next sendMessage reconnect and, on open, flush them.
                bConnnected = false;

                closeConnectionSocket();
            }
        });
    }

    /*================ WebSocketChannelEvents ===============*/

}
