/*
 * Runs the signaling side of one WebRTC call. Local SDP and ICE candidates go to a remote peer
 * through a SignalSender, and the peer's SDP and candidates are applied to a
 * PeerConnectionHandler. Incoming signaling arrives through the SignalReceiver callbacks, is
 * checked against the current room id, is buffered until ready() runs, and is then reordered so an
 * offer or answer is applied before any candidates. createConnection or replyConnection must be
 * called first to set the session parameters and the caller role; the ICE server reply then
 * configures the peer connection and, on the caller side, starts the offer. Most steps are posted
 * to a Handler on the constructing thread's looper, so they run one at a time in posting order,
 * and connection statistics go to a StatisticsManager that posts report payloads back through that
 * Handler.
 */
package com.alipay.mobile.artvccore.biz.client;

import alipay.webrtc.CameraVideoCapturer;
import alipay.webrtc.EglBase;
import alipay.webrtc.IceCandidate;
import alipay.webrtc.PeerConnection;
import alipay.webrtc.SessionDescription;
import alipay.webrtc.StatsReport;
import alipay.webrtc.SurfaceViewRenderer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.artvccore.api.FunctionBaseInfo;
import com.alipay.mobile.artvccore.api.report.APStatsReport;
import com.alipay.mobile.artvccore.api.signaltransfer.AVCallExchangeReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.AVCallICESdpCandidateInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.AVCallICEServerInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.AVCallQualityStatisticReportReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.AVCallTimeCostStatisticReportReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.CreateSessionRespInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.FunctionCallInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.InviteToJoinSessionInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.InviteToJoinSessionReplyInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.JoinSessionRespInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.JoinSessionUser;
import com.alipay.mobile.artvccore.api.signaltransfer.MessageReceiveInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.RecordMediaReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.ReplyFunctionCallInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.SignalReceiver;
import com.alipay.mobile.artvccore.api.signaltransfer.SignalSender;
import com.alipay.mobile.artvccore.api.signaltransfer.UserExitSessionMessage;
import com.alipay.mobile.artvccore.api.wrapper.log.Log;
import com.alipay.mobile.artvccore.biz.config.ConfigMgr;
import com.alipay.mobile.artvccore.biz.handler.PeerConnectionHandler;
import com.alipay.mobile.artvccore.biz.mgr.ARTVCManager;
import com.alipay.mobile.artvccore.biz.mgr.AppRTVCAudioManager;
import com.alipay.mobile.artvc.statistic.QualityReport;
import com.alipay.mobile.artvccore.biz.mgr.SignalReceiverManager;
import com.alipay.mobile.artvccore.biz.mgr.StatisticsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;

public class AliAVRTCClient implements SignalReceiver, AppRTCClient {
    private static final String TAG = "AliRTCClient";
    /**
     * reportError moves the state to ERROR only once, disconnectInternal sets it to CLOSED, and
     * isSignalParametersSetAlready reports whether it equals CONNECTED.
     */
    private enum ConnectionState { NEW, CONNECTED, CLOSED, ERROR };

    /**
     * Sent with every exchange and report request; recvICEServerInfo fills it from the server
     * reply when it is null or empty.
     */
    public String sessionId;
    public String peerId;
    public FunctionBaseInfo.FunctionType functionType;

    private SessionParameters sessionParam;
    /**
     * Set in onIceConnected and cleared in onPeerConnectionClosed; it gates stats processing and
     * decides which end statistic disconnectInternal records.
     */
    private boolean iceConnected = false;
    // queued remote ICE messages received before ready(), keyed by room id
    private final HashMap<String, Set<String>> iceMsgQueue = new HashMap<>();
    /**
     * False until ready() runs; while false, recvAVCallConnectionInfo buffers incoming signaling
     * in iceMsgQueue instead of parsing it.
     */
    private boolean isReady = false;
    /**
     * Becomes true once a remote offer or answer is parsed; until then queued candidates are held
     * back, so none is applied before a remote description exists.
     */
    private boolean bSDPRecved = false;
    /**
     * Parsed remote messages waiting to be applied, guarded by the list's own monitor; SDP
     * messages are inserted at the front and candidates at the end.
     */
    private ArrayList<JSONObject> mIceQueue = new ArrayList<>();
    private AppRTVCAudioManager mAudioMgr;
    private AVRTCEvents avrtcEvents;
    private SignalSender signalSender = null;
    private ConnectionState roomState;
    /**
     * True only after createConnection; it selects offer versus answer in onLocalDescription and
     * decides whether the ICE server reply starts an offer.
     */
    private boolean isCaller = false;
    private PeerConnectionHandler peerConnectionHandler;
    private StatisticsManager statisticsManager = null;
    /**
     * Enables the record-media request sent from the stats callback; setRecordMedia changes it.
     */
    private boolean isNeedToRequestRecordMedia = true;
    /**
     * One-shot guard so the record-media request goes out at most once per session; ready() resets
     * it.
     */
    private boolean isCurrentSessionHasRequest = false;
    /**
     * JSON of the last local offer or answer sent, reset by ready() and included in the
     * record-media request.
     */
    private String currentSdp = null;
    /**
     * Host part of a TURN server taken from the last ICE server reply, reset by ready() and
     * included in the record-media request.
     */
    private String currentServer = null;

    /**
     * StatisticsManager receives this handler; a message with what 18 carries a time-cost report
     * string in obj and one with what 19 carries a quality report string, and any other value is
     * ignored.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.P(TAG, "handleMessage msg=" + msg.what);
            switch (msg.what) {
                case 18:
                    sendCallTimeCostInfo((String)msg.obj);
                    break;
                case 19:
                    sendCallQualityStatsticsInfo((String)msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * prior=true puts the message at index 0, so an SDP that arrives after candidates is still
     * applied first. Example: the queue holds [c1, c2], an answer arrives, and the queue becomes
     * [answer, c1, c2].
     */
    private void addToIceQueue(JSONObject iceJson, boolean prior) {
        synchronized (mIceQueue) {
            if (prior) {
                mIceQueue.add(0, iceJson);
            } else {
                mIceQueue.add(iceJson);
            }
        }
    }

    /**
     * Converts org.json's checked JSONException into an unchecked RuntimeException, so the
     * Runnables that build outgoing JSON need no try block.
     */
    private static void jsonPut(org.json.JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses the same label, id and candidate keys that toJavaCandidate reads, so candidates
     * round-trip through the signaling JSON.
     */
    private org.json.JSONObject toJsonCandidate(final IceCandidate candidate) {
        org.json.JSONObject json = new org.json.JSONObject();
        jsonPut(json, "label", candidate.sdpMLineIndex);
        jsonPut(json, "id", candidate.sdpMid);
        jsonPut(json, "candidate", candidate.sdp);
        return json;
    }

    /**
     * Reads sdpMid from "id", the m-line index from "label" and the candidate line from
     * "candidate"; fastjson's getIntValue gives 0 when "label" is absent.
     */
    IceCandidate toJavaCandidate(JSONObject json) {
        return new IceCandidate(json.getString("id"), json.getIntValue("label"), json.getString("candidate"));
    }

    /**
     * Entry point for one remote signaling string: empty input is ignored, offers and answers are
     * queued at the front, candidate messages at the end, and other types are dropped. Once
     * bSDPRecved is true, every call drains the whole queue, so later candidates are applied as
     * soon as they arrive. Example: c1 arrives and the queue becomes [c1] with nothing applied; an
     * offer arrives and [offer, c1] is applied in that order.
     */
    private void parseIceMsg(String ice) {
        if (TextUtils.isEmpty(ice)) {
            return;
        }
        JSONObject jRemoteIce = JSON.parseObject(ice);
        String type = jRemoteIce.getString("type");
        Log.D(TAG, "procIceMsg ice:" + ice + ";type=" + type);
        if ("answer".equals(type) || "offer".equals(type)) {
            bSDPRecved = true;
            addToIceQueue(jRemoteIce, true);
        } else if ("candidate".equals(type) || "remove-candidates".equals(type)) {
            addToIceQueue(jRemoteIce, false);
        }
        if (bSDPRecved) {
            procIceMsgQueue();
        }
    }

    /**
     * Applies one queued message to the peer connection; only the four types that parseIceMsg
     * queues reach here. Every branch skips the handler call when the handler is null, which
     * happens after disconnect.
     */
    private void procIceMsg(JSONObject jRemoteIce) {
        if (jRemoteIce == null) {
            return;
        }
        final String type = jRemoteIce.getString("type");
        Log.D(TAG, "procIceMsg ice:" + jRemoteIce.toJSONString() + ";type=" + type);
        if (type.equals("candidate")) {
            if (null != peerConnectionHandler) {
                peerConnectionHandler.addRemoteCandidate(toJavaCandidate(jRemoteIce));
            }
        } else if (type.equals("remove-candidates")) {
            // A remove-candidates message carries an array of label/id/candidate objects, as built
            // by toJsonCandidate on the sending side.
            JSONArray candidateArray = jRemoteIce.getJSONArray("candidates");
            IceCandidate[] candidates = new IceCandidate[candidateArray.size()];
            for (int i = 0; i < candidateArray.size(); ++i) {
                candidates[i] = toJavaCandidate(candidateArray.getJSONObject(i));
            }
            if (null != peerConnectionHandler) {
                peerConnectionHandler.removeRemoteCandidates(candidates);
            }
        } else if (type.equals("answer")) {
            SessionDescription sdp =
                    new SessionDescription(SessionDescription.Type.fromCanonicalForm("answer"),
                            jRemoteIce.getString("sdp"));
            if (null != peerConnectionHandler) {
                peerConnectionHandler.setRemoteDescription(sdp);
            }
        } else if (type.equals("offer")) {
            SessionDescription sdp =
                    new SessionDescription(SessionDescription.Type.fromCanonicalForm("offer"),
                            jRemoteIce.getString("sdp"));
            if (null != peerConnectionHandler) {
                peerConnectionHandler.setRemoteDescription(sdp);
                // The answer is produced asynchronously and comes back through onLocalDescription,
                // which sends it because isCaller is false.
                peerConnectionHandler.createAnswer();

                // Establish timing starts here on the callee side; on the caller side it starts
                // when the offer is created in recvICEServerInfo.
                statisticsManager.startEstablishConnecting();
            }
        }
    }

    /**
     * Holding the monitor for the whole loop keeps addToIceQueue from changing the list during
     * iteration, and clearing afterwards means each message is applied once.
     */
    private void procIceMsgQueue() {
        synchronized (mIceQueue) {
            for (JSONObject ice : mIceQueue) {
                procIceMsg(ice);
            }
            mIceQueue.clear();
        }
    }

    /**
     * mPeerConnectionEvents is a field initializer, so it is already built when it is passed to
     * PeerConnectionHandler here. The sender's receiver is set to the shared
     * SignalReceiverManager, which dispatches TypeVCRTC signaling back to this instance. The audio
     * manager starts immediately, and any exception from these setup calls propagates to the
     * caller.
     */
    public AliAVRTCClient(AppRTCClient.AVRTCEvents events, SignalSender sender, final Context context, EglBase eglBase,
                          PeerConnectionClient.PeerConnectionParameters peerConnectionParameters,
                      SurfaceViewRenderer localRender, SurfaceViewRenderer remoteRender)
                      throws Throwable {
        avrtcEvents = events;
        signalSender = sender;
        SignalReceiverManager signalReceiverManager = SignalReceiverManager.getInstance();
        signalReceiverManager.registerReceiver(SignalReceiverManager.BIZTYPE.TypeVCRTC, this);
        signalSender.setSignalReceiver(signalReceiverManager);

        mAudioMgr = AppRTVCAudioManager.create(context);
        Log.D(TAG, "Initializing the audio manager...");
        mAudioMgr.start(new AppRTVCAudioManager.AudioManagerEvents() {
            @Override
            public void onAudioDeviceChanged(
                    AppRTVCAudioManager.AudioDevice selectedAudioDevice, Set<AppRTVCAudioManager.AudioDevice> availableAudioDevices) {
                Log.D(TAG, "onAudioDeviceChanged selectedAudioDevice=" + selectedAudioDevice);
            }
        });

        peerConnectionHandler = new PeerConnectionHandler(context, eglBase,
                peerConnectionParameters, localRender, remoteRender, mPeerConnectionEvents);

        statisticsManager = new StatisticsManager(context, handler, sender, peerConnectionParameters);
    }

    /**
     * Marks the room CLOSED, drops buffered signaling and clears isReady so later messages are
     * buffered again. The statistic recorded depends on whether ICE ever connected: a conference
     * disconnect if it did, otherwise the end of the establishing phase, both tagged with
     * ARTVCManager.AVCallExitType.
     */
    private void disconncetInternal() {
        Log.D(TAG, "Disconnect. Room state: " + roomState);
        if (roomState == ConnectionState.CONNECTED) {
            Log.D(TAG, "Closing room.");
        }
        roomState = ConnectionState.CLOSED;
        if (null != iceMsgQueue) {
            iceMsgQueue.clear();
        }
        isReady = false;

        if (iceConnected) {
            statisticsManager.conferenceDisconnectiong(ARTVCManager.AVCallExitType);
        } else {
            statisticsManager.EndEstablishConnecting(ARTVCManager.AVCallExitType);
        }
    }

    @Override
    public void disconnect() {
        // Posted so that teardown runs after any sends already queued on the handler; nulling the
        // two fields turns later camera, mic, speaker, pause and resume calls into no-ops.
        handler.post(new Runnable() {
            @Override
            public void run() {
                disconncetInternal();
                if (mAudioMgr != null) {
                    mAudioMgr.stop();
                    mAudioMgr = null;
                }
                if (peerConnectionHandler != null) {
                    peerConnectionHandler.close();
                    peerConnectionHandler = null;
                }
            }
        });
    }

    @Override
    public boolean isSignalParametersSetAlready() {
        return roomState == ConnectionState.CONNECTED;
    }

    /**
     * Caller side: stores the session data, marks this side as the one that creates the offer, and
     * calls ready() on the calling thread, which posts the replay of any buffered messages.
     */
    @Override
    public void createConnection(SessionParameters sessionParameters,
                                 FunctionBaseInfo.FunctionType funcType, String peerId, String sessionId) {
        this.sessionParam = sessionParameters;
        this.functionType = funcType;
        this.peerId = peerId;
        this.isCaller = true;
        this.sessionId = sessionId;
        ready();
    }

    /**
     * Callee side of createConnection: the same setup, but this side waits for a remote offer and
     * answers it.
     */
    @Override
    public void replyConnection(SessionParameters sessionParameters,
                                FunctionBaseInfo.FunctionType funcType, String peerId, String sessionId) {
        this.sessionParam = sessionParameters;
        this.functionType = funcType;
        this.peerId = peerId;
        this.isCaller = false;
        this.sessionId = sessionId;
        ready();
    }

    @Override
    public void sendOfferSdp(final SessionDescription sdp) {
        // Posted so that sessionParam and sessionId are read on the handler thread; sessionParam
        // must already be set by createConnection or replyConnection.
        handler.post(new Runnable() {
            @Override
            public void run() {
                final org.json.JSONObject json = new org.json.JSONObject();
                jsonPut(json, "sdp", sdp.description);
                jsonPut(json, "type", "offer");
                // Kept for the record-media request sent from onPeerConnectionStatsReady.
                currentSdp = json.toString();
                AVCallExchangeReqInfo requestInfo = new AVCallExchangeReqInfo();
                requestInfo.uid = sessionParam.uid;
                requestInfo.roomId = sessionParam.roomId;
                requestInfo.token = sessionParam.token;
                requestInfo.iceMsg = json.toString();
                requestInfo.bizName = sessionParam.bizName;
                requestInfo.subBiz = sessionParam.subBiz;
                requestInfo.sessionId = sessionId;
                requestInfo.peerId = peerId;
                signalSender.exchangeAVCallConnectionInfo(requestInfo);
            }
        });
    }

    @Override
    public void sendAnswerSdp(final SessionDescription sdp) {
        // Same envelope as sendOfferSdp with type "answer"; the stored JSON replaces currentSdp on
        // the callee side.
        handler.post(new Runnable() {
            @Override
            public void run() {
                final org.json.JSONObject json = new org.json.JSONObject();
                jsonPut(json, "sdp", sdp.description);
                jsonPut(json, "type", "answer");
                currentSdp = json.toString();
                AVCallExchangeReqInfo requestInfo = new AVCallExchangeReqInfo();
                requestInfo.uid = sessionParam.uid;
                requestInfo.roomId = sessionParam.roomId;
                requestInfo.token = sessionParam.token;
                requestInfo.iceMsg = json.toString();
                requestInfo.bizName = sessionParam.bizName;
                requestInfo.subBiz = sessionParam.subBiz;
                requestInfo.sessionId = sessionId;
                requestInfo.peerId = peerId;
                signalSender.exchangeAVCallConnectionInfo(requestInfo);
            }
        });
    }

    @Override
    public void sendLocalIceCandidate(final IceCandidate candidate) {
        // The "type":"candidate" field plus the label, id and candidate keys match what
        // parseIceMsg and toJavaCandidate read on the receiving side.
        handler.post(new Runnable() {
            @Override
            public void run() {
                org.json.JSONObject json = new org.json.JSONObject();
                jsonPut(json, "type", "candidate");
                jsonPut(json, "label", candidate.sdpMLineIndex);
                jsonPut(json, "id", candidate.sdpMid);
                jsonPut(json, "candidate", candidate.sdp);

                AVCallExchangeReqInfo requestInfo = new AVCallExchangeReqInfo();
                requestInfo.uid = sessionParam.uid;
                requestInfo.roomId = sessionParam.roomId;
                requestInfo.token = sessionParam.token;
                requestInfo.iceMsg = json.toString();
                requestInfo.bizName = sessionParam.bizName;
                requestInfo.subBiz = sessionParam.subBiz;
                requestInfo.sessionId = sessionId;
                requestInfo.peerId = peerId;
                signalSender.exchangeAVCallConnectionInfo(requestInfo);
            }
        });
    }

    @Override
    public void sendLocalIceCandidateRemovals(final IceCandidate[] candidates) {
        // Sends one "remove-candidates" message holding every removed candidate in a "candidates"
        // array.
        handler.post(new Runnable() {
            @Override
            public void run() {
                org.json.JSONObject json = new org.json.JSONObject();
                jsonPut(json, "type", "remove-candidates");
                org.json.JSONArray jsonArray = new org.json.JSONArray();
                for (final IceCandidate candidate : candidates) {
                    jsonArray.put(toJsonCandidate(candidate));
                }
                jsonPut(json, "candidates", jsonArray);

                AVCallExchangeReqInfo requestInfo = new AVCallExchangeReqInfo();
                requestInfo.uid = sessionParam.uid;
                requestInfo.roomId = sessionParam.roomId;
                requestInfo.token = sessionParam.token;
                requestInfo.iceMsg = json.toString();
                requestInfo.bizName = sessionParam.bizName;
                requestInfo.subBiz = sessionParam.subBiz;
                requestInfo.sessionId = sessionId;
                requestInfo.peerId = peerId;
                signalSender.exchangeAVCallConnectionInfo(requestInfo);
            }
        });
    }

    @Override
    public void setCameraEnable(boolean enable) {
        if (null != peerConnectionHandler) {
            peerConnectionHandler.setCameraEnable(enable);
        }
    }

    @Override
    public void setMicMute(boolean mute) {
        if (null != peerConnectionHandler) {
            peerConnectionHandler.setAudioEnable(!mute);
        }
    }

    @Override
    public void switchSpeaker(boolean enable) {
        if (null != mAudioMgr) {
            mAudioMgr.setDefaultAudioDevice(enable ?
                    AppRTVCAudioManager.AudioDevice.SPEAKER_PHONE :
                    AppRTVCAudioManager.AudioDevice.EARPIECE);
        }
    }

    @Override
    public void switchCamera(CameraVideoCapturer.CameraSwitchHandler cameraSwitchHandler) {
        if (null != peerConnectionHandler) {
            peerConnectionHandler.switchCamera(cameraSwitchHandler);
        }
    }

    /**
     * Forwarded to the peer connection handler; it does nothing after disconnect has nulled the
     * handler.
     */
    public void onPause() {
        if (null != peerConnectionHandler) {
            peerConnectionHandler.onPause();
        }
    }

    public void onResume() {
        if (null != peerConnectionHandler) {
            peerConnectionHandler.onResume();
        }
    }

    /**
     * Only the first error reaches avrtcEvents: once roomState is ERROR, later calls are dropped
     * until disconnectInternal sets CLOSED. Example: -604 and then -609 arrive, and only -604 is
     * delivered.
     */
    private void reportError(final int code, final String errorMessage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (roomState != ConnectionState.ERROR) {
                    roomState = ConnectionState.ERROR;
                    avrtcEvents.onError(code, errorMessage);
                }
            }
        });
    }

    @Override
    public void sendJoinCallAck() {
    }

    @Override
    public void recvICEServerInfo(final AVCallICEServerInfo iceServerInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null == iceServerInfo) {
                    return;
                }

                if (iceServerInfo.iceServerInfos != null) {
                    try
                    {
                        // Each entry must have server, username and password strings; a missing
                        // key throws JSONException, which skips the rest of this block, including
                        // setting the ICE servers and the caller's offer.
                        org.json.JSONArray iceServerArray = new org.json.JSONArray(iceServerInfo.iceServerInfos);
                        ArrayList<PeerConnection.IceServer> iceServers = new ArrayList<PeerConnection.IceServer>();
                        for (int i = 0; i < iceServerArray.length(); i++) {
                            org.json.JSONObject iceServerJson = iceServerArray.getJSONObject(i);
                            final PeerConnection.IceServer.Builder builder = PeerConnection.IceServer
                                    .builder(iceServerJson.getString("server"))
                                    .setUsername(iceServerJson.getString("username"))
                                    .setPassword(iceServerJson.getString("password"));
                            iceServers.add(builder.createIceServer());

                            Log.D("iceServer", iceServerJson.getString("server") +
                                    ":" + iceServerJson.getString("username"));

                            // keep only the host part of a TURN server address
                            currentServer = iceServerJson.getString("server");
                            // Example: "turn:relayhost:3478" becomes "relayhost:3478" after the
                            // first cut and then "relayhost". If there is no second colon, indexOf
                            // returns -1, substring throws and currentServer becomes null. Each
                            // entry overwrites the value, so the last server in the array wins,
                            // and a non-turn entry stays as the full string.
                            if (currentServer.contains("turn")) {
                                try {
                                    currentServer = currentServer.substring(currentServer.indexOf(":") + 1);
                                    currentServer = currentServer.substring(0 ,currentServer.indexOf(":"));

                                } catch (StringIndexOutOfBoundsException oobe) {
                                    Log.D("iceServer", "find turn server failed, " + oobe.getMessage());
                                    currentServer = null;
                                }
                            }
                        }

                        // Only the ICE server list of these parameters is used below.
                        AppRTCClient.SignalingParameters signalingParameters = new AppRTCClient.SignalingParameters(
                                iceServers,
                                true,
                                null,
                                null,
                                null,
                                null,
                                null);

                        // An id already given to createConnection or replyConnection is kept; the
                        // reply's id is used only when none was given.
                        if (sessionId == null || sessionId.isEmpty()) {
                            sessionId = iceServerInfo.sessionId;
                        }
                        peerConnectionHandler.setICEServers(signalingParameters.iceServers);

                        // Only the caller creates an offer; the callee answers from procIceMsg
                        // when the remote offer arrives.
                        if (isCaller) {
                            peerConnectionHandler.createOffer();

                            statisticsManager.startEstablishConnecting();
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

                if (iceServerInfo.config != null) {
                    try
                    {
                        // Expects six integer keys under "qualityReport"; if any one is missing or
                        // not an int, getInt throws and no config is applied.
                        org.json.JSONObject configJson = new org.json.JSONObject(iceServerInfo.config);
                        org.json.JSONObject qualityReport = configJson.getJSONObject("qualityReport");
                        QualityReport config = new QualityReport();
                        config.step1StartTime = qualityReport.getInt("step1Ts");
                        config.interval1 = qualityReport.getInt("rpcInterval1");
                        config.sampleInterval1 = qualityReport.getInt("sampleInterval1");
                        config.step2StartTime = qualityReport.getInt("step2Ts");
                        config.interval2 = qualityReport.getInt("rpcInterval2");
                        config.sampleInterval2 = qualityReport.getInt("sampleInterval2");
                        if (statisticsManager != null) {
                            statisticsManager.setConfig(config);
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void recvCreateSessionReply(CreateSessionRespInfo replyInfo) {
    }

    @Override
    public void recvJoinSessionReply(JoinSessionRespInfo joinSessionRespInfo) {
    }

    @Override
    public void recvJoinSessionUser(JoinSessionUser joinSessionUser) {
    }

    @Override
    public void recvUserExitSessionInfo(UserExitSessionMessage userExitSessionMessage) {
    }

    @Override
    public void recvMessage(MessageReceiveInfo messageReceiveInfo) {
    }

    @Override
    public void recvExitSessionReply(boolean result) {
    }

    @Override
    public void recvMessageSendReply(boolean result) {
    }

    @Override
    public void recvExchangeAVCallConnectionInfoReply(boolean result) {
        // A failed exchange request is surfaced as error -604 through reportError, so only the
        // first such failure is delivered.
        if (!result) {
            reportError(-604, "reportIce error!");
        }
    }

    @Override
    public void recvAVCallConnectionInfo(final AVCallICESdpCandidateInfo iceInfo) {
        // Posted to the handler so that buffering and parsing share one thread with ready() and
        // disconnect.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Null messages and messages for another room are dropped; see checkRoomId for
                // which ids pass.
                if (null == iceInfo || !checkRoomId(iceInfo.roomId)) {
                    Log.D(TAG, "recvAVCallConnectionInfo error!");
                    return;
                }
                Log.D(TAG, "handleRecvDataExchange DataExchangeCmd="
                        + iceInfo.toString());
                // Before ready(), messages are buffered per room in a HashSet, so identical
                // strings are kept once and iteration order is not arrival order; parseIceMsg
                // later puts the SDP ahead of candidates.
                if (isReady) {
                    parseIceMsg(iceInfo.iceMsg);
                } else {
                    if (!iceMsgQueue.containsKey(iceInfo.roomId)) {
                        iceMsgQueue.put(iceInfo.roomId, new HashSet<String>());
                    }
                    iceMsgQueue.get(iceInfo.roomId).add(iceInfo.iceMsg);
                }
            }
        });

    }

    /**
     * An empty id never matches. While no room id is known, any non-empty id is accepted, so
     * messages that arrive before createConnection or replyConnection are still buffered.
     * Otherwise the ids are compared case-insensitively: "ROOM1" matches "room1".
     */
    private boolean checkRoomId(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return false;
        }
        if (sessionParam == null || TextUtils.isEmpty(sessionParam.roomId)) {
            return true;
        }
        if (roomId.equalsIgnoreCase(sessionParam.roomId)) {
            return true;
        }
        return false;
    }

    /**
     * Resets the per-session record-media state, keeps only the buffered messages for the current
     * room, sets isReady and replays them. It reads sessionParam.roomId, so sessionParam must be
     * set first.
     */
    private void ready() {

        isCurrentSessionHasRequest = false;
        currentSdp = null;
        currentServer = null;
        // Example: messages are buffered for rooms A and B and the current room is A; only A's set
        // is put back into the map.
        if (!iceMsgQueue.isEmpty()) {
            HashSet<String> prevSessions = (HashSet<String>) iceMsgQueue.get(sessionParam.roomId);
            iceMsgQueue.clear();
            if (prevSessions != null) {
                iceMsgQueue.put(sessionParam.roomId, prevSessions);
            }
        }
        // Set before the replay runnables run, so messages that arrive from now on are parsed
        // directly instead of being buffered.
        isReady = true;
        if (!iceMsgQueue.isEmpty()) { // proc ice saved
            Log.D(TAG, "proc saved ice:" + iceMsgQueue.get(sessionParam.roomId).size());
            for (final String ice : iceMsgQueue.get(sessionParam.roomId)) {
                // Each buffered message is posted as its own task, and fastjson errors are caught
                // there, so one malformed message does not stop the others.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            parseIceMsg(ice);
                        } catch (com.alibaba.fastjson.JSONException e) {
                            Log.D(TAG, "ready JSONException e=" + e.toString());
                        }
                    }
                });
            }
            // Clearing is safe here because each posted Runnable holds its own reference to its
            // string.
            iceMsgQueue.clear();
        }
    }

    @Override
    public void recvFunctionCallInfo(FunctionCallInfo functionCallInfo) {
    }

    @Override
    public void recvReplyFunctionCallReply(boolean result) {
    }

    @Override
    public void recvFunctionCallReplyInfo(ReplyFunctionCallInfo replyFunctionCallInfo) {
    }

    @Override
    public void recvExitFunctionCallInfo(FunctionCallInfo functionCallInfo) {
    }

    @Override
    public void recvExitFunctionCallReply(boolean result) {
    }

    @Override
    public void recvHeartbeatReply(boolean result) {
    }

    @Override
    public void recvInviteToJoinSessionInfo(InviteToJoinSessionInfo inviteToJoinSessionInfo) {
    }

    @Override
    public void recvReplyInviteToJoinSessionReply(boolean result) {
    }

    @Override
    public void recvInviteToJoinSessionReply(boolean result) {
    }

    @Override
    public void recvInviteToJoinSessionReplyInfo(InviteToJoinSessionReplyInfo inviteToJoinSessionReplyInfo) {
    }

    @Override
    public void recvAVCallQualityReportReply(boolean result) {
        Log.D(TAG, "recvAVCallQualityReportReply: " + result);
    }

    @Override
    public void recvAVCallTimeCostReportReply(boolean result) {
        Log.D(TAG, "recvAVCallTimeCostReportReply: " + result);
    }

    @Override
    public void recvCreateFunctionCallReply(boolean result) {
    }

    @Override
    public void recvRecordMediaReplay(boolean result) {
        Log.D(TAG, "recvRecordMediaReplay: " + result);
    }

    /**
     * Controls whether onPeerConnectionStatsReady sends the once-per-session record-media request.
     */
    public void setRecordMedia(boolean needRecord) {
        isNeedToRequestRecordMedia = needRecord;
    }

    /**
     * Reached from handler message 18; the report is dropped when no session parameters have been
     * set yet.
     */
    private void sendCallTimeCostInfo(final String costInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (sessionParam != null) {
                    AVCallTimeCostStatisticReportReqInfo reportInfo = new AVCallTimeCostStatisticReportReqInfo();
                    reportInfo.bizName = sessionParam.bizName;
                    reportInfo.subBiz = sessionParam.subBiz;
                    reportInfo.roomId = sessionParam.roomId;
                    reportInfo.uid = sessionParam.uid;
                    reportInfo.token = sessionParam.token;
                    reportInfo.sessionId = sessionId;
                    reportInfo.report = costInfo;
                    signalSender.reportAVCallTimeCostStatistics(reportInfo);
                }
            }
        });
    }

    /**
     * Matches audio channel component reports by both the id prefix and the googComponent type.
     */
    private boolean isChannelAudio(StatsReport report) {
        return (report.id.startsWith("Channel-audio-") && report.type.equalsIgnoreCase("googComponent"));
    }

    /**
     * Uses the static StatisticsManager.selectedCandidatePairId as a cache. While it is empty, the
     * first googCandidatePair report whose googActiveConnection is "true" is cached and matched; a
     * "false" writes an empty string, so later pairs are still checked. Example: pair A is
     * inactive and gives false, pair B is active and is cached as true, and after that reports
     * match by B's id.
     */
    private boolean isSelectCanndidatePairId(StatsReport report) {
        if (report.id.equalsIgnoreCase(StatisticsManager.selectedCandidatePairId)) {
            return true;
        }
        if (TextUtils.isEmpty(StatisticsManager.selectedCandidatePairId) &&
                "googCandidatePair".equalsIgnoreCase(report.type)) {
            for (StatsReport.Value value : report.values) {
                if ("googActiveConnection".equalsIgnoreCase(value.name)) {
                    StatisticsManager.selectedCandidatePairId = ("true".equalsIgnoreCase(value.value)) ? report.id : "";
                    Log.D(TAG, "isSelectCanndidatePairId val=" + value.value + ";id=" + report.id);
                    return "true".equalsIgnoreCase(value.value);
                }
            }
        }
        return false;
    }

    /**
     * A case-insensitive type check; the matching reports feed parseVideoBweInfo.
     */
    private boolean isVideoBweType(StatsReport report) {
        if ("VideoBwe".equalsIgnoreCase(report.type)) {
            return true;
        }
        return false;
    }

    /**
     * Reached from handler message 19; the report is wrapped with the session identifiers and sent
     * through the signal sender.
     */
    private void sendCallQualityStatsticsInfo(final String report) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AVCallQualityStatisticReportReqInfo reportInfo = new AVCallQualityStatisticReportReqInfo();
                reportInfo.bizName = sessionParam.bizName;
                reportInfo.subBiz = sessionParam.subBiz;
                reportInfo.roomId = sessionParam.roomId;
                reportInfo.uid = sessionParam.uid;
                reportInfo.token = sessionParam.token;
                reportInfo.sessionId = sessionId;
                reportInfo.report = report;

                signalSender.reportAVCallQualityStatistic(reportInfo);
            }
        });
    }

    private Runnable disconnected = new Runnable() {
        @Override
        public void run() {
            if (roomState != ConnectionState.CONNECTED) {
                avrtcEvents.onDisconnected();
            }
        }
    };

    // Implementation detail: observe ICE & stream changes and react accordingly.
    private PeerConnectionClient.PeerConnectionEvents mPeerConnectionEvents = new PeerConnectionClient.PeerConnectionEvents() {
        // The handler's local SDP is sent as an offer on the caller side and as an answer on the
        // callee side.
        @Override
        public void onLocalDescription(final SessionDescription sdp) {
            Log.D(TAG, "PeerConnectionEvents onLocalDescription sdp=" + sdp);
            if (isCaller) {
                sendOfferSdp(sdp);
            } else {
                sendAnswerSdp(sdp);
            }
        }

        @Override
        public void onIceCandidate(final IceCandidate candidate) {
            // Each gathered candidate is forwarded as soon as it is found, without waiting for
            // gathering to finish.
            Log.D(TAG, "PeerConnectionEvents onIceCandidate candidate=" + candidate);
            sendLocalIceCandidate(candidate);
        }

        @Override
        public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
            Log.D(TAG, "PeerConnectionEvents onIceCandidatesRemoved");
            sendLocalIceCandidateRemovals(candidates);
        }

        @Override
        public void onIceConnected() {
            Log.D(TAG, "PeerConnectionEvents onIceConnected");
            // Set first because onPeerConnectionStatsReady ignores every batch while this flag is
            // false.
            iceConnected = true;
            peerConnectionHandler.setStatsReportEnable();

            avrtcEvents.onConnected();
            peerConnectionHandler.setVideoMaxBitrate();

            // Closes the establishing phase that began when the offer was created or the remote
            // offer was applied.
            statisticsManager.EndEstablishConnecting("connected");
        }

        @Override
        public void onIceDisconnected() {
            Log.D(TAG, "PeerConnectionEvents onIceDisconnected");
            final int timeout = ConfigMgr.getInstance().getCommonConfig().artvcConfig.iceRetryTimeout;
        }

        @Override
        public void onPeerConnectionClosed() {
            Log.D(TAG, "PeerConnectionEvents onPeerConnectionClosed");
            avrtcEvents.onDisconnected();
            // Clearing the flag stops stats processing and makes disconnectInternal record the
            // not-connected path.
            iceConnected = false;

            statisticsManager.stopReport();
        }

        @Override
        public void onPeerConnectionStatsReady(final StatsReport[] reports) {
            // Only runs while ICE is connected and the batch is non-empty. For each report, the
            // classifying flags are computed once and every value then goes through the
            // StatisticsManager parsers. Any Throwable is logged and swallowed, so a bad report
            // cannot escape this callback.
            if (iceConnected && reports != null && reports.length > 0) {
                try {
                    APStatsReport[] apReports = new APStatsReport[reports.length];

                    if (statisticsManager != null) {
                        statisticsManager.startReport();
                    }

                    for (int i = 0; i < reports.length; i++) {
                        StatsReport report = reports[i];
                        APStatsReport.Value[] values = new APStatsReport.Value[report.values.length];

                        // These checks run before the value loop because isSelectCanndidatePairId
                        // may update the shared cached pair id.
                        boolean isChannelAudio = isChannelAudio(report);
                        boolean isSelectCanndidatePairId = isSelectCanndidatePairId(report);
                        boolean isVideobwe = isVideoBweType(report);

                        statisticsManager.parseValueWithSSRC(report);

                        int j = 0;
                        for (StatsReport.Value value : report.values) {
                            APStatsReport.Value apVal = new APStatsReport.Value(value.name, value.value);
                            values[j] = apVal;
                            j++;

                            // for quality report
                            statisticsManager.parseValueWithSelectCandidatePairId(isChannelAudio, apVal);
                            statisticsManager.parseSelectChannelValues(isSelectCanndidatePairId, value, report.timestamp);
                            statisticsManager.parseVideoBweInfo(isVideobwe, value);

                            // parse route
                            if (isSelectCanndidatePairId && "googLocalCandidateType".equals(value.name)) {
                                // The route is recorded once: only the first local candidate type
                                // seen on the selected pair is stored, and it is kept while
                                // non-empty.
                                if (TextUtils.isEmpty(StatisticsManager.route)) {
                                    Log.D(TAG, "onPeerConnectionStatsReady route=" + value.value);
                                    StatisticsManager.route = value.value;
                                }
                            }
                        }
                        apReports[i] = new APStatsReport(report.id, report.type, report.timestamp, values);
                    }

                    // CPU usage is sampled once per stats batch, not once per report.
                    statisticsManager.recordCpuUsage();

                    // request media recording once per session
                    if (isNeedToRequestRecordMedia && !isCurrentSessionHasRequest) {
                        // The guard is set before the request is built, so an exception below does
                        // not cause a resend in this session. The request carries the server host,
                        // the last local SDP and the SRTP values collected by statisticsManager.
                        isCurrentSessionHasRequest = true;
                        Log.D(TAG, "report mediaRecord, server = " + currentServer +
                                ", sdp = " + currentSdp +
                                ", cs = " + statisticsManager.srtpCipher);
                        RecordMediaReqInfo reportInfo = new RecordMediaReqInfo();
                        reportInfo.bizName = sessionParam.bizName;
                        reportInfo.subBiz = sessionParam.subBiz;
                        reportInfo.roomId = sessionParam.roomId;
                        reportInfo.uid = sessionParam.uid;
                        reportInfo.token = sessionParam.token;
                        reportInfo.sessionId = sessionId;
                        reportInfo.server = currentServer;
                        reportInfo.sdp = currentSdp;
                        reportInfo.sendMasterKey = statisticsManager.srtpSendMaster;
                        reportInfo.sendSaltKey = statisticsManager.srtpSendSalt;
                        reportInfo.recvMasterKey = statisticsManager.srtpRecvMaster;
                        reportInfo.recvSaltKey = statisticsManager.srtpRecvSalt;
                        reportInfo.cipherSuite = statisticsManager.srtpCipher;

                        signalSender.reportRecordMedia(reportInfo);
                    }
                }catch (Throwable exp) {
                    Log.D(TAG, "onPeerConnectionStatsReady exp=" + exp.toString());
                }
            }
            Log.D(TAG, "onPeerConnectionStatsReady");
        }

        @Override
        public void onPeerConnectionError(final String description) {
            // Peer connection failures are reported with code -609 and go through the same
            // first-error-only path as -604.
            Log.D(TAG, "PeerConnectionEvents onPeerConnectionError msg=" + description + ";code=-609");
            reportError(-609, description);
        }
    };
}
