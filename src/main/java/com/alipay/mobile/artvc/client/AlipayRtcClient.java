/*
 * Runs a WebRTC room session over a signaling channel: SignalSender carries requests out, and the
 * inner SignalReceiver handles replies and server notifications. createRoom, joinRoom or
 * doRegister starts a session. A successful reply stores the session id, starts the room heartbeat
 * and may auto-publish, while participant and publisher notifications trigger subscribe. Each
 * publish or subscribe owns a StreamHandlerInfo that wraps a PeerConnectionHandler, and SDP and
 * ICE messages are queued until their stream id is known. Two Handlers share one HandlerThread,
 * one for posted work and one for coded timeout and statistic messages, and report records store
 * millisecond offsets from the room's start.
 */
package com.alipay.mobile.artvc.client;

import alipay.webrtc.DefaultVideoDecoderFactory;
import alipay.webrtc.DefaultVideoEncoderFactory;
import alipay.webrtc.IceCandidate;
import alipay.webrtc.PeerConnection;
import alipay.webrtc.PeerConnectionFactory;
import alipay.webrtc.RendererCommon;
import alipay.webrtc.SessionDescription;
import alipay.webrtc.SoftwareVideoDecoderFactory;
import alipay.webrtc.SoftwareVideoEncoderFactory;
import alipay.webrtc.StatsReport;
import alipay.webrtc.SurfaceViewRenderer;
import alipay.webrtc.VideoDecoderFactory;
import alipay.webrtc.VideoEncoderFactory;
import alipay.webrtc.voiceengine.WebRtcAudioManager;
import alipay.webrtc.voiceengine.WebRtcAudioRecord;
import alipay.webrtc.voiceengine.WebRtcAudioTrack;
import alipay.webrtc.voiceengine.WebRtcAudioUtils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.artvc.config.ConfigManager;
import com.alipay.mobile.artvc.constants.PublishAudioSource;
import com.alipay.mobile.artvc.constants.PublishEventCode;
import com.alipay.mobile.artvc.constants.PublishVideoSource;
import com.alipay.mobile.artvc.constants.SubscribeEventCode;
import com.alipay.mobile.artvc.constants.VideoProfile;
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
import com.alipay.mobile.artvc.log.Log;
import com.alipay.mobile.artvccore.biz.monitor.CpuMonitor;
import com.alipay.mobile.artvc.params.BaseResponseInfo;
import com.alipay.mobile.artvc.params.BaseStreamResponseInfo;
import com.alipay.mobile.artvc.params.CreateRoomParams;
import com.alipay.mobile.artvc.params.CreateRoomReqInfo;
import com.alipay.mobile.artvc.params.CreateRoomRespInfo;
import com.alipay.mobile.artvc.params.FeedInfo;
import com.alipay.mobile.artvc.params.HeartbeatReqInfo;
import com.alipay.mobile.artvc.params.InviteInfo;
import com.alipay.mobile.artvc.params.InviteNotifyInfo;
import com.alipay.mobile.artvc.params.InviteParams;
import com.alipay.mobile.artvc.params.InviteReqInfo;
import com.alipay.mobile.artvc.params.JoinRoomParams;
import com.alipay.mobile.artvc.params.JoinRoomReqInfo;
import com.alipay.mobile.artvc.params.JoinRoomRespInfo;
import com.alipay.mobile.artvc.params.LeaveRoomReqInfo;
import com.alipay.mobile.artvc.params.LocalAudioInfo;
import com.alipay.mobile.artvc.params.LocalVideoInfo;
import com.alipay.mobile.artvc.params.Msg4Receive;
import com.alipay.mobile.artvc.params.Msg4Send;
import com.alipay.mobile.artvc.params.Msg4SendReqInfo;
import com.alipay.mobile.artvc.params.P2PInfo;
import com.alipay.mobile.artvc.params.ParticipantInfo;
import com.alipay.mobile.artvc.params.ParticipantLeaveInfo;
import com.alipay.mobile.artvc.params.PublishConfig;
import com.alipay.mobile.artvc.params.PublishReqInfo;
import com.alipay.mobile.artvc.params.PublishRespInfo;
import com.alipay.mobile.artvc.params.QualityReportReqInfo;
import com.alipay.mobile.artvc.params.RemoteAudioInfo;
import com.alipay.mobile.artvc.params.RemoteVideoInfo;
import com.alipay.mobile.artvc.params.ReplyOfInviteInfo;
import com.alipay.mobile.artvc.params.ReplyOfInviteNotifyInfo;
import com.alipay.mobile.artvc.params.ReplyOfInviteParam;
import com.alipay.mobile.artvc.params.ReplyOfInviteReqInfo;
import com.alipay.mobile.artvc.params.RoomInfo;
import com.alipay.mobile.artvc.params.SubscribeConfig;
import com.alipay.mobile.artvc.params.SubscribeReqInfo;
import com.alipay.mobile.artvc.params.SubscribeRespInfo;
import com.alipay.mobile.artvc.params.TimeReportReqInfo;
import com.alipay.mobile.artvc.params.UnpublishConfig;
import com.alipay.mobile.artvc.params.UnpublishReqInfo;
import com.alipay.mobile.artvc.params.UnsubscribeConfig;
import com.alipay.mobile.artvc.params.UnsubscribeReqInfo;
import com.alipay.mobile.artvc.params.VideoFormat;
import com.alipay.mobile.artvc.report.ReportManager;
import com.alipay.mobile.artvc.report.params.PublishReportInfo;
import com.alipay.mobile.artvc.report.params.SubscribeReportInfo;
import com.alipay.mobile.artvccore.api.report.APStatsReport;
import com.alipay.mobile.artvc.statistic.QualityReport;
import com.alipay.mobile.artvc.statistic.RealTimeStatisticReport;
import com.alipay.mobile.artvc.statistic.StatisticInfo;
import com.alipay.mobile.artvc.statistic.StatisticInfoForDebug;
import com.alipay.mobile.artvc.statistic.StatisticsManager;
import com.alipay.mobile.artvc.transfer.SignalReceiver;
import com.alipay.mobile.artvc.transfer.SignalSender;
import com.alipay.mobile.artvc.utilities.AppCommonUtility;
import com.alipay.mobile.artvc.utilities.ContextUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AlipayRtcClient {
    private final static String TAG = "AlipayRtcClient";

    // publish and subscribe params
    private PeerConnectionClient.PeerConnectionParameters publishParams = null;
    /**
     * Each subscription reuses this one subscribeParams object. recvSubscribeReply overwrites its
     * audioRecv and videoRecv from that subscription's options just before it builds the
     * subscription's PeerConnectionHandler, so the values only hold for the handler being built at
     * that moment.
     */
    private PeerConnectionClient.PeerConnectionParameters subscribeParams = null;

    /**
     * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult,
     * so a result can be tied back to preview, publish or the phone-state check.
     */
    private static final int REQUEST_CODE_PREVIEW = 1024;
    private static final int REQUEST_CODE_PUBLISH = 1025;
    private static final int REQUEST_CODE_PHONE_STATE = 1026;

    /**
     * Fixed taskHandler message codes for the room and publish timeouts. They sit below 256, so
     * they never fall into the index ranges that handleMessage sends to onTimeout for subscribe,
     * invite and reply timeouts.
     */
    private static final int MSG_TIMEOUT_ROOM = 32;
    private static final int MSG_TIMEOUT_PUBLISH = 33;

    private AlipayRtcClientEventListener eventListener = null;

    private String subBiz;
    private String bizName;
    private String sign;
    private String uid;

    /**
     * Written when a create or join reply succeeds and read by heartbeat, publish, subscribe,
     * leave, invite and chat requests. The volatile keyword makes the write visible to whichever
     * thread builds the next request.
     */
    private volatile String currentSessionId;

    private SignalSender signalSender;
    /**
     * The token comes from a successful device-register reply and is reused by the device
     * heartbeat, online-device query, room-code and room-info requests.
     */
    private String deviceToken;
    /**
     * Held in milliseconds because parseConfig multiplies the server's seconds by 1000; for
     * example, a config value of 10 gives a 10000 ms heartbeat period.
     */
    private int heartbeatInterval;
    /**
     * Held in seconds as the register reply gives it; deviceHeartbeatRunnable multiplies it by
     * 1000 each time it reschedules itself.
     */
    private int deviceHeartbeatInterval;

    /**
     * Both handlers are built on the same looper, so posted runnables, heartbeats, timeouts and
     * statistic messages all run one at a time on the single client thread.
     */
    private Handler handler;
    private Handler taskHandler;
    private HandlerThread handlerThread;

    /**
     * Set only after a successful create or join reply and cleared by leaveRoom. It blocks a
     * second createRoom or joinRoom, decides whether leaveRoom sends a leave request, and gates
     * snapshot and invite.
     */
    private boolean isCreateOrJoin = false;

    /**
     * When true, a successful create or join reply posts publish(autoPublishConfig). autoSubscribe
     * only gates subscriptions to normal users' feeds; feeds of user type 101 are always
     * subscribed.
     */
    private boolean autoPublish = true;
    private boolean autoSubscribe = true;
    private PublishConfig autoPublishConfig = new PublishConfig();

    /**
     * Remembered on every publish call so that a permission grant, or a retry after an interrupted
     * request, can call publish again with the same config.
     */
    private PublishConfig currentPublishConfig = null;

    /**
     * Becomes true at the first offer or answer seen by parseIceMsg. Until then candidates wait in
     * mIceQueue; after that each parse drains the queue at once.
     */
    private boolean isSDPRecv = false;
    /**
     * Holds P2P messages whose stream id matches no publish or subscribe stream yet, keyed by
     * stream id. processCacheIceMsg replays and removes a key once a publish or subscribe reply
     * assigns that stream id.
     */
    private final HashMap<String, Set<P2PInfo>> iceMsgQueue = new HashMap<>();
    /**
     * An ordered queue for all streams: offers and answers are put at the front and candidates at
     * the back, so a session description is applied before the candidates that depend on it.
     */
    private List<P2PInfo> mIceQueue = new ArrayList<>();
    private AppRTVCAudioManager audioManager = null;

    private CpuMonitor cpuMonitor = null;
    /**
     * The only publish stream. It is created by camera preview or by audio-only publish, reused by
     * publish, and set back to null by stopPreview, releasePublishSource and leaveRoom.
     */
    private StreamHandlerInfo publishStreamHandlerInfo;
    //last time publish for report
    private StreamHandlerInfo lastPublishStreamHandlerInfo = null;

    /**
     * Streams with a subscribe request sent or active. unsubscribe moves an entry to
     * unsubscribeStreamHandlerInfos, where it waits until recvUnsubscribeReply matches it by
     * stream id and drops it.
     */
    private final List<StreamHandlerInfo> subscriberStreamHandlerInfos = new ArrayList<>();
    private final List<StreamHandlerInfo> unsubscribeStreamHandlerInfos = new ArrayList<>();

    /**
     * Holds one entry per uid, because addParticipantInfo replaces an entry with the same uid. It
     * includes special users, and isNormalFeed and isNormalUser read user types from it.
     */
    private final List<ParticipantInfo> currentRoomParticipants = new ArrayList<>();

    /**
     * Built once by the constructor and passed to every PeerConnectionHandler; it stays null when
     * PeerConnectionFactory.initialize fails.
     */
    private PeerConnectionFactory factory;
    private Context context;
    private ARTVCViewHandler artvcViewHandler;

    /**
     * Field-trial strings that createPeerConnectionFactory joins into one string before it
     * initializes WebRTC.
     */
    private static final String DISABLE_WEBRTC_AGC_FIELDTRIAL =
            "WebRTC-Audio-MinimizeResamplingOnMobile/Enabled/";
    private static final String VIDEO_FLEXFEC_FIELDTRIAL =
            "WebRTC-FlexFEC-03-Advertised/Enabled/WebRTC-FlexFEC-03/Enabled/";
    private static final String VIDEO_VP8_INTEL_HW_ENCODER_FIELDTRIAL = "WebRTC-IntelVP8/Enabled/";
    private static final String VIDEO_H264_HIGH_PROFILE_FIELDTRIAL = "WebRTC-H264HighProfile/Enabled/";

    /**
     * Reset to false when the factory is created; reportError logs its message only while it is
     * false.
     */
    private boolean isFactoryError = false;

    /**
     * These codec and audio-engine flags feed both the connection parameters in
     * initPeerconnectionParams and the global audio and field-trial setup in
     * createPeerConnectionFactory.
     */
    private boolean videoFlexfecEnabled = false;
    private boolean disableWebRtcAGCAndHPF = false;
    private boolean videoCodecHwAcceleration = true;
    private boolean tracing = false;
    private boolean useOpenSLES = false;
    private boolean disableBuiltInAEC = false;
    private boolean disableBuiltInAGC = false;
    private boolean disableBuiltInNS = false;

    /**
     * createPeerConnectionFactory maps this name to the codec name WebRTC uses: both H264 variants
     * become "H264", and "H264 High" also adds the high-profile field trial.
     */
    private String videoCodec = "H264 Baseline";


    /**
     * Set from outside and may be null; every reportData call here checks it first or sits after a
     * check that returns.
     */
    private ReportManager reportManager = null;

    /**
     * Replaced on each createRoom or joinRoom. Its beginTimestamp is the zero point for every
     * millisecond offset in the publish and subscribe reports.
     */
    private RoomReportInfo roomReportInfo = null;

    /**
     * Room identity copied from create or join params and replies. roomId is later read by the
     * room-code refresh and stored with each invite timeout.
     */
    private RoomParameters roomParameters = new RoomParameters();

    /**
     * Set by doRegister. It makes a successful create reply ask for a room code, and makes a
     * failed create reply retry createRoom after 2 seconds.
     */
    private boolean needRoomCode = false;

    /**
     * A plain holder for the current room; it has no behaviour of its own.
     */
    private class RoomParameters {
        String bizName;
        String subBiz;
        String uid;
        String token;
        String roomId;
    }

    /**
     * The order of steps matters. The receiver is attached first so replies reach this instance.
     * The thread must start before any Handler can take its looper. The view handler must exist
     * before createPeerConnectionFactory, which reads its root EGL context when hardware video
     * coding is on.
     */
    public AlipayRtcClient(SignalSender sender, AppRTVCAudioManager manager) {
        Log.I(TAG, "AlipayRtcClient");
        this.signalSender = sender;
        // From here on, every reply and notification for this sender is delivered to the inner
        // signalReceiver.
        this.signalSender.setSignalReceiver(signalReceiver);
        this.audioManager = manager;

        this.context = ContextUtility.getContext();

        handlerThread = new HandlerThread("alipay_rtc_client_thread");
        handlerThread.start();

        // The plain handler only runs posted Runnables, such as publish after a room reply, SDP
        // and candidate sends, heartbeats and retries.
        handler = new Handler(handlerThread.getLooper());

        // taskHandler dispatches on msg.what. StatisticsManager instances post report messages to
        // it, and every timeout here is scheduled on it with a code that identifies what expired.
        taskHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Log.I(TAG,"handleMessage msg="+msg.what);
                // Codes 16 and 17 carry StatisticsManager.ReportInfo objects from the
                // StatisticsManagers, which are all given this handler. 32 and 33 are the fixed
                // room and publish timeouts. The ranges 256 to 665 and 768 to 921 hold per-request
                // indexes from TimeoutEventIndex.
                switch (msg.what) {
                    // Code 16 carries time-cost reports and code 17 carries quality reports; each
                    // is forwarded to the server through the signal sender.
                    case 16:
                        sendCallTimeCostInfo((StatisticsManager.ReportInfo) msg.obj);
                        break;
                    case 17:
                        sendCallQualityStatsticsInfo((StatisticsManager.ReportInfo) msg.obj);
                        break;
                    case MSG_TIMEOUT_ROOM:
                    case MSG_TIMEOUT_PUBLISH:
                        onTimeout(msg.what, msg.obj);
                        break;
                    default:
                        break;
                }

                // subscribe, invite and reply timeout indexes
                if ((msg.what >= 256 && msg.what <= 665) || (msg.what >= 768 && msg.what <= 921)) {
                    onTimeout(msg.what, msg.obj);
                }
            }
        };

        // initPeerconnectionParams runs before the factory is built, and the factory in turn needs
        // the view handler's EGL base.
        artvcViewHandler = new ARTVCViewHandler(context);
        initPeerconnectionParams();

        createPeerConnectionFactory();
    }

    /**
     * Removes the first participant with this uid. Returning right after the removal keeps the
     * loop from going on over the changed list. A null uid or an unknown uid changes nothing.
     */
    private void removeParticipantInfo(String removeUid) {
        Log.I(TAG, "removeParticipantInfo, " + removeUid);
        if(removeUid == null) {
            return;
        }
        synchronized (currentRoomParticipants) {
            for (ParticipantInfo currentRoomParticipant : currentRoomParticipants) {
                if(removeUid.equals(currentRoomParticipant.uid)) {
                    currentRoomParticipants.remove(currentRoomParticipant);
                    return;
                }
            }
        }
    }

    /**
     * Removes one feed from the participant who owns info.uid through
     * ParticipantInfo.removeFeedId. If that uid is not in the room, nothing happens.
     */
    private void removeFeedInfo(FeedInfo info) {
        Log.I(TAG, "removeFeedInfo, " + info);
        synchronized (currentRoomParticipants) {
            for (ParticipantInfo currentRoomParticipant : currentRoomParticipants) {
                if(currentRoomParticipant.uid != null && currentRoomParticipant.uid.equals(info.uid)) {
                    currentRoomParticipant.removeFeedId(info);
                    return;
                }
            }
        }
    }

    /**
     * Replaces any entry that has the same uid, then appends the new one. A repeated participant
     * notify therefore replaces that user's whole feed list and moves the user to the end. Entries
     * with a null uid are never stored, and isValidUser relies on that.
     */
    private void addParticipantInfo(ParticipantInfo participantInfo) {
        Log.I(TAG, "addParticipantInfo, " + participantInfo);
        if(participantInfo == null || participantInfo.uid == null) {
            return;
        }
        synchronized (currentRoomParticipants) {
            for (ParticipantInfo currentRoomParticipant : currentRoomParticipants) {
                if(participantInfo.uid.equals(currentRoomParticipant.uid)) {
                    currentRoomParticipants.remove(currentRoomParticipant);
                    break;
                }
            }
            currentRoomParticipants.add(participantInfo);
        }
    }

    /**
     * Appends the feed to the matching participant's feed list without checking for duplicates. If
     * the uid is not in the room yet, the feed is not stored, so getFeedInfoFromFeedId cannot find
     * it later and a subscribe reply for it is dropped.
     */
    private void addFeedInfo(FeedInfo feedInfo) {
        Log.I(TAG, "addFeedInfo, " + feedInfo);
        synchronized (currentRoomParticipants) {
            for (ParticipantInfo currentRoomParticipant : currentRoomParticipants) {
                if(currentRoomParticipant.uid != null && currentRoomParticipant.uid.equals(feedInfo.uid)) {
                    currentRoomParticipant.feedList.add(feedInfo);
                    return;
                }
            }
        }
    }

    /**
     * Handles every signaling reply and server notification. Work that starts publishing or
     * subscribing is posted to handler, so it runs on the client thread.
     */
    private SignalReceiver signalReceiver = new SignalReceiver() {
        @Override
        public void recvCreateRoomReply(CreateRoomRespInfo info) {
            Log.I(TAG, "recvCreateRoomReply, " + info);

            // A null roomId is stored as an empty string so the report always has a value.
            roomReportInfo.roomId = info.roomId == null ? "" : info.roomId;
            roomReportInfo.roomResult = info.baseResponseInfo.code;
            // The elapsed time since createRoom is stored as int milliseconds; for example, a
            // begin of 1000 and a reply at 1350 give 350.
            roomReportInfo.createOrJoinResponse = (int) (System.currentTimeMillis() - roomReportInfo.beginTimestamp);
            removeRoomTimeoutMsg();
            if(info.baseResponseInfo.code == 0) {
                isCreateOrJoin = true;
                currentSessionId = info.sessionId;
                parseConfig(info.config);
                if(autoPublish) {
                    // Posting defers publish until this callback has finished and runs it on the
                    // client thread. That thread also handles the publish timeout and ICE work.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            publish(autoPublishConfig);
                        }
                    });
                }
                if(eventListener != null) {
                    RoomInfo roomInfo = new RoomInfo();
                    roomInfo.roomId = info.roomId;
                    roomInfo.rtoken = info.rtoken;
                    eventListener.onRoomInfo(roomInfo);
                }
                if(info.extraInfo != null) {
                    // The reply's extra JSON may hold a recordId, which is passed to onRecordInfo.
                    // A missing key leaves the listener uncalled.
                    JSONObject jsonObject = JSON.parseObject(info.extraInfo);
                    try {
                        String recordId = jsonObject.getString("recordId");
                        if(recordId != null && eventListener != null) {
                            eventListener.onRecordInfo(recordId);
                        }
                    } catch (Exception e) {
                        Log.E(TAG, "get recordId failed, " + e.getMessage());
                    }
                }

                // Stored for getRoomCodeRunnable and for invite timeout records.
                roomParameters.roomId = info.roomId;
                roomParameters.token = info.rtoken;
                // This branch only runs in the device-registration flow. The room-code reply then
                // schedules its own refresh before the code expires.
                if(needRoomCode) {
                    RoomCodeReq req = new RoomCodeReq();
                    req.roomId = info.roomId;
                    req.bizName = bizName;
                    req.subBiz = subBiz;
                    req.token = deviceToken;
                    req.uid = uid;
                    signalSender.getRoomCode(req);
                }
            } else {
                // Error -115 carries the server's code and message to the listener.
                if (eventListener != null) {
                    eventListener.onError(-115,
                            "code = " + info.baseResponseInfo.code + ", msg = " + info.baseResponseInfo.msg, null);
                }

                // A failed create is reported as type 0 with only the room fields filled in,
                // because no publish stream exists yet.
                PublishReportInfo publishReportInfo = new PublishReportInfo();
                publishReportInfo = roomReportInfo.setValuesToPublishReportInfo(publishReportInfo);
                if(reportManager != null) {
                    reportManager.reportData(0, publishReportInfo);
                }
                // In the device-registration flow, a failed create is retried every 2000 ms with
                // the stored credentials. Each failed reply schedules the next try.
                if (needRoomCode) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CreateRoomParams createRoomParams = new CreateRoomParams();
                            createRoomParams.signature = sign;
                            createRoomParams.subBiz = subBiz;
                            createRoomParams.bizName = bizName;
                            createRoomParams.uid = uid;

                            createRoom(createRoomParams);
                        }
                    }, 2000);
                }
            }
        }

        @Override
        public void recvJoinRoomReply(JoinRoomRespInfo info) {
            Log.I(TAG, "recvJoinRoomReply, " + info);

            roomReportInfo.roomResult = info.baseResponseInfo.code;
            roomReportInfo.createOrJoinResponse = (int) (System.currentTimeMillis() - roomReportInfo.beginTimestamp);
            removeRoomTimeoutMsg();
            if(info.baseResponseInfo.code == 0) {
                isCreateOrJoin = true;
                currentSessionId = info.sessionId;
                parseConfig(info.config);
                if(autoPublish) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            publish(autoPublishConfig);
                        }
                    });
                }
                if(info.extraInfo != null) {
                    JSONObject jsonObject = JSON.parseObject(info.extraInfo);
                    try {
                        String recordId = jsonObject.getString("recordId");
                        if(recordId != null && eventListener != null) {
                            eventListener.onRecordInfo(recordId);
                        }
                    } catch (Exception e) {
                        Log.E(TAG, "get recordId failed, " + e.getMessage());
                    }
                }
            }

            if(eventListener != null) {
                eventListener.onEnterRoom(info.baseResponseInfo.code);
            }
            // A failed join adds error -116 and a type-0 report after onEnterRoom has already
            // given the listener the code.
            if(info.baseResponseInfo.code != 0) {
                notifyError(-116,
                        "server error, code = " + info.baseResponseInfo.code + ", msg = " + info.baseResponseInfo.msg);
                PublishReportInfo publishReportInfo = new PublishReportInfo();
                publishReportInfo = roomReportInfo.setValuesToPublishReportInfo(publishReportInfo);
                if (reportManager != null) {
                    reportManager.reportData(0, publishReportInfo);
                }
            }
        }

        @Override
        public void recvInviteReply(BaseResponseInfo info, String inviteTaskId) {
            Log.I(TAG, "recvInviteReply, " + info + ", " + inviteTaskId);
            if(eventListener != null) {
                if(isInviteTaskIdValid(inviteTaskId)) {
                    if (info.code == 0) {
                        eventListener.onInviteResponse(inviteTaskId, 0, null);
                        inviteTimerHasResponse(inviteTaskId);
                    } else {
                        eventListener.onInviteResponse(inviteTaskId, 4,
                                "code = " + info.code + ", msg = " + info.msg);
                        removeInviteTimeoutMsg(inviteTaskId);
                    }
                }
            }
        }

        @Override
        public void recvReplyOfInviteReply(BaseResponseInfo info, String inviteTaskId) {
            Log.I(TAG, "recvReplyOfInviteReply, " + info);
            if(eventListener != null) {
                if(info.code == 0) {
                    eventListener.onReplyResponse(inviteTaskId, 0, null);
                } else {
                    eventListener.onReplyResponse(inviteTaskId, 4,
                            "code = " + info.code + ", msg = " + info.msg);
                }
            }
            removeReplyTimeoutMsg(inviteTaskId);
        }

        @Override
        public void recvLeaveRoomReply(BaseResponseInfo info) {
            Log.I(TAG, "recvLeaveRoomReply, " + info);
            int code = info.code;
        }

        @Override
        public void recvPublishReply(PublishRespInfo info) {
            if(info != null) {
                Log.I(TAG, "recvPublishReply, " + info);
            } else {
                Log.E(TAG, "recvPublishReply, info == null!");
                info = new PublishRespInfo();
                info.baseResponseInfo = new BaseResponseInfo();
                info.baseResponseInfo.code = -1;
                info.baseResponseInfo.msg = " recv publish reply with null";
            }

            // Milliseconds between the publish request's report start and this reply.
            publishStreamHandlerInfo.publishReportInfo.publishResponse = (int)(System.currentTimeMillis() -
                    publishStreamHandlerInfo.publishReportInfo.beginTimeStamp);
            publishStreamHandlerInfo.publishReportInfo.signalResult = info.baseResponseInfo.code;
            publishStreamHandlerInfo.publishReportInfo.feedId = info.streamId;

            // Any reply, success or failure, cancels the pending publish timeout.
            removePublishTimeoutMsg();

            if(info.baseResponseInfo.code == 0) {
                try {
                    // A publishing stream always makes the SDP offer; isOfferSdp tells the event
                    // callbacks which report record and message type to use.
                    publishStreamHandlerInfo.sessionId = currentSessionId;
                    publishStreamHandlerInfo.streamId = info.streamId;
                    publishStreamHandlerInfo.isOfferSdp = true;

                    //initialize stun/turn servers
                    JSONArray iceServers = JSONObject.parseArray(info.iceServers);
                    ArrayList<PeerConnection.IceServer> iceServerArray = new ArrayList<>();
                    for (int i=0;i < iceServers.size();i++) {
                        JSONObject iceServerObject = iceServers.getJSONObject(i);
                        PeerConnection.IceServer iceServer =
                                PeerConnection.IceServer.builder(iceServerObject.getString("server"))
                                        .setUsername(iceServerObject.getString("username"))
                                        .setPassword(iceServerObject.getString("password"))
                                        .createIceServer();
                        iceServerArray.add(iceServer);

                        Log.D("iceServer",iceServerObject.getString("server")+":"+iceServerObject.getString("username"));
                        String server = iceServerObject.getString("server");
                        if (server.contains("turn")) {
                            try {
                                server = server.substring(server.indexOf(":")+1);
                                server = server.substring(0,server.indexOf(":"));
                            } catch (StringIndexOutOfBoundsException o) {
                                Log.D("iceServer","find turn server failed, "+ o.getMessage());
                            }
                        }
                    }

                    // The ICE servers are set before createOffer, so candidate gathering for the
                    // offer can use them.
                    publishStreamHandlerInfo.handler.setICEServers(iceServerArray);

                    //create offer for publish
                    publishStreamHandlerInfo.handler.createOffer();

                    //process cache ice msg
                    processCacheIceMsg(info.streamId);

                    // The manager is given taskHandler, so its time-cost and quality reports come
                    // back as messages 16 and 17 and are then sent to the server.
                    publishStreamHandlerInfo.statisticsManager = new StatisticsManager(
                            AlipayRtcClient.this.context,
                            taskHandler, AlipayRtcClient.this.publishParams,
                            publishStreamHandlerInfo, cpuMonitor);
                    parseStatisticConfig(publishStreamHandlerInfo.statisticsManager, info.config);
                    publishStreamHandlerInfo.statisticsManager.startEstablishConnecting();

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.E(TAG, "recvPublishReply failed, " + e.getMessage());
                    if(eventListener != null) {
                        eventListener.onPublishEvent(publishStreamHandlerInfo.publishConfig,
                                PublishEventCode.PUBLISH_FAIL,
                                "error from parse params, msg = " + e.getMessage(), null);
                    }
                    if(reportManager != null) {
                        publishStreamHandlerInfo.publishReportInfo.signalResult = -1;
                        reportManager.reportData(0,
                                publishStreamHandlerInfo.publishReportInfo);
                    }
                    return;
                }
            }

            if(eventListener != null) {
                if(info.baseResponseInfo.code == 0) {
                    eventListener.onPublishEvent(publishStreamHandlerInfo.publishConfig,
                            PublishEventCode.PUBLISH_START,
                            "publish start", publishStreamHandlerInfo.feedInfo);
                } else {
                    eventListener.onPublishEvent(publishStreamHandlerInfo.publishConfig,
                            PublishEventCode.PUBLISH_FAIL,
                            "error from server, code = " + info.baseResponseInfo.code +
                                    ", msg = " + info.baseResponseInfo.msg, null);
                }
            }

            // A successful publish is not reported here; its report goes out when the connection
            // closes or fails, once the connection fields are filled in.
            if(info.baseResponseInfo.code != 0) {
                if (reportManager != null) {
                    reportManager.reportData(0,
                            publishStreamHandlerInfo.publishReportInfo);
                }
            }
        }

        @Override
        public void recvSubscribeReply(SubscribeRespInfo info) {
            if(info != null) {
                Log.I(TAG, "recvSubscribeReply, " + info);
            } else {
                Log.E(TAG, "recvSubscribeReply failed with info == null");
                info = new SubscribeRespInfo();
                info.baseResponseInfo = new BaseResponseInfo();
                info.baseResponseInfo.code = -1;
                info.baseResponseInfo.msg = "recvSubscribeReply failed with info == null";
            }

            removeSubscribeTimeoutMsg(info.feedId);
            // The feed must already be known through a participant or publisher notify; otherwise
            // the reply is dropped with only a log line.
            final FeedInfo feedInfo = getFeedInfoFromFeedId(info.feedId);
            if(feedInfo == null) {
                String errorMsg = "recvSubscribeReply failed, get feedInfo failed!";
                Log.E(TAG, errorMsg);
                return;
            }

            // The stream entry was added by subscribe when the request was sent; if an unsubscribe
            // or timeout removed it, the reply is ignored.
            final StreamHandlerInfo streamHandlerInfo = findStreamInfoForFeedId(info.feedId);
            if(streamHandlerInfo == null) {
                String errorMsg = "recvSubscribeReply failed, get streamHandlerInfo failed!";
                Log.E(TAG, errorMsg);
                return;
            }

            streamHandlerInfo.subscribeReportInfo.signalResult = info.baseResponseInfo.code;
            streamHandlerInfo.subscribeReportInfo.subscribeResponse = (int)(System.currentTimeMillis() - streamHandlerInfo.subscribeReportInfo.beginTimeStamp);

            if(info.baseResponseInfo.code == 0) {
                final String feedId = info.feedId;
                ARTVCViewImpl view = null;
                // A view is created only when video is received. Its first rendered frame notifies
                // the listener and records the firstFrame offset in the subscribe report.
                if(streamHandlerInfo.subscribeConfig.options.recvVideo) {
                    view = (ARTVCViewImpl) artvcViewHandler.getVideoView(new RendererCommon.RendererEvents() {
                        @Override
                        public void onFirstFrameRendered() {
                            Log.I(TAG, "onFirstFrameRendered, feedInfo = " + feedId);

                            if(eventListener != null) {
                                eventListener.onRemoteViewFirstFrame(feedInfo, streamHandlerInfo.artvcView);
                                // viewIsRendered later decides whether onPeerConnectionClosed
                                // sends onRemoteViewStop, so a view that never showed a frame is
                                // not reported as stopped.
                                if (streamHandlerInfo != null && !streamHandlerInfo.viewIsRendered) {
                                    streamHandlerInfo.viewIsRendered = true;
                                }
                            }
                            streamHandlerInfo.subscribeReportInfo.firstFrame = (int)(System.currentTimeMillis() - streamHandlerInfo.subscribeReportInfo.beginTimeStamp);
                        }

                        @Override
                        public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
                            Log.I(TAG, "onFrameResolutionChanged, feedInfo = " + feedId +
                                    ", videoWidth = " + videoWidth + ", videoHeight = " + videoHeight +
                                    ", rotation = " + rotation);
                        }
                    });
                }

                // Audio-only subscriptions pass a null renderer.
                final SurfaceViewRenderer videoView = view == null ? null : view.getSurfaceViewRenderer();

                // This shared parameter object must be set right before the handler below is
                // built, because the next subscription will overwrite it.
                subscribeParams.audioRecv = streamHandlerInfo.subscribeConfig.options.recvAudio;
                subscribeParams.videoRecv = streamHandlerInfo.subscribeConfig.options.recvVideo;

                //create handler for this subscribe
                streamHandlerInfo.handler = new PeerConnectionHandler(AlipayRtcClient.this.context, artvcViewHandler.getRootEglBase(),
                        subscribeParams, null, videoView,
                        new PeerConnectionEvents(streamHandlerInfo), new PeerConnectionHandler.EventNotifier() {
                    @Override
                    public void onError(int errorCode, String errorMessage, Bundle extra) {
                        notifyError(errorCode, errorMessage, extra);
                    }

                    @Override
                    public void onEvent(int eventCode, String eventMessage, Bundle extra) {
                        notifyEvent(eventCode, eventMessage, extra);
                    }
                }, factory);

                streamHandlerInfo.streamId = info.streamId;
                streamHandlerInfo.feedInfo = feedInfo;
                streamHandlerInfo.sessionId = currentSessionId;
                // A subscriber never offers: procIceMsg answers the server's offer for this stream
                // with createAnswer.
                streamHandlerInfo.isOfferSdp = false;
                streamHandlerInfo.artvcView = view;

                streamHandlerInfo.statisticsManager = new StatisticsManager(AlipayRtcClient.this.context,
                        taskHandler, AlipayRtcClient.this.subscribeParams, streamHandlerInfo, cpuMonitor);

                try {
                    //initialize stun/turn servers
                    JSONArray iceServers = JSONObject.parseArray(info.iceServers);
                    ArrayList<PeerConnection.IceServer> iceServerArray = new ArrayList<>();
                    for (int i=0;i < iceServers.size();i++) {
                        JSONObject iceServerObject = iceServers.getJSONObject(i);
                        PeerConnection.IceServer iceServer =
                                PeerConnection.IceServer.builder(iceServerObject.getString("server"))
                                        .setUsername(iceServerObject.getString("username"))
                                        .setPassword(iceServerObject.getString("password"))
                                        .createIceServer();
                        iceServerArray.add(iceServer);

                        Log.D("iceServer",iceServerObject.getString("server")+":"+iceServerObject.getString("username"));
                        String server = iceServerObject.getString("server");
                        if (server.contains("turn")) {
                            try {
                                server = server.substring(server.indexOf(":")+1);
                                server = server.substring(0,server.indexOf(":"));
                            } catch (StringIndexOutOfBoundsException o) {
                                Log.D("iceServer","find turn server failed, "+ o.getMessage());
                            }
                        }
                    }
                    Log.I(TAG, "parseIceServer, " + info);
                    streamHandlerInfo.handler.setICEServers(iceServerArray);

                    //process cache ice msg
                    processCacheIceMsg(info.streamId);

                    parseStatisticConfig(streamHandlerInfo.statisticsManager, info.config);
                    streamHandlerInfo.statisticsManager.startEstablishConnecting();

                    Log.I(TAG, "subscribe start");
                    // isNormalFeed keeps feeds of special users away from the listener, while
                    // their subscriptions still run.
                    if (isNormalFeed(info.feedId) && eventListener != null) {
                        eventListener.onSubscribeEvent(feedInfo,
                                SubscribeEventCode.SUBSCRIBE_START,
                                "subscribe start", null);
                    }
                    // A successful subscribe returns without a report; the report is sent when the
                    // connection closes or fails.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.E(TAG, "recvPublishReply failed, " + e.getMessage());
                    if(isNormalFeed(info.feedId) && eventListener != null) {
                        eventListener.onSubscribeEvent(feedInfo,
                                SubscribeEventCode.SUBSCRIBE_FAIL,
                                "subscribe failed with params parse failed, " + e.getMessage(), null);
                    }
                    UnsubscribeConfig config = new UnsubscribeConfig();
                    config.feedInfo = feedInfo;
                    unsubscribe(config);
                    if(reportManager == null) {
                        return;
                    }
                    streamHandlerInfo.subscribeReportInfo.signalResult = -1;
                }
            } else {
                if(isNormalFeed(info.feedId) && eventListener != null) {
                    eventListener.onSubscribeEvent(feedInfo,
                            SubscribeEventCode.SUBSCRIBE_FAIL,
                            "subscribe failed with server error, code = " + info.baseResponseInfo.code +
                                    ", msg = " + info.baseResponseInfo.msg, null);
                }
                if(reportManager == null) {
                    return;
                }
            }
            // Report type 1 is used for subscriptions and type 0 for publishing.
            reportManager.reportData(1, streamHandlerInfo.subscribeReportInfo);
        }

        @Override
        public void recvReplyOfInviteNotify(ReplyOfInviteNotifyInfo info) {
            Log.I(TAG, "recvReplyOfInviteNotify, " + info);
            boolean isValid = false;
            synchronized (inviteTimer) {
                for (Map.Entry<InviteTimeoutParams, Integer> inviteTimeoutParamsIntegerEntry : inviteTimer.entrySet()) {
                    if(inviteTimeoutParamsIntegerEntry.getKey().inviteTaskId != null && inviteTimeoutParamsIntegerEntry.getKey().inviteTaskId.equals(info.inviteTaskId)) {
                        isValid = true;
                        break;
                    }
                }
            }
            if(isValid) {
                if (eventListener != null) {
                    ReplyOfInviteInfo replyOfInviteInfo = new ReplyOfInviteInfo();
                    replyOfInviteInfo.inviteeUid = info.invitee;
                    replyOfInviteInfo.reply = info.reply;
                    replyOfInviteInfo.roomId = info.roomId;
                    replyOfInviteInfo.inviteId = info.inviteTaskId;
                    replyOfInviteInfo.enableAudio = info.audioEnable;
                    replyOfInviteInfo.enableVideo = info.videoEnable;
                    eventListener.onInviteReply(replyOfInviteInfo);
                    eventListener.onReplyOfInviteNotiry(replyOfInviteInfo);
                }
                removeInviteTimeoutMsg(info.inviteTaskId);
            }
        }

        @Override
        public void recvInviteNotify(InviteNotifyInfo info) {
            Log.I(TAG, "recvInviteNotify, " + info);
            if(eventListener != null && info != null) {
                InviteInfo inviteInfo = new InviteInfo();
                inviteInfo.roomId = info.roomId;
                inviteInfo.rtoken = info.rtoken;
                inviteInfo.inviterUid = info.inviterUid;
                inviteInfo.extraInfo = info.extraInfo;
                eventListener.onInviteNotify(inviteInfo);
            }
        }

        @Override
        public void recvTimeStatisticReply(BaseStreamResponseInfo info) {
            Log.I(TAG, "recvTimeStatisticReply, " + info);
        }

        @Override
        public void recvQualityStatisticReply(BaseStreamResponseInfo info) {
            Log.I(TAG, "recvQualityStatisticReply, " + info);
        }

        @Override
        public void recvHeartbeatReply(BaseResponseInfo info) {
            Log.I(TAG, "recvHeartbeatReply, " + info);
            if(info.code != 0) {
                handler.removeCallbacks(heartbeatRunnable);
                notifyError(-114,
                        "Room is invalid, code = " + info.code + ", msg = " + info.msg);
                leaveRoom();
                if(roomReportInfo != null) {
                    roomReportInfo.lastEventCode = -114;
                }
            }
        }

        @Override
        public void recvTransferP2PInfoReply(BaseStreamResponseInfo info) {
            Log.I(TAG, "recvTransferP2PInfoReply, " + info);
        }

        @Override
        public void recvP2PInfoNotify(P2PInfo info) {
            Log.I(TAG, "recvP2PInfoNotify, " + info);
            boolean find = false;
            //find stream info
            for (StreamHandlerInfo subscriberStreamHandlerInfo : subscriberStreamHandlerInfos) {
                if (subscriberStreamHandlerInfo.streamId != null
                        && subscriberStreamHandlerInfo.streamId.equals(info.streamId)) {
                    find = true;
                    parseIceMsg(info);
                    break;
                }
            }

            //find for publish
            if (!find) {
                if (publishStreamHandlerInfo != null && publishStreamHandlerInfo.streamId != null &&
                        publishStreamHandlerInfo.streamId.equals(info.streamId)) {
                    find = true;
                    parseIceMsg(info);
                }
            }

            if (!find) {
                // cache the message until its stream is known
                synchronized (iceMsgQueue) {
                    if (!iceMsgQueue.containsKey(info.streamId)) {
                        Set<P2PInfo> cacheInfoSet = new HashSet<>();
                        iceMsgQueue.put(info.streamId,cacheInfoSet);
                    }
                    iceMsgQueue.get(info.streamId).add(info);
                }
            }
        }

        @Override
        public void recvMsgSendReply(BaseResponseInfo info, long msgId) {
            Log.I(TAG, "recvMsgSendReply, " + info + ", msgid = " + msgId);
            if(eventListener != null) {
                eventListener.onMsgSend(info.code, info.msg, msgId);
            }
        }

        @Override
        public void recvMsgNotify(Msg4Receive receive) {
            Log.I(TAG, "recvMsgNotify, " + receive);
            if(eventListener != null) {
                eventListener.onMsgReceive(receive);
            }
        }

        @Override
        public void recvRecordFinishNotify(String recordId) {
            Log.I(TAG, "recvRecordFinishNotify, " + recordId);
            if(eventListener != null) {
                eventListener.onRecordFinished(recordId);
            }
        }

        @Override
        public void recvNewPublisherNotify(FeedInfo publisher) {
            Log.I(TAG, "recvNewPublisherNotify, " + publisher);
            if(roomReportInfo != null) {
                roomReportInfo.recvFeedsTimestamp.put(publisher.feedId,
                        (int)(System.currentTimeMillis() - roomReportInfo.beginTimestamp));
            }

            addFeedInfo(publisher);
            if(publisher.userType == 0) {
                List<FeedInfo> feedIds = new ArrayList<>();
                feedIds.add(publisher);
                autoSubscribe(feedIds);
                if(eventListener != null) {
                    eventListener.onPublishNotify(publisher);
                }
            } else if(publisher.userType == 101) {
                List<FeedInfo> feedIds = new ArrayList<>();
                feedIds.add(publisher);
                autoSubscribeForSpecialUsers(feedIds);
            }
        }

        @Override
        public void recvCancelPublisherNotify(FeedInfo publisher) {
            Log.I(TAG, "recvCancelPublisherNotify, " + publisher);
            removeFeedInfo(publisher);
            if(publisher.userType == 0 && eventListener != null) {
                eventListener.onUnpublishNotify(publisher);
            }
        }

        @Override
        public void recvNewSubscriberNotify(String subscribe, int type, FeedInfo publisher) {
            Log.I(TAG, "recvNewSubscriberNotify, " + "subscribe = " + subscribe + ", userType = " + type + ", publisher = " + publisher);
            if(type == 0 && publisher != null && publisher.uid != null &&
                    isNormalUser(publisher.uid) && eventListener != null) {
                eventListener.onSubscribeNotify(publisher, subscribe);
            }
        }

        @Override
        public void recvCancelSubscribeNotify(String subscribe, int type, FeedInfo publisher) {
            Log.I(TAG, "recvCancelSubscribeNotify, " + "subscriber = " + subscribe + ", userType = " + type + ", publisher = " + publisher);
            if(type == 0 && publisher != null && publisher.uid != null &&
                    isNormalUser(publisher.uid) && eventListener != null) {
                eventListener.onUnsubscribeNotify(publisher, subscribe);
            }
        }

        @Override
        public void recvParticipantsInfoNotify(List<ParticipantInfo> participants) {
            List<ParticipantInfo> normalUserList = new ArrayList<>();
            for (ParticipantInfo participant : participants) {
                Log.I(TAG, "recvParticipantsInfoNotify, " + participant);
                addParticipantInfo(participant);

                if(participant.userType == 0) {
                    autoSubscribe(participant.feedList);
                    normalUserList.add(participant);
                } else if(participant.userType == 101) {
                    autoSubscribeForSpecialUsers(participant.feedList);
                }

                if(roomReportInfo != null) {
                    for (FeedInfo feedInfo : participant.feedList) {
                        roomReportInfo.recvFeedsTimestamp.put(feedInfo.feedId,
                                (int) (System.currentTimeMillis() - roomReportInfo.beginTimestamp));
                    }
                }
            }

            if(eventListener != null) {
                eventListener.onParticipantsEnter(normalUserList);
            }
        }

        @Override
        public void recvNewParticipantNotify(String uid, int type) {
            Log.I(TAG, "recvNewParticipantNotify, " + uid);
            ParticipantInfo participantInfo = new ParticipantInfo();
            participantInfo.uid = uid;
            participantInfo.userType = type;
            addParticipantInfo(participantInfo);
            if(type == 0 && eventListener != null) {
                List<ParticipantInfo> participantInfos = new ArrayList<>();
                participantInfos.add(participantInfo);
                eventListener.onParticipantsEnter(participantInfos);
            }
        }

        @Override
        public void recvLeaveRoomParticipantNotify(String uid, int exitType, int type) {
            Log.I(TAG, "recvLeaveRoomParticipantNotify, " + uid +", exitType = " + exitType +
                    ", userType = " + type);
            removeParticipantInfo(uid);
            if(type == 0 && eventListener != null) {
                List<ParticipantLeaveInfo> leaveInfos = new ArrayList<>();
                ParticipantLeaveInfo leaveInfo = new ParticipantLeaveInfo();
                leaveInfo.uid = uid;
                leaveInfo.exitType = exitType;
                leaveInfos.add(leaveInfo);
                eventListener.onParticipantsLeave(leaveInfos);
            }
        }

        @Override
        public void recvUnpublishReply(BaseStreamResponseInfo info) {
            Log.I(TAG, "recvUnpublishReply, " + info);
            if(eventListener != null) {
                UnpublishConfig config = new UnpublishConfig();
                config.videoSource = lastPublishStreamHandlerInfo.publishConfig.videoSource;
                config.audioSource = lastPublishStreamHandlerInfo.publishConfig.audioSource;
                if(info.info.code == 0) {
                    eventListener.onUnpublishEvent(config,
                            PublishEventCode.UNPUBLISH_SUCCESS, "");
                } else {
                    eventListener.onUnpublishEvent(config,
                            PublishEventCode.UNPUBLISH_FAIL,
                            "unpublish failed with server error, code = " +
                                    info.info.code + ", msg = " + info.info.msg);
                }
            }
        }

        @Override
        public void recvUnsubscribeReply(BaseStreamResponseInfo info) {
            Log.I(TAG, "recvUnsubscribeReply, " + info);
            FeedInfo feedInfo = null;
            for (StreamHandlerInfo unsubscribeStreamHandlerInfo : unsubscribeStreamHandlerInfos) {
                if(unsubscribeStreamHandlerInfo.streamId != null && unsubscribeStreamHandlerInfo.streamId.equals(info.streamId)) {
                    feedInfo = unsubscribeStreamHandlerInfo.feedInfo;
                    unsubscribeStreamHandlerInfos.remove(unsubscribeStreamHandlerInfo);
                    break;
                }
            }

            if(feedInfo == null) {
                Log.E(TAG, "recvUnsubscribeReply with error, feedInfo == null, streamId = " + info.streamId);
                return;
            }

            if(isNormalFeed(feedInfo.feedId)) {
                if (eventListener != null && info.info.code == 0) {
                    eventListener.onUnsubscribeEvent(feedInfo,
                            SubscribeEventCode.UNSUBSCRIBE_SUCCESS, "");
                } else if (eventListener != null) {
                    eventListener.onUnsubscribeEvent(feedInfo,
                            SubscribeEventCode.UNSUBSCRIBE_FAIL,
                            "unsubscribe failed with server error, code = " +
                                    info.info.code + ", msg = " + info.info.msg);
                }
            }
        }

        @Override
        public void recvOnlineDevices(OnlineDevicesResp info) {
            Log.I(TAG, "recvOnlineDevices, " + info);
            if (eventListener != null) {
                eventListener.onCurrentOnlineUsers(info.devices);
            }
        }

        @Override
        public void recvDeviceHeartbeatReply(DeviceHeartbeatResp resp) {
            Log.I(TAG, "recvDeviceHeartbeatReply, " + resp);
            if (resp.code != 0) {
                DeviceRegisterReq req = new DeviceRegisterReq();
                req.bizName = bizName;
                req.subBiz = subBiz;
                req.sign = sign;
                req.uid = uid;
                doRegister(req);
            }
        }

        @Override
        public void recvDeviceRegisterReply(DeviceRegisterResp resp) {
            Log.I(TAG, "recvDeviceRegisterReply, " + resp);
            if (resp.code == 0) {
                deviceToken = resp.token;
                deviceHeartbeatInterval = resp.heartbeatInterval;
                handler.removeCallbacks(deviceHeartbeatRunnable);
                handler.post(deviceHeartbeatRunnable);

                CreateRoomParams createRoomParams = new CreateRoomParams();
                createRoomParams.signature = sign;
                createRoomParams.subBiz = subBiz;
                createRoomParams.bizName = bizName;
                createRoomParams.uid = uid;

                createRoom(createRoomParams);
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DeviceRegisterReq req = new DeviceRegisterReq();
                        req.bizName = bizName;
                        req.subBiz = subBiz;
                        req.sign = sign;
                        req.uid = uid;
                        doRegister(req);
                    }
                }, 5000);
            }
        }

        @Override
        public void recvRoomInfo(RoomInfoResp resp) {
            Log.I(TAG, "recvRoomInfo, " + resp);
            if (resp.code == 0) {
                JoinRoomParams joinRoomParams = new JoinRoomParams();
                joinRoomParams.bizName = bizName;
                joinRoomParams.subBiz = subBiz;
                joinRoomParams.roomId = resp.roomId;
                joinRoomParams.rtoken = resp.rtoken;
                joinRoomParams.uid = uid;
                joinRoomParams.signature = sign;

                joinRoom(joinRoomParams);
            } else {
                notifyError(-116,
                        "recvRoomInfo failed, code = " + resp.code + ", msg = " + resp.msg);
            }
        }

        @Override
        public void recvRoomCode(RoomCodeResp resp) {
            Log.I(TAG, "recvRoomCode, " + resp);
            if (eventListener != null) {
                String log;
                if (resp.code == 0) {
                    eventListener.onRoomCode(resp.roomCode);

                    handler.removeCallbacks(getRoomCodeRunnable);
                    if (resp.expired > 5) {
                        handler.postDelayed(getRoomCodeRunnable, (resp.expired - 5) * 1000);
                    } else {
                        log = "roomCode invalid time too short, < 5s";
                        Log.E(TAG, log);
                    }
                } else {
                    log = "get roomCode failed, code " + resp.code + ", msg = " + resp.msg;
                    Log.E(TAG, log);
                }
            }
        }

        @Override
        public void onError(int code, String msg) {
            Log.E(TAG, "signal error, code = " + code + ", msg = " + msg);
            notifyError(code, "network transfer error, " + msg);
        }
    };

    /**
     * A key in inviteTimer. It does not override equals, so entries are found by scanning for
     * inviteTaskId and never by key lookup.
     */
    private class InviteTimeoutParams {
        public String roomId;
        public String invitee;
        public String inviteTaskId;
        public boolean videoEnable;
        public boolean audioEnable;
        /**
         * Set by inviteTimerHasResponse when the server accepts the invite. On timeout it decides
         * between onReplyOfInviteNotiry with reply 4 (accepted, no answer from the invitee) and
         * onInviteResponse with code 5.
         */
        public boolean hasResponse = false;
    }

    /**
     * Applies one queued message to its stream. If the id matches both a subscriber and the
     * publish stream, the publish stream wins. Only the four types that parseIceMsg queues reach
     * this method.
     */
    private void procIceMsg(P2PInfo info) {
        Log.I(TAG, "procIceMsg");
        if (info == null) return;
        StreamHandlerInfo streamHandlerInfo = null;
        for (StreamHandlerInfo subscriberStreamHandlerInfo : subscriberStreamHandlerInfos) {
            if (subscriberStreamHandlerInfo.streamId != null
                    && subscriberStreamHandlerInfo.streamId.equals(info.streamId)) {
                streamHandlerInfo = subscriberStreamHandlerInfo;
                break;
            }
        }

        // This only logs the known subscriber streams, to help explain why an offer found no
        // target.
        if(streamHandlerInfo == null && info.type != null && info.type.equals("offer")) {
            Log.I(TAG,"no subscribe streamHandlerInfo found");
            for (StreamHandlerInfo subscriberStreamHandlerInfo : subscriberStreamHandlerInfos) {
                Log.I(TAG,"" + subscriberStreamHandlerInfo);
            }
        }

        if (publishStreamHandlerInfo != null
                && publishStreamHandlerInfo.streamId != null
                && publishStreamHandlerInfo.streamId.equals(info.streamId)) {
            streamHandlerInfo = publishStreamHandlerInfo;
        }

        if (streamHandlerInfo == null ) {
            String errorMsg = "procIceMsg failed, could not find StreamHandlerInfo";
            Log.E(TAG, errorMsg);
            return;
        }

        // Only the first candidate in the message is added. The recvCandidate offset goes to the
        // publish or subscribe report according to the stream's role.
        if (info.type.equals("candidate")) {
            if (streamHandlerInfo.handler != null) {
                P2PInfo.Candidate candidate = info.candidates.get(0);
                streamHandlerInfo.handler.addRemoteCandidate(
                        new IceCandidate(candidate.id,candidate.label,candidate.candidate));
            }
            if (streamHandlerInfo.isOfferSdp) {
                streamHandlerInfo.publishReportInfo.recvCandidate = (int)(System.currentTimeMillis() - streamHandlerInfo.publishReportInfo.beginTimeStamp);
            } else {
                streamHandlerInfo.subscribeReportInfo.recvCandidate = (int)(System.currentTimeMillis() - streamHandlerInfo.subscribeReportInfo.beginTimeStamp);
            }
        } else if(info.type.equals("remove-candidates")){
            IceCandidate[] iceCandidateArray = new IceCandidate[info.candidates.size()];
            for (int i=0;i < info.candidates.size();i++) {
                P2PInfo.Candidate candidate = info.candidates.get(i);
                iceCandidateArray[i] = new IceCandidate(candidate.id,candidate.label,candidate.candidate);
            }
            if (streamHandlerInfo.handler != null) {
                streamHandlerInfo.handler.removeRemoteCandidates(iceCandidateArray);
            }
        } else if(info.type.equals("answer")) {
            SessionDescription sdp = new SessionDescription(
                    SessionDescription.Type.fromCanonicalForm("answer"),
                    info.sdp);
            if (streamHandlerInfo.handler != null) {
                streamHandlerInfo.handler.setRemoteDescription(sdp);
            }
            streamHandlerInfo.publishReportInfo.recvAnswer = (int)(System.currentTimeMillis() - streamHandlerInfo.publishReportInfo.beginTimeStamp);
            streamHandlerInfo.publishReportInfo.recvCandidate = streamHandlerInfo.publishReportInfo.recvAnswer;

        } else if(info.type.equals("offer")) {
            SessionDescription sdp = new SessionDescription(
                    SessionDescription.Type.fromCanonicalForm("offer"),
                    info.sdp);
            if (streamHandlerInfo.handler != null) {
                streamHandlerInfo.handler.setRemoteDescription(sdp);
                streamHandlerInfo.handler.createAnswer();
            }
            streamHandlerInfo.subscribeReportInfo.recvOffer = (int)(System.currentTimeMillis() - streamHandlerInfo.subscribeReportInfo.beginTimeStamp);
            streamHandlerInfo.subscribeReportInfo.recvCandidate = streamHandlerInfo.subscribeReportInfo.recvOffer;
        }
    }

    /**
     * Each offer, answer or candidate is queued, and the queue is drained only once some SDP has
     * been seen. For example, candidate C1 alone leaves [C1] waiting; a later answer A makes the
     * queue [A, C1], and A is applied first. Other types are not queued but can still trigger a
     * drain.
     */
    private void parseIceMsg(P2PInfo info) {
        Log.I(TAG, "parseIceMsg");
        if (info == null) return;
        boolean addToHead = false;
        if ("answer".equals(info.type) || "offer".equals(info.type)) {
            // sdp goes first in the queue
            addToHead = true;
            isSDPRecv = true;
            addToIceQueue(info, addToHead);
        } else if("candidate".equals(info.type) || "remove-candidates".equals(info.type)) {
            addToHead = false;
            addToIceQueue(info, addToHead);
        }
        if (isSDPRecv) {
            procIceMsgQueue();
        }
    }

    /**
     * The lock on mIceQueue is shared with procIceMsgQueue, so adding and draining cannot overlap.
     */
    private void addToIceQueue(P2PInfo queueItem, boolean addToHead){
        synchronized (mIceQueue) {
            if(addToHead){
                mIceQueue.add(0,queueItem);
            }else{
                mIceQueue.add(queueItem);
            }
        }
    }

    /**
     * Every queued item is handled in order, whichever stream it belongs to, because procIceMsg
     * finds each item's stream by its own stream id. The queue is then emptied.
     */
    private void procIceMsgQueue() {
        synchronized (mIceQueue) {
            for (P2PInfo iceQueueItem : mIceQueue) {
                procIceMsg(iceQueueItem);
            }
            mIceQueue.clear();
        }
    }

    /**
     * The cached messages are replayed through parseIceMsg rather than applied directly. A HashSet
     * keeps no order, and parseIceMsg moves an SDP ahead of its candidates. The entry is removed
     * whether or not it had messages.
     */
    private void processCacheIceMsg(String streamId) {
        Log.I(TAG, "processCacheIceMsg");
        synchronized (iceMsgQueue) {
            if (!iceMsgQueue.isEmpty()) {
                Set<P2PInfo> cacheInfoSet = iceMsgQueue.get(streamId);
                if (cacheInfoSet != null) {
                    for (P2PInfo cacheInfo : cacheInfoSet) {
                        parseIceMsg(cacheInfo);
                    }
                }
                iceMsgQueue.remove(streamId);
            }
        }
    }

    /**
     * Bound to one StreamHandlerInfo, so each WebRTC callback knows which stream, report record
     * and role it belongs to.
     */
    private class PeerConnectionEvents implements PeerConnectionClient.PeerConnectionEvents {
        private StreamHandlerInfo info;
        private StatisticInfo statisticInfo;

        public PeerConnectionEvents(StreamHandlerInfo info) {
            this.info = info;
            this.statisticInfo = new StatisticInfo(AlipayRtcClient.this.cpuMonitor);
        }

        /**
         * The SDP is sent as an offer or answer according to the stream's role.
         */
        @Override
        public void onLocalDescription(SessionDescription sdp) {
            Log.D(TAG,"PeerConnectionEvents onLocalDescription sdp="+sdp);
            sendOfferAnswerSdp(sdp, info.isOfferSdp, info);
        }

        @Override
        public void onIceCandidate(IceCandidate candidate) {
            Log.D(TAG,"PeerConnectionEvents onIceCandidate candidate="+candidate);
            sendLocalIceCandidate(candidate, info);
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] candidates) {
            Log.D(TAG,"PeerConnectionEvents onIceCandidatesRemoved");
            sendLocalIceCandidateRemovals(candidates, info);
        }

        /**
         * On connection, stats collection and the video bitrate limit are turned on. A non-null
         * publishConfig marks a publish stream, which gets PUBLISH_SUCCESS; subscriptions get
         * SUBSCRIBE_SUCCESS unless the feed belongs to a special user. The report then stores
         * result 0 and the time it took to connect.
         */
        @Override
        public void onIceConnected() {
            Log.D(TAG,"PeerConnectionEvents onIceConnected");
            info.isConnected = true;
            info.handler.setStatsReportEnable();
            info.handler.setVideoMaxBitrate();

            if(eventListener != null) {
                if (info.publishConfig != null) {
                    eventListener.onPublishEvent(info.publishConfig,
                            PublishEventCode.PUBLISH_SUCCESS, "", null);
                } else {
                    if (isNormalFeed(info.feedInfo.feedId)) {
                        eventListener.onSubscribeEvent(info.feedInfo,
                                SubscribeEventCode.SUBSCRIBE_SUCCESS, "", null);
                    }
                }
            }
            if (info.statisticsManager != null) {
                info.statisticsManager.EndEstablishConnecting("connected");
            }

            if (info.isOfferSdp) {
                info.publishReportInfo.peerConnectionResult = 0;
                info.publishReportInfo.pcConnectComplete = (int) (System.currentTimeMillis() - info.publishReportInfo.beginTimeStamp);
            } else {
                info.subscribeReportInfo.peerConnectionResult = 0;
                info.subscribeReportInfo.pcConnectComplete = (int) (System.currentTimeMillis() - info.subscribeReportInfo.beginTimeStamp);
            }
        }

        @Override
        public void onIceDisconnected() {
            Log.D(TAG,"PeerConnectionEvents onIceDisconnected");
        }

        @Override
        public void onPeerConnectionClosed() {
            Log.D(TAG,"PeerConnectionEvents onPeerConnectionClosed");
            info.isConnected = false;
            if(info.statisticsManager != null) {
                info.statisticsManager.stopReport();
                info.statisticsManager.conferenceDisconnectiong(null);
            }
            if (eventListener != null) {
                if (info.publishConfig != null) {
                    eventListener.onPublishEvent(info.publishConfig,
                            PublishEventCode.PUBLISH_DISCONNECT, "peer connection close", null);
                } else {
                    if(info.subscribeConfig.options.recvVideo && info.viewIsRendered) {
                        eventListener.onRemoteViewStop(info.feedInfo, info.artvcView);
                    }
                    if (isNormalFeed(info.feedInfo.feedId)) {
                        eventListener.onSubscribeEvent(info.feedInfo,
                                SubscribeEventCode.SUBSCRIBE_DISCONNECT, "peer connection close", null);
                    }
                }
            }

            if (info.isOfferSdp) {
                info.publishReportInfo.pcClosed = (int) (System.currentTimeMillis() - info.publishReportInfo.beginTimeStamp);
                info.publishReportInfo.pcClosedCode = roomReportInfo.lastEventCode;
                if(reportManager == null) {
                    return;
                }
                reportManager.reportData(0, info.publishReportInfo);
            } else {
                info.subscribeReportInfo.pcClosed = (int) (System.currentTimeMillis() - info.subscribeReportInfo.beginTimeStamp);
                info.subscribeReportInfo.pcClosedCode = roomReportInfo.lastEventCode;
                if (reportManager == null) {
                    return;
                }
                reportManager.reportData(1, info.subscribeReportInfo);
            }
        }

        @Override
        public void onPeerConnectionError(String description) {
            Log.E(TAG,"PeerConnectionEvents onPeerConnectionError msg="+description);
            if (eventListener != null) {
                if (info.publishConfig != null) {
                    eventListener.onPublishEvent(info.publishConfig,
                            PublishEventCode.PUBLISH_DISCONNECT, "peer connection error " + description, null);
                } else {
                    if(info != null && info.feedInfo != null) {
                        if (isNormalFeed(info.feedInfo.feedId)) {
                            eventListener.onSubscribeEvent(info.feedInfo,
                                    SubscribeEventCode.SUBSCRIBE_DISCONNECT, "peer connection error " + description, null);
                        }
                    }
                }
            }

            if (info.isOfferSdp) {
                info.publishReportInfo.pcConnectComplete = (int) (System.currentTimeMillis() - info.publishReportInfo.beginTimeStamp);
                info.publishReportInfo.peerConnectionResult = -1;
                info.publishReportInfo.pcClosedCode = -1;
                if(reportManager == null) {
                    return;
                }
                reportManager.reportData(0, info.publishReportInfo);
            } else {
                info.subscribeReportInfo.pcConnectComplete = (int) (System.currentTimeMillis() - info.subscribeReportInfo.beginTimeStamp);
                info.subscribeReportInfo.peerConnectionResult = -1;
                info.subscribeReportInfo.pcClosedCode = -1;
                if (reportManager == null) {
                    return;
                }
                reportManager.reportData(1, info.subscribeReportInfo);
            }
        }

        @Override
        public void onPeerConnectionStatsReady(final StatsReport[] reports) {
            Log.D(TAG,"onPeerConnectionStatsReady");
            if (!info.isConnected || reports == null || reports.length <= 0) {
                return;
            }

            try {
                int reportCount = reports.length;
                if (statisticInfo != null && eventListener != null) {
                    StatisticInfoForDebug debugInfo = statisticInfo.updateEncoderStatistics(reports);
                    eventListener.onStatisticDebugInfo(debugInfo, info.feedInfo);
                }

                if(info.statisticsManager == null) {
                    return;
                }

                info.statisticsManager.startReport();
                for (int i=0;i<reportCount;i++) {
                    StatsReport report = reports[i];
                    boolean isAudioChannel = isChannelAudio(report);
                    boolean isSelectedCandidatePairIdValue = isSelectCanndidatePairId(report);
                    boolean isVideoBweValue = isVideoBweType(report);
                    info.statisticsManager.parseValueWithSSRC(report);

                    for (StatsReport.Value value : report.values) {
                        APStatsReport.Value tmpValue = new APStatsReport.Value(value.name, value.value);
                        info.statisticsManager.parseValueWithSelectCandidatePairId(isAudioChannel,
                                tmpValue);
                        info.statisticsManager.parseSelectChannelValues(isSelectedCandidatePairIdValue, value,
                                report.timestamp);
                        info.statisticsManager.parseVideoBweInfo(isVideoBweValue, value);

                        // The first local candidate type seen on the selected pair is kept in the
                        // static route. Because the check needs an empty route, the first stream
                        // to see it sets the value for all streams.
                        if (isSelectedCandidatePairIdValue && "googLocalCandidateType".equals(value.name) &&
                                TextUtils.isEmpty(StatisticsManager.route)) {
                            com.alipay.mobile.artvccore.api.wrapper.log.Log.D(TAG,
                                    "onPeerConnectionStatsReady route=" + value.value);
                            StatisticsManager.route = value.value;
                        }
                    }
                }
                info.statisticsManager.recordCpuUsage();

                if (eventListener != null) {
                    RealTimeStatisticReport statisticReport = info.statisticsManager.getRealTimeStatisticReport();
                    eventListener.onRealTimeStatisticInfo(statisticReport, info.feedInfo);
                    if (info.statisticsManager.isBandwidthLow()) {
                        eventListener.onBandwidthImportanceChangeNotify(true,
                                info.statisticsManager.getCurrentAvailableWidth(), info.feedInfo);
                    } else if (info.statisticsManager.isBandwidthEnough()) {
                        eventListener.onBandwidthImportanceChangeNotify(false,
                                info.statisticsManager.getCurrentAvailableWidth(), info.feedInfo);
                    }
                }

                // For the local publish feed, whose uid is null, and when the common config asks
                // for it, video is muted while available bandwidth is below the threshold. For
                // example, a threshold of 200 with 150 available mutes video, and 250 available
                // unmutes it.
                if(info.feedInfo != null && info.feedInfo.uid == null &&
                        ConfigManager.getInstance().getCommonConfig().lowBandwidthStopVideo) {
                    muteLocalVideo(null, (ConfigManager.getInstance().getCommonConfig().lowBandwidthThreshold >
                            info.statisticsManager.getCurrentAvailableWidth()));
                }
            } catch (Throwable e) {
                com.alipay.mobile.artvccore.api.wrapper.log.Log.D(TAG,
                        "onPeerConnectionStatsReady exp=" + e.toString());
            }
        }
    }

    /**
     * The candidate is converted on the client thread: sdpMid becomes id, sdpMLineIndex becomes
     * label, and sdp becomes candidate. This is the same mapping procIceMsg reverses for remote
     * candidates.
     */
    private void sendLocalIceCandidate(IceCandidate candidate, final StreamHandlerInfo _info) {
        final IceCandidate tmpCandidate = candidate;
        handler.post(new Runnable() {
            @Override
            public void run() {
                P2PInfo localCandidate = new P2PInfo();
                localCandidate.sessionId = _info.sessionId;
                localCandidate.streamId = _info.streamId;
                localCandidate.type = "candidate";
                localCandidate.sdp = null;

                P2PInfo.Candidate data = new P2PInfo.Candidate();
                data.label = tmpCandidate.sdpMLineIndex;
                data.id = tmpCandidate.sdpMid;
                data.candidate = tmpCandidate.sdp;
                localCandidate.candidates.add(data);

                signalSender.transferP2PInfo(localCandidate);
                if(_info.isOfferSdp) {
                    _info.publishReportInfo.sendCandidate = (int)(System.currentTimeMillis() - _info.publishReportInfo.beginTimeStamp);
                } else {
                    _info.subscribeReportInfo.sendCandidate = (int)(System.currentTimeMillis() - _info.subscribeReportInfo.beginTimeStamp);
                }
            }
        });
    }

    /**
     * All removed candidates go in one "remove-candidates" message, which matches how procIceMsg
     * handles that type.
     */
    private void sendLocalIceCandidateRemovals(IceCandidate[] candidates, final StreamHandlerInfo _info) {
        final IceCandidate[] tmpCandidates = candidates;
        handler.post(new Runnable() {
            @Override
            public void run() {
                P2PInfo localCandidate = new P2PInfo();
                localCandidate.sessionId = _info.sessionId;
                localCandidate.streamId = _info.streamId;
                localCandidate.type = "remove-candidates";
                localCandidate.sdp = null;

                for (IceCandidate iceCandidate : tmpCandidates) {
                    P2PInfo.Candidate data = new P2PInfo.Candidate();
                    data.label = iceCandidate.sdpMLineIndex;
                    data.id = iceCandidate.sdpMid;
                    data.candidate = iceCandidate.sdp;
                    localCandidate.candidates.add(data);
                }

                signalSender.transferP2PInfo(localCandidate);
                if(_info.isOfferSdp) {
                    _info.publishReportInfo.sendRemoveCandidate = (int)(System.currentTimeMillis() - _info.publishReportInfo.beginTimeStamp);
                } else {
                    _info.subscribeReportInfo.sendRemoveCandidate = (int)(System.currentTimeMillis() - _info.subscribeReportInfo.beginTimeStamp);
                }
            }
        });
    }

    /**
     * isOffer comes from the stream's role. It sets both the message type and the report field:
     * sendOffer for publishing, sendAnswer for subscribing.
     */
    private void sendOfferAnswerSdp(SessionDescription sdp,
                                    final boolean isOffer,
                                    final StreamHandlerInfo _info) {
        final SessionDescription tmpSdp = sdp;
        handler.post(new Runnable() {
            @Override
            public void run() {
                P2PInfo sdpMessage = new P2PInfo();
                sdpMessage.sessionId = _info.sessionId;
                sdpMessage.streamId = _info.streamId;
                sdpMessage.type = isOffer ? "offer" : "answer";
                sdpMessage.sdp = tmpSdp.description;

                JSONObject params = new JSONObject();
                params.put("sdp", sdpMessage.sdp);
                params.put("type", sdpMessage.type);

                signalSender.transferP2PInfo(sdpMessage);

                if (isOffer) {
                    _info.publishReportInfo.sendOffer = (int)(System.currentTimeMillis() - _info.publishReportInfo.beginTimeStamp);
                } else {
                    _info.subscribeReportInfo.sendAnswer = (int)(System.currentTimeMillis() - _info.subscribeReportInfo.beginTimeStamp);
                }
            }
        });
    }

    /**
     * Posting with zero delay defers the subscriptions until the current callback ends. The
     * autoSubscribe flag is read when the runnable runs, not when it is posted.
     */
    private void autoSubscribe(final List<FeedInfo> feedIdList) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.I(TAG,"autoSubscribe.");
                if(!autoSubscribe || feedIdList.size() <= 0) {
                    return;
                }
                for (FeedInfo feedId : feedIdList) {
                    SubscribeConfig subscribeConfig = new SubscribeConfig();
                    subscribeConfig.info = feedId;
                    subscribe(subscribeConfig);
                }
            }
        }, 0);
    }

    /**
     * Unlike autoSubscribe, this ignores the autoSubscribe flag, so feeds of special users are
     * always subscribed.
     */
    private void autoSubscribeForSpecialUsers(final List<FeedInfo> feedIdList) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.I(TAG,"autoSubscribeForSpecialUsers.");
                if(feedIdList.size() <= 0) {
                    return;
                }
                for (FeedInfo feedId : feedIdList) {
                    SubscribeConfig subscribeConfig = new SubscribeConfig();
                    subscribeConfig.info = feedId;
                    subscribe(subscribeConfig);
                }
            }
        }, 0);
    }

    /**
     * Converts the server's heartbeatInterval from seconds to milliseconds, then restarts the
     * heartbeat. Removing any pending heartbeat first keeps a second reply from starting a second
     * loop.
     */
    private void parseConfig(String config) {
        JSONObject configJson = JSON.parseObject(config);
        try {
            heartbeatInterval = configJson.getIntValue("heartbeatInterval") * 1000;
            handler.removeCallbacks(heartbeatRunnable);
            handler.post(heartbeatRunnable);
        } catch (Exception e) {
            Log.E(TAG, "parseConfig failed with " + e.getMessage());
        }
    }

    /**
     * Reads the six "qualityReport" fields into a QualityReport. Any parse failure, including a
     * missing object, is logged, and setConfig is skipped so the manager keeps its own settings.
     */
    private void parseStatisticConfig(StatisticsManager statisticsManager,String config) {
        Log.I(TAG,"parseStatisticConfig");
        try {
            JSONObject configJson = JSON.parseObject(config);
            JSONObject qualityConfig = configJson.getJSONObject("qualityReport");
            QualityReport qualityReport = new QualityReport();
            qualityReport.step1StartTime = qualityConfig.getIntValue("step1Ts");
            qualityReport.interval1 = qualityConfig.getIntValue("rpcInterval1");
            qualityReport.sampleInterval1 = qualityConfig.getIntValue("sampleInterval1");
            qualityReport.step2StartTime = qualityConfig.getIntValue("step2Ts");
            qualityReport.interval2 = qualityConfig.getIntValue("rpcInterval2");
            qualityReport.sampleInterval2 = qualityConfig.getIntValue("sampleInterval2");
            if(statisticsManager != null) {
                statisticsManager.setConfig(qualityReport);
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.E(TAG, "parseStatisticConfig failed, statisticsManager = " +
                    statisticsManager + ",publishConfig = " + config + ", error = " + e.getMessage());
        }
    }

    /**
     * Sends a heartbeat and then reschedules itself. Only removeCallbacks in parseConfig,
     * recvHeartbeatReply and leaveRoom stops the loop.
     */
    private Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            HeartbeatReqInfo reqInfo = new HeartbeatReqInfo();
            reqInfo.sessionId = currentSessionId;
            signalSender.heartbeat(reqInfo);

            handler.postDelayed(this, heartbeatInterval);
        }
    };

    /**
     * Each cycle sends a device heartbeat and an online-device query together, then waits
     * deviceHeartbeatInterval seconds.
     */
    private Runnable deviceHeartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            DeviceHeartbeatReq req = new DeviceHeartbeatReq();
            req.bizName = bizName;
            req.subBiz = subBiz;
            req.token = deviceToken;
            req.uid = uid;
            signalSender.deviceHeartbeat(req);

            OnlineDevicesReq req1 = new OnlineDevicesReq();
            req1.bizName = bizName;
            req1.subBiz = subBiz;
            req1.token = deviceToken;
            req1.uid = uid;
            signalSender.getOnlineDevices(req1);

            handler.postDelayed(this, deviceHeartbeatInterval * 1000);
        }
    };

    private Runnable disconnected = new Runnable() {
        @Override
        public void run() {

        }
    };

    /**
     * Scheduled by recvRoomCode shortly before the current code expires. It uses the room id
     * stored by the latest create or join.
     */
    private Runnable getRoomCodeRunnable = new Runnable() {
        @Override
        public void run() {
            RoomCodeReq req = new RoomCodeReq();
            req.roomId = roomParameters.roomId;
            req.bizName = bizName;
            req.subBiz = subBiz;
            req.token = deviceToken;
            req.uid = uid;
            signalSender.getRoomCode(req);
        }
    };

    /**
     * The publish and subscribe parameter sets are identical except for the four booleans after
     * the null argument, so a shared setting must be changed in both.
     */
    private void initPeerconnectionParams() {
        Log.I(TAG, "initPeerconnectionParams");
        boolean useAudioProcess = needAudioProcessing();
        // Create connection parameters.

        publishParams = new PeerConnectionClient.PeerConnectionParameters(false, tracing,
                1280, 720,
                1280, 720,
                15, 1000, videoCodec, videoCodecHwAcceleration, videoFlexfecEnabled,
                32, "opus", !useAudioProcess, false, false, useOpenSLES,
                disableBuiltInAEC, disableBuiltInAGC, disableBuiltInNS, true, disableWebRtcAGCAndHPF,
                false, null, true, false, true, false, true, false);

        subscribeParams =  new PeerConnectionClient.PeerConnectionParameters(false, tracing,
                1280, 720,
                1280, 720,
                15, 1000, videoCodec, videoCodecHwAcceleration, videoFlexfecEnabled,
                32, "opus", !useAudioProcess, false, false, useOpenSLES,
                disableBuiltInAEC, disableBuiltInAGC, disableBuiltInNS, true, disableWebRtcAGCAndHPF,
                false, null, false, true, false, true, true, false);
    }

    /**
     * Always returns true, so both parameter sets get false for the argument built as its
     * negation.
     */
    private boolean needAudioProcessing() {
        Log.I(TAG, "needAudioProcessing");
        return true;
    }

    /**
     * With the default fields, FlexFEC and the AGC trial are off and videoCodec is "H264
     * Baseline". The field-trial string is then only the Intel VP8 trial, and the preferred codec
     * is "H264".
     */
    private void createPeerConnectionFactory(){
        Log.I(TAG, "createPeerConnectionFactory");
        // Create peer connection factory.
        isFactoryError = false;

        String fieldTrials = "";
        if (videoFlexfecEnabled) {
            fieldTrials += VIDEO_FLEXFEC_FIELDTRIAL;
            Log.D(TAG, "Enable FlexFEC field trial.");
        }
        fieldTrials += VIDEO_VP8_INTEL_HW_ENCODER_FIELDTRIAL;
        if (disableWebRtcAGCAndHPF) {
            fieldTrials += DISABLE_WEBRTC_AGC_FIELDTRIAL;
            Log.D(TAG, "Disable WebRTC AGC field trial.");
        }

        String videoCodec = "VP8";
        if (this.videoCodec != null) {
            switch (this.videoCodec) {
                case "VP8":
                    videoCodec = "VP8";
                    break;
                case "VP9":
                    videoCodec = "VP9";
                    break;
                // "H264 High" adds the high-profile trial and then falls through to the baseline
                // case, because both use the "H264" codec name.
                case "H264 High":
                    fieldTrials += VIDEO_H264_HIGH_PROFILE_FIELDTRIAL;
                    // H264 High is still an H264 codec
                case "H264 Baseline":
                    videoCodec = "H264";
                    break;
                default:
                    videoCodec = "VP8";
            }
        }
        Log.D(TAG, "Preferred video codec: " + videoCodec);
        Log.D(TAG, "Initialize WebRTC. Field trials: " + fieldTrials + " Enable video HW acceleration: " +
                videoCodecHwAcceleration);

        PeerConnectionFactory.InitializationOptions initializationOptions =
                PeerConnectionFactory.InitializationOptions.builder(context)
                        .setFieldTrials(fieldTrials)
                        .setEnableVideoHwAcceleration(videoCodecHwAcceleration)
                        .setEnableInternalTracer(true)
                        .createInitializationOptions();
        // If initialization fails, the listener gets -1009 and factory stays null; nothing after
        // this point runs.
        if(!PeerConnectionFactory.initialize(initializationOptions)) {
            notifyError(-1009, "PeerConnectionFactory initialize failed.");
            return;
        }

        if (tracing) {
            PeerConnectionFactory.startInternalTracingCapture(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                    + "webrtc-trace.txt");
        }

        // WebRtcAudioManager setters are global, so the settings apply to every connection built
        // from this factory.
        if (!useOpenSLES) {
            Log.D(TAG, "Disable OpenSL ES audio even if device supports it");
            WebRtcAudioManager.setBlacklistDeviceForOpenSLESUsage(true /* enable */);
        } else {
            Log.D(TAG, "Allow OpenSL ES audio if device supports it");
            WebRtcAudioManager.setBlacklistDeviceForOpenSLESUsage(false);
        }

        // Passing true makes WebRTC use its own echo canceller in place of the device's built-in
        // one. AGC and NS below follow the same rule.
        if (disableBuiltInAEC) {
            Log.D(TAG, "Disable built-in AEC even if device supports it");
            WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(true);
        } else {
            Log.D(TAG, "Enable built-in AEC if device supports it");
            WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(false);
        }
        if (disableBuiltInAGC) {
            Log.D(TAG, "Disable built-in AGC even if device supports it");
            WebRtcAudioUtils.setWebRtcBasedAutomaticGainControl(true);
        } else {
            Log.D(TAG, "Enable built-in AGC if device supports it");
            WebRtcAudioUtils.setWebRtcBasedAutomaticGainControl(false);
        }
        if (disableBuiltInNS) {
            Log.D(TAG, "Disable built-in NS even if device supports it");
            WebRtcAudioUtils.setWebRtcBasedNoiseSuppressor(true);
        } else {
            Log.D(TAG, "Enable built-in NS if device supports it");
            WebRtcAudioUtils.setWebRtcBasedNoiseSuppressor(false);
        }

        // Recording errors store 101, and playback errors further down store 102, as the room's
        // last event code. Connection-close reports sent later carry that code.
        WebRtcAudioRecord.setErrorCallback(new WebRtcAudioRecord.WebRtcAudioRecordErrorCallback() {
            @Override
            public void onWebRtcAudioRecordError(String errorMessage) {
                Log.E(TAG, "onWebRtcAudioRecordError: " + errorMessage);
                AlipayRtcClient.this.reportError(errorMessage);
                if(roomReportInfo != null) {
                    roomReportInfo.lastEventCode = 101;
                }
            }

            @Override
            public void onWebRtcAudioRecordInitError(String errorMessage) {
                Log.E(TAG, "onWebRtcAudioRecordInitError: " + errorMessage);
                AlipayRtcClient.this.reportError(errorMessage);
                if(roomReportInfo != null) {
                    roomReportInfo.lastEventCode = 101;
                }
            }

            @Override
            public void onWebRtcAudioRecordStartError(
                    WebRtcAudioRecord.AudioRecordStartErrorCode errorCode, String errorMessage) {
                Log.E(TAG, "onWebRtcAudioRecordStartError: " + errorCode + ". " + errorMessage);
                AlipayRtcClient.this.reportError(errorMessage);
                if(roomReportInfo != null) {
                    roomReportInfo.lastEventCode = 101;
                }
            }
        });
        WebRtcAudioTrack.setErrorCallback(new WebRtcAudioTrack.ErrorCallback() {
            @Override
            public void onWebRtcAudioTrackError(String errorMessage) {
                Log.E(TAG, "onWebRtcAudioTrackError: " + errorMessage);

                AlipayRtcClient.this.reportError(errorMessage);
                if(roomReportInfo != null) {
                    roomReportInfo.lastEventCode = 102;
                }
            }

            @Override
            public void onWebRtcAudioTrackInitError(String errorMessage) {
                Log.E(TAG, "onWebRtcAudioTrackInitError: " + errorMessage);
                AlipayRtcClient.this.reportError(errorMessage);
                if(roomReportInfo != null) {
                    roomReportInfo.lastEventCode = 102;
                }
            }

            @Override
            public void onWebRtcAudioTrackStartError(
                    WebRtcAudioTrack.AudioTrackStartErrorCode errorCode, String errorMessage) {
                Log.E(TAG, "onWebRtcAudioTrackStartError: " + errorCode + ". " + errorMessage);
                AlipayRtcClient.this.reportError(errorMessage);
                if(roomReportInfo != null) {
                    roomReportInfo.lastEventCode = 102;
                }
            }
        });

        // A hardware encoder factory enables H264 high profile only when "H264 High" is the
        // configured codec. Without hardware acceleration, both factories fall back to software
        // coding.
        boolean enableH264HighProfile = "H264 High".equals(this.videoCodec);
        VideoEncoderFactory encoderFactory;
        VideoDecoderFactory decoderFactory;
        if (videoCodecHwAcceleration) {
            encoderFactory = new DefaultVideoEncoderFactory(
                    artvcViewHandler.getRootEglBase().getEglBaseContext(),
                    true,
                    // H264 high profile only when that codec is preferred
                    enableH264HighProfile);
            decoderFactory = new DefaultVideoDecoderFactory(artvcViewHandler.getRootEglBase().getEglBaseContext());
        } else {
            encoderFactory = new SoftwareVideoEncoderFactory();
            decoderFactory = new SoftwareVideoDecoderFactory();
        }

        factory = new PeerConnectionFactory(null, encoderFactory, decoderFactory);
        Log.D(TAG, "Peer connection factory created.");
    }

    /**
     * Only logs the message, and only while isFactoryError is false; the listener is not told.
     */
    private void reportError(final String errorMessage) {
        Log.I(TAG, "reportError, " + errorMessage);
        if(!isFactoryError) {
            String errorInfo = "create peer connection factory error! msg = " + errorMessage;
            Log.E(TAG, errorInfo);
        }
    }

    /**
     * Both notifyError overloads log and then pass the error to the listener; this one sends a
     * null extra bundle.
     */
    private void notifyError(int errorCode, String errorMessage) {
        Log.E(TAG, "notifyError, errorCode = " + errorCode + ", errorMessage = " + errorMessage);
        if(eventListener != null) {
            eventListener.onError(errorCode, errorMessage, null);
        }
    }

    private void notifyError(int errorCode, String errorMessage, Bundle extra) {
        Log.E(TAG, "notifyError, errorCode = " + errorCode + ", errorMessage = " + errorMessage + ", extra = " + extra);
        if(eventListener != null) {
            eventListener.onError(errorCode, errorMessage, extra);
        }
    }

    /**
     * Handler events are only logged and are not passed to the listener.
     */
    private void notifyEvent(int eventCode, String eventMessage, Bundle extra) {
        Log.D(TAG, "notifyEvent, code = " + eventCode + ", msg = " + eventMessage + ", extra = " + extra);
    }

    /**
     * Routes by message code. MSG_TIMEOUT_ROOM and MSG_TIMEOUT_PUBLISH have fixed codes, 256 to
     * 409 are subscribe timeouts, 512 to 665 are invite timeouts, and 768 to 921 are reply
     * timeouts. Codes 410 to 511 pass the handler's range check but match no branch here, so they
     * do nothing.
     */
    private void onTimeout(int eventCode, Object object) {
        Log.I(TAG, "onTimeout, code = " + eventCode + ", object = " + object);
        if(eventCode == MSG_TIMEOUT_ROOM) {
            // A room timeout leaves the room first and then reports -108, with roomResult -108 in
            // a type-0 report.
            leaveRoom();
            notifyError(-108, "Enter Room Timeout!");
            if(roomReportInfo != null && reportManager != null) {
                roomReportInfo.roomResult = -108;
                PublishReportInfo info = new PublishReportInfo();
                info = roomReportInfo.setValuesToPublishReportInfo(info);
                reportManager.reportData(0, info);
            }
        } else if(eventCode == MSG_TIMEOUT_PUBLISH) {
            StreamHandlerInfo streamHandlerInfo = (StreamHandlerInfo) object;
            if(streamHandlerInfo != null && streamHandlerInfo.publishConfig != null) {
                // The publish stream is released. For a camera source the preview is restarted, so
                // the user still sees the camera. The error bundle carries the two source
                // ordinals.
                releasePublishSource(streamHandlerInfo.publishConfig.videoSource == PublishVideoSource.VIDEO_SOURCE_CAMERA);
                Bundle bundle = new Bundle();
                bundle.putInt("videoSource", streamHandlerInfo.publishConfig.videoSource.ordinal());
                bundle.putInt("audioSource", streamHandlerInfo.publishConfig.audioSource.ordinal());
                notifyError(-108, "Publish Timeout", bundle);
                if(streamHandlerInfo.publishReportInfo != null && reportManager != null) {
                    // A signalResult of zero or below is overwritten with -108. A positive one is
                    // kept, and -108 goes into the peer-connection result instead.
                    if(streamHandlerInfo.publishReportInfo.signalResult <= 0) {
                        streamHandlerInfo.publishReportInfo.signalResult = -108;
                    } else {
                        streamHandlerInfo.publishReportInfo.peerConnectionResult = -108;
                    }
                    reportManager.reportData(0, streamHandlerInfo.publishReportInfo);
                }
            }
        } else if(eventCode >= 256 && eventCode <= 409) {
            // subscribe timeout
            StreamHandlerInfo streamHandlerInfo = (StreamHandlerInfo) object;
            // The expired subscription is removed and released, and the listener gets -108 with
            // the feed id in the bundle. Its report stores -108 using the same rule as the publish
            // timeout.
            if(streamHandlerInfo != null) {
                synchronized (subscriberStreamHandlerInfos) {
                    subscriberStreamHandlerInfos.remove(streamHandlerInfo);
                }
                releaseResource(streamHandlerInfo);
                Bundle bundle = new Bundle();
                bundle.putString("feedId", streamHandlerInfo.feedInfo.feedId);
                notifyError(-108, "Publish Timeout", bundle);
                if(streamHandlerInfo.subscribeReportInfo != null && reportManager != null) {
                    if(streamHandlerInfo.subscribeReportInfo.signalResult <= 0) {
                        streamHandlerInfo.subscribeReportInfo.signalResult = -108;
                    } else {
                        streamHandlerInfo.subscribeReportInfo.peerConnectionResult = -108;
                    }
                    reportManager.reportData(1, streamHandlerInfo.subscribeReportInfo);
                }
            }

            // The subscribeTimer entry is removed and its index returned to TimeoutEventIndex, so
            // it can be reused.
            if(streamHandlerInfo.feedInfo != null) {
                removeSubscribeTimeoutMsg(streamHandlerInfo.feedInfo.feedId);
            }
        } else if(eventCode >= 512 && eventCode <= 665) {
            Log.I("Timeout", "invite timeout, " + object);
            String inviteTaskId;
            // Invite timeouts carry the task id. For example, an invite the server accepted but
            // the invitee never answered has hasResponse true, so the listener gets
            // onReplyOfInviteNotiry with reply 4. An unaccepted one gets onInviteResponse with
            // code 5.
            if(object instanceof String) {
                inviteTaskId = (String) object;
                if(isInviteTaskIdValid(inviteTaskId)) {
                    Log.I("Timeout", "invite timeout, inviteTaskId = " + inviteTaskId);
                    ReplyOfInviteInfo replyOfInviteInfo = new ReplyOfInviteInfo();
                    boolean hasResponse = false;
                    int oldIndex = -1;
                    synchronized (inviteTimer) {
                        for (Map.Entry<InviteTimeoutParams, Integer> inviteTimeoutParamsIntegerEntry : inviteTimer.entrySet()) {
                            if(inviteTimeoutParamsIntegerEntry.getKey().inviteTaskId != null &&
                                    inviteTimeoutParamsIntegerEntry.getKey().inviteTaskId.equals(inviteTaskId)) {
                                replyOfInviteInfo.roomId = inviteTimeoutParamsIntegerEntry.getKey().roomId;
                                replyOfInviteInfo.inviteeUid = inviteTimeoutParamsIntegerEntry.getKey().invitee;
                                replyOfInviteInfo.reply = 4;
                                replyOfInviteInfo.inviteId = inviteTaskId;
                                oldIndex = inviteTimeoutParamsIntegerEntry.getValue();
                                hasResponse = inviteTimeoutParamsIntegerEntry.getKey().hasResponse;
                                break;
                            }
                        }
                    }
                    // The index is returned to the pool here, and removeInviteTimeoutMsg below
                    // also drops the map entry.
                    TimeoutEventIndex.invalidInviteTimeoutIndex(oldIndex);

                    if(eventListener != null) {
                        if (hasResponse) {
                            eventListener.onReplyOfInviteNotiry(replyOfInviteInfo);
                        } else {
                            eventListener.onInviteResponse(inviteTaskId, 5, "invite failed with timeout!");
                        }
                    }
                }
                removeInviteTimeoutMsg(inviteTaskId);
            }
        } else if(eventCode >= 768 && eventCode <= 921) {
            Log.I("Timeout", "reply timeout");
            String inviteTaskId;
            // A reply timeout tells the listener with code 5 and drops the reply timer, so a new
            // reply with the same task id is accepted again.
            if(object instanceof String) {
                inviteTaskId = (String) object;
                if(eventListener != null) {
                    eventListener.onReplyResponse(inviteTaskId, 5, "reply timeout");
                }
                removeReplyTimeoutMsg(inviteTaskId);
            }
        }
    }

    /**
     * Checks whether any stored participant has this uid. addParticipantInfo never stores a null
     * uid, so each entry's uid can take the equals call.
     */
    private synchronized boolean isValidUser(String uid) {
        Log.I(TAG, "isValidUser");
        boolean isValid = false;
        synchronized (currentRoomParticipants) {
            for (ParticipantInfo currentRoomParticipant : currentRoomParticipants) {
                if (currentRoomParticipant.uid.equals(uid)) {
                    isValid = true;
                    break;
                }
            }
        }
        return isValid;
    }

    /**
     * The break only leaves the inner loop, so the scan goes on through later participants and the
     * last matching feed wins.
     */
    private FeedInfo getFeedInfoFromFeedId(String feedId) {
        FeedInfo feedInfo = null;
        synchronized (currentRoomParticipants) {
            for (ParticipantInfo currentRoomParticipant : currentRoomParticipants) {
                for (FeedInfo tmpFeedInfo : currentRoomParticipant.feedList) {
                    if (tmpFeedInfo.feedId.equals(feedId)) {
                        feedInfo = tmpFeedInfo;
                        break;
                    }
                }
            }
        }
        return feedInfo;
    }

    /**
     * Returns the first subscriber stream whose feed has this feed id, or null when the feed is
     * not subscribed.
     */
    private StreamHandlerInfo findStreamInfoForFeedId(String feedId) {
        Log.I(TAG, "findStreamInfoForFeedId");
        StreamHandlerInfo handlerInfo = null;
        synchronized (subscriberStreamHandlerInfos) {
            for (StreamHandlerInfo tmpHandlerInfo : subscriberStreamHandlerInfos) {
                if (tmpHandlerInfo.feedInfo.feedId.equals(feedId)) {
                    handlerInfo = tmpHandlerInfo;
                    break;
                }
            }
        }

        return handlerInfo;
    }

    /**
     * Returns false for a null id and true for a feed no participant owns. Otherwise the owner's
     * type decides: for example, a feed owned by a type-101 user gives false.
     */
    private boolean isNormalFeed(String feedId) {
        Log.I(TAG, "isNormalFeed, " + feedId);
        if(feedId == null) {
            return false;
        }

        // feeds not found among the participants count as normal
        boolean isValid = true;
        synchronized (currentRoomParticipants) {
            for (ParticipantInfo currentRoomParticipant : currentRoomParticipants) {
                if (currentRoomParticipant.containFeedId(feedId)) {
                    isValid = currentRoomParticipant.userType == 0;
                    break;
                }
            }
        }
        return isValid;
    }

    /**
     * Uses the same rule as isNormalFeed, keyed by uid: null gives false, an unknown uid gives
     * true, and a known uid is normal only when its type is 0.
     */
    private boolean isNormalUser(String uid) {
        Log.I(TAG, "isNormalUser");
        if(uid == null) {
            return false;
        }

        // users not found among the participants count as normal
        boolean isValid = true;
        synchronized (currentRoomParticipants) {
            for (ParticipantInfo currentRoomParticipant :currentRoomParticipants) {
                if (currentRoomParticipant.uid != null &&
                        currentRoomParticipant.uid.equals(uid)) {
                    isValid = currentRoomParticipant.userType == 0;
                    break;
                }
            }
        }
        return isValid;
    }

    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        Log.D(TAG, "onRequestPermissionsResult: " + requestCode);

        // An empty permissions array means the system interrupted the request. The matching
        // request is marked as suspended and retried on the next result that does carry
        // permissions.
        if (permissions != null && permissions.length == 0) {
            Log.W(TAG, "onRequestPermissionsResult suspended!");
            if(requestCode == REQUEST_CODE_PREVIEW) {
                previewPermissionRequestSuspended = true;
            } else if(requestCode == REQUEST_CODE_PUBLISH) {
                publishPermissionRequestSuspended = true;
            } else if(requestCode == REQUEST_CODE_PHONE_STATE) {
                photoStatePermissionRequestSuspended = true;
            }
            return;
        } else if (permissions != null && permissions.length > 0) {
            if (requestCode == REQUEST_CODE_PREVIEW) {
                for(int i = 0; i < permissions.length; i++) {
                    if(permissions[i].equals(Manifest.permission.CAMERA)) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            notifyError(-104, "no camera permission");
                        } else {
                            startCameraPreview();
                        }
                    }
                }
            } else if (requestCode == REQUEST_CODE_PUBLISH) {
                // Granting either permission re-runs publish with the saved config. publish asks
                // for the microphone before the camera, so a microphone grant can lead straight to
                // a camera request.
                for(int i = 0; i < permissions.length; i++) {
                    if(permissions[i].equals(Manifest.permission.CAMERA)) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            notifyError(-104, "no camera permission");
                        } else {
                            publish(currentPublishConfig);
                        }
                    } else if(permissions[i].equals(Manifest.permission.RECORD_AUDIO)) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            notifyError(-105, "no mic permission");
                        } else {
                            publish(currentPublishConfig);
                        }
                    }
                }
            } else if(requestCode == REQUEST_CODE_PHONE_STATE) {
                // The phone-state request asks for one permission, so only the first result is
                // checked.
                if(grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    notifyError(-106, "no READ_PHONE_STATE permission");
                    return;
                }
            }

            // Retries requests that were interrupted earlier, now that a real result has come in.
            if(previewPermissionRequestSuspended) {
                startCameraPreview();
            }
            if(publishPermissionRequestSuspended) {
                publish(currentPublishConfig);
            }

            // The phone-state flag is cleared before asking again, so an interrupted request can
            // be marked again.
            if(photoStatePermissionRequestSuspended) {
                photoStatePermissionRequestSuspended = false;
                boolean hasPermission = AppCommonUtility.hasPermission(Manifest.permission.READ_PHONE_STATE);
                if(!hasPermission) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requesetPermission(new String[] {Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_PHONE_STATE);
                    } else {
                        notifyError(-106, "no READ_PHONE_STATE permission");
                    }
                }
            }
        } else {
            Log.E(TAG, "onRequestPermissionsResult error with permissions == null");
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requesetPermission(final String[] permission, final int requestCode) {
        for (String s : permission) {
            Log.I(TAG, "requesetPermission, " + s + ", code = " + requestCode);
        }
        final Context context = ContextUtility.getContext();
        if(context instanceof Activity) {
            ((Activity)context).requestPermissions(permission, requestCode);
        } else {
            String errorInfo = "Request permission failed, with context is not activity, context = " + context;
            Log.E(TAG, errorInfo);
            notifyError(-1009, errorInfo);
        }
    }

    /**
     * Does nothing if a publish stream already exists. Otherwise it builds the camera stream: the
     * view's renderer becomes the local renderer, the feed gets a time-based id and the camera
     * tag, and its uid is null, which marks it as the local feed.
     */
    private void startCameraPreviewInner() {
        Log.I(TAG, "startCameraPreviewInner");
        if(publishStreamHandlerInfo == null) {
            publishStreamHandlerInfo = new StreamHandlerInfo();
            ARTVCView view = artvcViewHandler.getVideoView(new RendererCommon.RendererEvents() {
                @Override
                public void onFirstFrameRendered() {
                    if (eventListener != null) {
                        eventListener.onCameraPreviewFirstFrame();
                        // viewIsRendered lets releaseResource send onCameraPreviewStop only for a
                        // preview that actually showed a frame.
                        if (publishStreamHandlerInfo != null && !publishStreamHandlerInfo.viewIsRendered) {
                            publishStreamHandlerInfo.viewIsRendered = true;
                        }
                    }
                }

                @Override
                public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {

                }
            });
            SurfaceViewRenderer videoView = ((ARTVCViewImpl)view).getSurfaceViewRenderer();
            publishStreamHandlerInfo.handler = new PeerConnectionHandler(context,
                    artvcViewHandler.getRootEglBase(),publishParams, videoView, null,
                    new PeerConnectionEvents(publishStreamHandlerInfo), new PeerConnectionHandler.EventNotifier() {
                @Override
                public void onError(int errorCode, String errorMessage, Bundle extra) {
                    notifyError(errorCode, errorMessage, extra);
                }

                @Override
                public void onEvent(int eventCode, String eventMessage, Bundle extra) {
                    notifyEvent(eventCode, eventMessage, extra);
                }
            }, factory);
            publishStreamHandlerInfo.artvcView = view;
            FeedInfo feedInfo = new FeedInfo();
            feedInfo.uid = null;
            feedInfo.feedId = System.currentTimeMillis() + "";
            feedInfo.tag = PublishVideoSource.VIDEO_SOURCE_CAMERA + "";
            publishStreamHandlerInfo.feedInfo = feedInfo;
            if(eventListener != null) {
                eventListener.onCameraPreviewInfo(view);
            }
        }
    }

    private boolean previewPermissionRequestSuspended = false;
    /**
     * Without camera permission, the request is started, or -104 is reported on systems without
     * runtime permissions, and the preview begins again from onRequestPermissionsResult.
     */
    public void startCameraPreview() {
        Log.I(TAG, "startCameraPreview");
        previewPermissionRequestSuspended = false;
        boolean hasPermission = AppCommonUtility.hasPermission(Manifest.permission.CAMERA);
        if(!hasPermission) {
            Log.D(TAG, "startCameraPreview, request permission");
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requesetPermission(new String[] {Manifest.permission.CAMERA}, REQUEST_CODE_PREVIEW);
            } else {
                notifyError(-104, "no camera permission");
            }
            return;
        }

        startCameraPreviewInner();
    }

    /**
     * Releases the whole publish stream, including a running publish, not only the preview.
     */
    public void stopPreview() {
        Log.I(TAG, "stopPreview");
        if(publishStreamHandlerInfo != null) {
            releaseResource(publishStreamHandlerInfo);
            publishStreamHandlerInfo = null;
        }
    }

    private boolean publishPermissionRequestSuspended = false;
    private boolean photoStatePermissionRequestSuspended = false;

    /**
     * Checks the request in order: duplicate sources, format, microphone permission, camera
     * permission, stream setup. Then it sends the request, prepares the report and arms the
     * timeout. A call made again with the same video and audio sources is ignored.
     */
    public void publish(PublishConfig config) {
        Log.I(TAG, "publish");
        if(publishStreamHandlerInfo != null && publishStreamHandlerInfo.publishConfig != null &&
                publishStreamHandlerInfo.publishConfig.videoSource == config.videoSource &&
                publishStreamHandlerInfo.publishConfig.audioSource == config.audioSource) {
            Log.E(TAG, "such config has been published!");
            return;
        }

        currentPublishConfig = config;
        PeerConnectionHandler.AudioVideoFormat audioVideoFormat = new PeerConnectionHandler.AudioVideoFormat();
        audioVideoFormat.enableVideo = config.videoSource != PublishVideoSource.VIDEO_SOURCE_NULL;
        // set resolution and framerate
        VideoFormat format;
        // A custom profile takes its size and frame rate from the config. A max bitrate of -1
        // means the bitrate is derived from width, height and fps.
        if(config.videoProfile == VideoProfile.PROFILE_CUSTOM) {
            format = new VideoFormat(VideoProfile.PROFILE_CUSTOM);
            format.videoWidth = config.videoCustomWidth;
            format.videoHeight = config.videoCustomHeight;
            format.fps = config.videoCustomFps;
            if(config.videoCustomMaxBitrate != -1) {
                format.videoBitrate = config.videoCustomMaxBitrate;
            } else {
                format.setMaxBitrateFromResolution(config.videoCustomWidth, config.videoCustomHeight, config.videoCustomFps);
            }
        } else {
            format = new VideoFormat(config.videoProfile);
        }
        audioVideoFormat.videoWidth = format.videoWidth;
        audioVideoFormat.videoHeight = format.videoHeight;
        audioVideoFormat.videoFps = format.fps;
        audioVideoFormat.videoBitrate = format.videoBitrate;
        audioVideoFormat.enableAudio = config.audioSource != PublishAudioSource.AUDIO_SOURCE_NULL;
        // Cleared here so that a suspended flag from an earlier request does not outlive this
        // call.
        publishPermissionRequestSuspended = false;
        if(audioVideoFormat.enableAudio) {
            boolean hasPermission = AppCommonUtility.hasPermission(Manifest.permission.RECORD_AUDIO);
            if(!hasPermission) {
                Log.D(TAG, "publish, request audio permission");
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requesetPermission(new String[] {Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_PUBLISH);
                } else {
                    notifyError(-105, "no mic permission");
                }
                return;
            }
        }

        if(audioVideoFormat.enableVideo) {
            boolean hasPermission = AppCommonUtility.hasPermission(Manifest.permission.CAMERA);
            if(!hasPermission) {
                Log.D(TAG, "publish, request camera permission");
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requesetPermission(new String[] {Manifest.permission.CAMERA}, REQUEST_CODE_PUBLISH);
                } else {
                    notifyError(-104, "no camera permission");
                }
                return;
            }
        }

        // A missing stream is built by the camera preview when video is enabled and by
        // startOnlyAudioPublish for audio only. With neither enabled, the listener gets
        // PUBLISH_FAIL and no request is sent.
        if(publishStreamHandlerInfo == null) {
            if(!audioVideoFormat.enableVideo) {
                if(!audioVideoFormat.enableAudio) {
                    if(eventListener != null) {
                        eventListener.onPublishEvent(config, PublishEventCode.PUBLISH_FAIL,
                                "no audio or video to be published", null);
                    }
                    return;
                } else {
                    startOnlyAudioPublish();
                }
            } else {
                startCameraPreviewInner();
                if (publishStreamHandlerInfo != null) {
                    publishStreamHandlerInfo.handler.updateAudioVideoFormat(audioVideoFormat);
                }
            }

        } else {
            publishStreamHandlerInfo.handler.updateAudioVideoFormat(audioVideoFormat);
        }

        publishStreamHandlerInfo.publishConfig = config;
        PublishReqInfo reqInfo = new PublishReqInfo();
        reqInfo.sessionId = currentSessionId;
        // StreamTag is the video source's string form. The resolution string follows the same
        // pattern as the report, for example "1280x720".
        reqInfo.StreamTag = config.videoSource + "";
        reqInfo.fps = audioVideoFormat.videoFps;
        reqInfo.maxBitrate = audioVideoFormat.videoBitrate;
        reqInfo.resolution = audioVideoFormat.videoWidth + "x" + audioVideoFormat.videoHeight;
        reqInfo.audioEnable = audioVideoFormat.enableAudio;
        reqInfo.videoEnable = audioVideoFormat.enableVideo;
        signalSender.publish(reqInfo);

        // The report's beginTimeStamp is the room's start, so every publish offset counts from
        // createRoom or joinRoom; publish itself stores its own offset.
        if(roomReportInfo != null) {
            PublishReportInfo info = new PublishReportInfo();
            info = roomReportInfo.setValuesToPublishReportInfo(info);
            info.videoEnable = audioVideoFormat.enableVideo ? 1 : 0;
            info.audioEnable = audioVideoFormat.enableAudio ? 1 : 0;
            info.fps = audioVideoFormat.videoFps;
            info.bitrate = audioVideoFormat.videoBitrate;
            info.resolution = audioVideoFormat.videoWidth + "x" + audioVideoFormat.videoHeight;
            info.publish = (int)(System.currentTimeMillis() - roomReportInfo.beginTimestamp);
            publishStreamHandlerInfo.publishReportInfo = info;
        }

        // The timeout is given in seconds; the message carries the publish stream so onTimeout can
        // release it.
        sendPublishTimeoutMsg(config.timeout);
    }

    /**
     * Builds a publish stream with no renderers from a copy of publishParams with video sending
     * off. Copying keeps the shared camera parameters unchanged.
     */
    private void startOnlyAudioPublish() {
        Log.I(TAG, "startOnlyAudioPublish");
        boolean hasPermission = AppCommonUtility.hasPermission(Manifest.permission.RECORD_AUDIO);
        if(!hasPermission) {
            Log.D(TAG, "startOnlyAudioPublish, request permission");
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requesetPermission(new String[] {Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_PUBLISH);
            } else {
                notifyError(-105, "no mic permission");
            }
            return;
        }

        if(publishStreamHandlerInfo == null) {
            publishStreamHandlerInfo = new StreamHandlerInfo();
            PeerConnectionClient.PeerConnectionParameters params = publishParams.copy();
            params.videoSend = false;
            params.audioSend = true;
            publishStreamHandlerInfo.handler = new PeerConnectionHandler(context,
                    artvcViewHandler.getRootEglBase(), params, null, null,
                    new PeerConnectionEvents(publishStreamHandlerInfo), new PeerConnectionHandler.EventNotifier() {
                @Override
                public void onError(int errorCode, String errorMessage, Bundle extra) {
                    notifyError(errorCode, errorMessage, extra);
                }

                @Override
                public void onEvent(int eventCode, String eventMessage, Bundle extra) {
                    notifyEvent(eventCode, eventMessage, extra);
                }
            }, factory);
            publishStreamHandlerInfo.artvcView = null;
            FeedInfo feedInfo = new FeedInfo();
            feedInfo.uid = null;
            feedInfo.feedId = System.currentTimeMillis() + "";
            feedInfo.tag = PublishVideoSource.VIDEO_SOURCE_NULL + "";
            publishStreamHandlerInfo.feedInfo = feedInfo;
        }
    }

    /**
     * A null config becomes a default UnpublishConfig. The sources must match the running publish
     * exactly, or the listener gets UNPUBLISH_FAIL and no request is sent.
     */
    public void unpublish(UnpublishConfig config) {
        Log.I(TAG, "unpublish");
        if(config == null) {
            config = new UnpublishConfig();
        }

        if(publishStreamHandlerInfo == null || publishStreamHandlerInfo.publishConfig == null ||
                publishStreamHandlerInfo.publishConfig.videoSource != config.videoSource ||
                publishStreamHandlerInfo.publishConfig.audioSource != config.audioSource) {
            if(eventListener != null) {
                eventListener.onUnpublishEvent(config, PublishEventCode.UNPUBLISH_FAIL,
                        "unpublish config is invalid!");
            }
            return;
        }

        UnpublishReqInfo reqInfo = new UnpublishReqInfo();
        reqInfo.sessionId = publishStreamHandlerInfo.sessionId;
        reqInfo.streamId = publishStreamHandlerInfo.streamId;
        signalSender.unpublish(reqInfo);
        // Releasing right after sending saves the stream as lastPublishStreamHandlerInfo, which
        // recvUnpublishReply reads. A camera source also restarts the preview.
        releasePublishSource(config.videoSource == PublishVideoSource.VIDEO_SOURCE_CAMERA);
    }

    /**
     * A feed that is already subscribed is refused. The request is sent before the stream entry is
     * added, and the entry's handler is only built when the reply arrives.
     */
    public void subscribe(SubscribeConfig config) {
        Log.I(TAG, "subscribe");
        if(config == null || config.info == null) {
            return;
        }

        StreamHandlerInfo streamHandlerInfo = findStreamInfoForFeedId(config.info.feedId);
        if(streamHandlerInfo != null) {
            if(isNormalUser(config.info.uid) && eventListener != null) {
                eventListener.onSubscribeEvent(config.info, SubscribeEventCode.SUBSCRIBE_FAIL,
                        "subscribe failed current feed is in subscribed status, " +
                                "please unsubscribe it and try again", null);
            }
            return;
        }

        SubscribeReqInfo reqInfo = new SubscribeReqInfo();
        reqInfo.feedId = config.info.feedId;
        reqInfo.sessionId = currentSessionId;
        reqInfo.audioEnable = config.options.recvAudio;
        reqInfo.videoEnable = config.options.recvVideo;
        signalSender.subscribe(reqInfo);

        streamHandlerInfo = new StreamHandlerInfo();
        streamHandlerInfo.feedInfo = config.info;
        streamHandlerInfo.subscribeConfig = config;
        synchronized (subscriberStreamHandlerInfos) {
            subscriberStreamHandlerInfos.add(streamHandlerInfo);
        }

        if(roomReportInfo != null) {
            SubscribeReportInfo info = new SubscribeReportInfo();
            info.feedId = config.info.feedId;
            // setValuesToSubscribeReportInfo needs feedId set beforehand to copy the feed's
            // arrival offset into recvFeed.
            info = roomReportInfo.setValuesToSubscribeReportInfo(info);
            if(config.options != null) {
                info.recvVideo = config.options.recvVideo ? 1 : 0;
                info.recvAudio = config.options.recvAudio ? 1 : 0;
            }
            info.feedId = config.info.feedId;
            info.subscribe = (int)(System.currentTimeMillis() - roomReportInfo.beginTimestamp);
            streamHandlerInfo.subscribeReportInfo = info;
        }

        // The options timeout is in seconds. The timer is stored under the feed id, which
        // recvSubscribeReply uses to cancel it.
        sendSubscribeTimeoutMsg(streamHandlerInfo, config.options.timeout);
    }

    /**
     * Feeds are matched with FeedInfo.equals. A match moves from the active list to the
     * pending-unsubscribe list, where recvUnsubscribeReply later finds it by stream id. Its
     * handler is released right after the request is sent.
     */
    public void unsubscribe(UnsubscribeConfig config) {
        Log.I(TAG, "unsubscribe");
        if(config == null || config.feedInfo == null) {
            return;
        }

        StreamHandlerInfo streamHandlerInfo = null;
        synchronized (subscriberStreamHandlerInfos) {
            for (StreamHandlerInfo subscriberStreamHandlerInfo : subscriberStreamHandlerInfos) {
                if(config.feedInfo.equals(subscriberStreamHandlerInfo.feedInfo)) {
                    streamHandlerInfo = subscriberStreamHandlerInfo;
                    subscriberStreamHandlerInfos.remove(subscriberStreamHandlerInfo);
                    unsubscribeStreamHandlerInfos.add(subscriberStreamHandlerInfo);
                    break;
                }
            }
        }

        if(streamHandlerInfo != null) {
            UnsubscribeReqInfo reqInfo = new UnsubscribeReqInfo();
            reqInfo.sessionId = streamHandlerInfo.sessionId;
            reqInfo.streamId = streamHandlerInfo.streamId;
            signalSender.unsubscribe(reqInfo);
            releaseResource(streamHandlerInfo);
            if(streamHandlerInfo.subscribeReportInfo != null) {
                // Close code 0 marks a close requested by this client in the subscription's
                // report.
                streamHandlerInfo.subscribeReportInfo.pcClosedCode = 0;
            }
        } else {
            if (isNormalUser(config.feedInfo.uid)) {
                if (eventListener != null) {
                    eventListener.onUnsubscribeEvent(config.feedInfo,
                            SubscribeEventCode.UNSUBSCRIBE_FAIL,
                            "unsubscribe config is invalid");
                }
            }
        }
    }

    /**
     * Re-attaches the same receiver, so replies from the new sender reach this client.
     */
    public void updateSignalSender(SignalSender sender) {
        Log.I(TAG, "updateSignalSender");
        this.signalSender = sender;
        this.signalSender.setSignalReceiver(signalReceiver);
    }

    public void updateMonitor(AppRTVCAudioManager audioManager,CpuMonitor cpuMonitor){
        Log.I(TAG, "updateMonitor");
        this.audioManager = audioManager;
        this.cpuMonitor = cpuMonitor;
    }

    public void setEventListener(AlipayRtcClientEventListener listener) {
        Log.I(TAG, "setEventListener");
        this.eventListener = listener;
    }

    public void setReportManager(ReportManager manager) {
        Log.I(TAG, "setReportManager");
        this.reportManager = manager;
    }

    /**
     * A true value mutes, so the camera is turned on or off with the negated flag.
     */
    public void muteAllLocalVideo(boolean enable) {
        Log.I(TAG, "muteAllLocalVideo");

        if(publishStreamHandlerInfo != null && publishStreamHandlerInfo.handler != null) {
            publishStreamHandlerInfo.handler.setCameraEnable(!enable);
        }
    }

    /**
     * The LocalVideoInfo argument is not read; it acts on the single publish stream, like
     * muteAllLocalVideo.
     */
    public void muteLocalVideo(LocalVideoInfo localVideoInfo, boolean enable) {
        Log.I(TAG, "muteLocalVideo");
        if(publishStreamHandlerInfo != null && publishStreamHandlerInfo.handler != null) {
            publishStreamHandlerInfo.handler.setCameraEnable(!enable);
        }
    }

    /**
     * Besides the local track, this also sets the process-wide microphone mute in
     * WebRtcAudioRecord.
     */
    public void muteAllLocalAudio(boolean enable) {
        Log.I(TAG, "muteAllLocalAudio");
        if(publishStreamHandlerInfo != null && publishStreamHandlerInfo.handler != null) {
            publishStreamHandlerInfo.handler.setLocalAudioEnabled(!enable);
            WebRtcAudioRecord.setMicrophoneMute(enable);
        }
    }

    public void muteLocalAudio(LocalAudioInfo localAudioInfo, boolean enable) {
        Log.I(TAG, "muteLocalAudio");
        if(publishStreamHandlerInfo != null && publishStreamHandlerInfo.handler != null) {
            publishStreamHandlerInfo.handler.setLocalAudioEnabled(!enable);
            WebRtcAudioRecord.setMicrophoneMute(enable);
        }
    }

    /**
     * Applies to every subscription with a handler; subscriptions still waiting for their reply
     * have none and are skipped.
     */
    public void muteAllRemoteVideo(boolean enable) {
        Log.I(TAG, "muteAllRemoteVideo");
        for (StreamHandlerInfo subscriberStreamHandlerInfo : subscriberStreamHandlerInfos) {
            if(subscriberStreamHandlerInfo.handler != null) {
                subscriberStreamHandlerInfo.handler.setVideoEnable(!enable);
            }
        }
    }

    /**
     * Only the first subscription with a matching feed id is changed.
     */
    public void muteRemoteVideo( RemoteVideoInfo remoteVideoInfo, boolean enable) {
        Log.I(TAG, "muteRemoteVideo");
        for (StreamHandlerInfo subscriberStreamHandlerInfo : subscriberStreamHandlerInfos) {
            if(subscriberStreamHandlerInfo.feedInfo.feedId.equals(remoteVideoInfo.feedId) && subscriberStreamHandlerInfo.handler != null) {
                subscriberStreamHandlerInfo.handler.setVideoEnable(!enable);
                return;
            }
        }
    }

    public void muteAllRemoteAudio(boolean enable) {
        Log.I(TAG, "muteAllRemoteAudio");
        for (StreamHandlerInfo subscriberStreamHandlerInfo : subscriberStreamHandlerInfos) {
            if(subscriberStreamHandlerInfo.handler != null) {
                subscriberStreamHandlerInfo.handler.setRemoteAudioEnabled(!enable);
            }
        }
    }

    public void muteRemoteAudio(RemoteAudioInfo remoteAudioInfo, boolean enable) {
        Log.I(TAG, "muteRemoteAudio");
        for (StreamHandlerInfo subscriberStreamHandlerInfo : subscriberStreamHandlerInfos) {
            if(subscriberStreamHandlerInfo.feedInfo.feedId.equals(remoteAudioInfo.feedId) && subscriberStreamHandlerInfo.handler != null) {
                subscriberStreamHandlerInfo.handler.setRemoteAudioEnabled(!enable);
                return;
            }
        }
    }

    public void switchCamera() {
        Log.I(TAG, "switchCamera");
        if(publishStreamHandlerInfo != null && publishStreamHandlerInfo.handler != null) {
            publishStreamHandlerInfo.handler.switchCamera();
        }
    }

    /**
     * The map has at most one entry, for the camera, and is empty when nothing publishes.
     */
    public Map<PublishVideoSource, Boolean> getAllPublishVideoStates() {
        Log.I(TAG, "getAllPublishVideoStates");

        Map<PublishVideoSource, Boolean> states = new HashMap<>();
        if(publishStreamHandlerInfo != null && publishStreamHandlerInfo.handler != null) {
            boolean videoEnable = publishStreamHandlerInfo.handler.isLocalVideoEnabled();
            states.put(PublishVideoSource.VIDEO_SOURCE_CAMERA, videoEnable);
        }

        return states;
    }

    public Map<PublishAudioSource, Boolean> getAllPublishAudioStates() {
        Log.I(TAG, "getAllPublishAudioStates");

        Map<PublishAudioSource, Boolean> states = new HashMap<>();
        if(publishStreamHandlerInfo != null && publishStreamHandlerInfo.handler != null) {
            boolean audioEnable = publishStreamHandlerInfo.handler.isLocalAudioEnabled();
            states.put(PublishAudioSource.AUDIO_SOURCE_MIC, audioEnable);
        }

        return states;
    }

    /**
     * Subscriptions without a handler are left out, and FeedInfo objects are the keys.
     */
    public Map<FeedInfo, Boolean> getAllSubscribeVideoStates() {
        Log.I(TAG, "getAllSubscribeVideoStates");
        Map<FeedInfo, Boolean> states = new HashMap<>();
        for (StreamHandlerInfo subscriberStreamHandlerInfo : subscriberStreamHandlerInfos) {
            if(subscriberStreamHandlerInfo.handler == null) {
                continue;
            }
            boolean videoEanble = subscriberStreamHandlerInfo.handler.isRemoteVideoEnabled();
            states.put(subscriberStreamHandlerInfo.feedInfo, videoEanble);
        }

        return states;
    }

    public Map<FeedInfo, Boolean> getAllSubscribeAudioStates() {
        Log.I(TAG, "getAllSubscribeAudioStates");
        Map<FeedInfo, Boolean> states = new HashMap<>();
        for (StreamHandlerInfo subscriberStreamHandlerInfo : subscriberStreamHandlerInfos) {
            if(subscriberStreamHandlerInfo.handler == null) {
                continue;
            }
            boolean audioEanble = subscriberStreamHandlerInfo.handler.isRemoteAudioEnabled();
            states.put(subscriberStreamHandlerInfo.feedInfo, audioEanble);
        }

        return states;
    }

    public boolean isLocalVideoEnable(PublishVideoSource videoSource) {
        Log.I(TAG, "isLocalVideoEnable");
        if(videoSource == PublishVideoSource.VIDEO_SOURCE_CAMERA) {
            if(publishStreamHandlerInfo != null && publishStreamHandlerInfo.handler != null) {
                return publishStreamHandlerInfo.handler.isLocalVideoEnabled();
            }
        } else {
            Log.E(TAG, "isLocalVideoEnable, only support camera, error with videoSource = " + videoSource);
        }

        return false;
    }

    /**
     * Only the camera source is supported; the preview counts as started while the publish stream
     * still has a view.
     */
    public boolean isPreviewStarted(PublishVideoSource videoSource) {
        Log.I(TAG, "isPreviewStarted");
        if(videoSource != PublishVideoSource.VIDEO_SOURCE_CAMERA) {
            Log.E(TAG, "isPreviewStarted operate failed with videoSource = " + videoSource);
            return false;
        }

        return publishStreamHandlerInfo != null && publishStreamHandlerInfo.artvcView != null;
    }

    public boolean isRemoteAudioEnable(FeedInfo feedInfo) {
        Log.I(TAG, "isRemoteAudioEnable");
        for (StreamHandlerInfo subscriberStreamHandlerInfo : subscriberStreamHandlerInfos) {
            if(subscriberStreamHandlerInfo.feedInfo.equals(feedInfo) && subscriberStreamHandlerInfo.handler != null) {
                return subscriberStreamHandlerInfo.handler.isRemoteAudioEnabled();
            }
        }

        return false;
    }

    public boolean isLocalAudioEnable(PublishAudioSource audioSource) {
        Log.I(TAG, "isLocalAudioEnable");
        if(audioSource == PublishAudioSource.AUDIO_SOURCE_MIC) {
            if(publishStreamHandlerInfo != null && publishStreamHandlerInfo.handler != null) {
                return publishStreamHandlerInfo.handler.isLocalAudioEnabled();
            }
        } else {
            Log.E(TAG, "isLocalAudioEnable, only support mic, error with audioSource = " + audioSource);
        }

        return false;
    }

    public boolean isRemoteVideoEnable(FeedInfo feedInfo) {
        Log.I(TAG, "isRemoteVideoEnable");
        for (StreamHandlerInfo subscriberStreamHandlerInfo : subscriberStreamHandlerInfos) {
            if(subscriberStreamHandlerInfo.feedInfo.equals(feedInfo) && subscriberStreamHandlerInfo.handler != null) {
                return subscriberStreamHandlerInfo.handler.isRemoteVideoEnabled();
            }
        }

        return false;
    }

    /**
     * The listener always gets exactly one onSnapShotComplete. It gets null when not in a room,
     * for a null feed, or when no subscription matches; otherwise it gets the bitmap taken on the
     * client thread. An empty or null uid means the local publish feed.
     */
    public void snapshot(final FeedInfo feedInfo) {
        Log.I(TAG, "snapshot");
        if(feedInfo == null || !isCreateOrJoin) {
            if(eventListener != null) {
                eventListener.onSnapShotComplete(null, feedInfo);
            }
            return;
        }

        if(feedInfo.uid == null || feedInfo.uid.length() == 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Bitmap  bitmap = null;
                    if(publishStreamHandlerInfo != null && publishStreamHandlerInfo.feedInfo != null &&
                            publishStreamHandlerInfo.feedInfo.equals(feedInfo)) {
                        if(publishStreamHandlerInfo.artvcView != null) {
                            bitmap = publishStreamHandlerInfo.artvcView.getBitmap();
                        } else {
                            String errorMsg = "snapshot error with artvcView == null";
                            Log.E(TAG, errorMsg);
                        }
                    } else {
                        String errorMsg = "snapshot error with invalid feedInfo";
                        Log.E(TAG, errorMsg);
                    }

                    if(eventListener != null) {
                        eventListener.onSnapShotComplete(bitmap, feedInfo);
                    }
                }
            });
            return;
        }

        boolean hasSuccess = false;
        for (final StreamHandlerInfo streamHandlerInfo : subscriberStreamHandlerInfos) {
            if(streamHandlerInfo != null && streamHandlerInfo.feedInfo != null &&
                    streamHandlerInfo.feedInfo.equals(feedInfo)) {
                hasSuccess = true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = null;
                        if(streamHandlerInfo.artvcView != null) {
                            bitmap = streamHandlerInfo.artvcView.getBitmap();
                        } else {
                            String errorMsg = "snapshot error with artvcView == null!";
                            Log.E(TAG, errorMsg);
                        }

                        if(eventListener != null) {
                            eventListener.onSnapShotComplete(bitmap, feedInfo);
                        }
                    }
                });
                break;
            }
        }

        if(!hasSuccess) {
            if(eventListener != null) {
                eventListener.onSnapShotComplete(null, feedInfo);
            }
        }
    }

    public boolean isAutoPublish() {
        Log.I(TAG, "isAutoPublish");
        return autoPublish;
    }

    public boolean isAutoSubscribe() {
        Log.I(TAG, "isAutoSubscribe");
        return autoSubscribe;
    }

    /**
     * Affects later room replies and notifications only; publishing or subscribing that has
     * already started is not changed.
     */
    public void setAutoPubSub(boolean publish, boolean subscribe) {
        Log.I(TAG, "setAutoPubSub");
        autoPublish = publish;
        autoSubscribe = subscribe;
    }

    public PublishConfig getCurrentAutoPublishConfig() {
        Log.I(TAG, "getCurrentAutoPublishConfig");
        return autoPublishConfig;
    }

    public void setAutoPublishConfig(PublishConfig config) {
        Log.I(TAG, "setAutoPublishConfig");
        autoPublishConfig = config;
    }

    /**
     * Returns the internal list itself, including special users, which signaling callbacks keep
     * changing while they hold its lock.
     */
    public List<ParticipantInfo> getRemoteParticipants() {
        Log.I(TAG, "getRemoteParticipants");
        return currentRoomParticipants;
    }

    /**
     * Refused with -115 while in a room. Old timers are cleared, the request is sent, the
     * phone-state permission is checked, a fresh room report is started, and the room timeout is
     * armed in seconds.
     */
    public void createRoom(CreateRoomParams params) {
        Log.I(TAG, "createRoom");
        if(isCreateOrJoin) {
            String log = "is in room now, please leave room and try again!";
            notifyError(-115, log);
            return;
        }

        clearAllTimeoutActions();

        if(params != null) {
            CreateRoomReqInfo reqInfo = new CreateRoomReqInfo();
            reqInfo.uid = params.uid;
            reqInfo.bizName = params.bizName;
            reqInfo.subBiz = params.subBiz;
            reqInfo.signature = params.signature;
            reqInfo.extra = params.extraInfo;
            reqInfo.roomType = params.type;

            roomParameters.bizName = params.bizName;
            roomParameters.subBiz = params.subBiz;
            roomParameters.uid = params.uid;
            signalSender.createRoom(reqInfo);

            photoStatePermissionRequestSuspended = false;
            boolean hasPermission = AppCommonUtility.hasPermission(Manifest.permission.READ_PHONE_STATE);
            if (!hasPermission) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requesetPermission(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_PHONE_STATE);
                } else {
                    notifyError(-106, "no READ_PHONE_STATE permission");
                }
            }

            // for report info
            roomReportInfo = new RoomReportInfo();
            roomReportInfo.bizName = params.bizName;
            roomReportInfo.subBiz = params.subBiz;
            roomReportInfo.uid = params.uid;
            roomReportInfo.roomType = params.type;
            roomReportInfo.roomRole = 0;
            roomReportInfo.roomEngine = 0;
            roomReportInfo.beginTimestamp = System.currentTimeMillis();
            sendRoomTimeoutMsg(params.timeout);
        } else {
            String log = "params invalid, params = null!";
            notifyError(-115, log);
        }
    }

    /**
     * Works like createRoom but refuses with -116, copies roomId and rtoken right away, and
     * records the join's envType as the room engine in the report.
     */
    public void joinRoom(JoinRoomParams params) {
        Log.I(TAG, "joinRoom");
        if(isCreateOrJoin) {
            String log = "is in room now, please leave room and try again!";
            notifyError(-116, log);
            return;
        }

        clearAllTimeoutActions();

        if(params != null) {
            JoinRoomReqInfo reqInfo = new JoinRoomReqInfo();
            reqInfo.uid = params.uid;
            reqInfo.bizName = params.bizName;
            reqInfo.subBiz = params.subBiz;
            reqInfo.roomId = params.roomId;
            reqInfo.rtoken = params.rtoken;
            reqInfo.signature = params.signature;
            reqInfo.extraInfo = params.extraInfo;
            reqInfo.envType = params.envType;

            roomParameters.bizName = params.bizName;
            roomParameters.subBiz = params.subBiz;
            roomParameters.uid = params.uid;
            roomParameters.roomId = params.roomId;
            roomParameters.token = params.rtoken;

            signalSender.joinRoom(reqInfo);

            // for report info
            roomReportInfo = new RoomReportInfo();
            roomReportInfo.bizName = params.bizName;
            roomReportInfo.subBiz = params.subBiz;
            roomReportInfo.uid = params.uid;
            roomReportInfo.roomId = params.roomId;
            roomReportInfo.roomType = 2;
            roomReportInfo.roomRole = 1;
            roomReportInfo.roomEngine = params.envType;
            roomReportInfo.beginTimestamp = System.currentTimeMillis();

            photoStatePermissionRequestSuspended = false;
            boolean hasPermission = AppCommonUtility.hasPermission(Manifest.permission.READ_PHONE_STATE);
            if(!hasPermission) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requesetPermission(new String[] {Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_PHONE_STATE);
                } else {
                    notifyError(-106, "no READ_PHONE_STATE permission");
                }
            }

            sendRoomTimeoutMsg(params.timeout);
        } else {
            String log = "params invalid, params = null!";
            notifyError(-116, log);
        }
    }

    /**
     * Looks up a room by its short code using the device credentials from doRegister; recvRoomInfo
     * then joins the room it finds. A null code sends nothing.
     */
    public void joinCode(String roomCode) {
        Log.I(TAG, "joinCode");
        if (roomCode != null) {
            RoomInfoReq req = new RoomInfoReq();
            req.bizName = bizName;
            req.subBiz = subBiz;
            req.roomCode = roomCode;
            req.token = deviceToken;
            req.uid = uid;
            signalSender.getRoomInfo(req);
        }
    }

    /**
     * The leave request and the heartbeat stop only happen while in a room. Local subscriptions,
     * the publish stream and every timer are cleared in any case.
     */
    public void leaveRoom() {
        Log.I(TAG, "leaveRoom");

        if(isCreateOrJoin) {
            LeaveRoomReqInfo reqInfo = new LeaveRoomReqInfo();
            reqInfo.sessionId = currentSessionId;
            signalSender.leaveRoom(reqInfo);

            handler.removeCallbacks(heartbeatRunnable);

            if(eventListener != null) {
                eventListener.onLeaveRoom(0);
            }
        }

        isCreateOrJoin = false;

        synchronized (subscriberStreamHandlerInfos) {
            for (StreamHandlerInfo subscriberStreamHandlerInfo : subscriberStreamHandlerInfos) {
                // Close code 0 is set before each release, so the close report records a leave
                // requested by this client.
                subscriberStreamHandlerInfo.subscribeReportInfo.pcClosedCode = 0;
                releaseResource(subscriberStreamHandlerInfo);
            }
            subscriberStreamHandlerInfos.clear();
        }

        if (publishStreamHandlerInfo != null && publishStreamHandlerInfo.publishReportInfo != null) {
            publishStreamHandlerInfo.publishReportInfo.pcClosedCode = 0;
        }

        releaseResource(publishStreamHandlerInfo);
        publishStreamHandlerInfo = null;

        clearAllTimeoutActions();
    }

    /**
     * The error code is stored first, so the close reports produced while leaving carry it.
     */
    public void leaveRoomWithInterupt(int errorCode) {
        Log.I(TAG, "leaveRoomWithInterupt");

        roomReportInfo.lastEventCode = errorCode;
        leaveRoom();
    }

    /*
        Releases the current publish stream and restarts the camera preview if asked to.
    */
    public void releasePublishSource(boolean isCamera) {
        Log.I(TAG, "releasePublishSource");
        lastPublishStreamHandlerInfo = publishStreamHandlerInfo;
        releaseResource(publishStreamHandlerInfo);
        publishStreamHandlerInfo = null;
        if (isCamera) {
            startCameraPreview();
        }
        if(lastPublishStreamHandlerInfo != null) {
            lastPublishStreamHandlerInfo.publishReportInfo.pcClosedCode = 0;
        }
    }

    /**
     * Posted from taskHandler's code 17 with a report from a StatisticsManager. The report's
     * extraInfo is the stream entry that supplies session and stream ids.
     */
    private void sendCallQualityStatsticsInfo(final StatisticsManager.ReportInfo<StreamHandlerInfo> info) {
        Log.I(TAG, "sendCallQualityStatsticsInfo");
        handler.post(new Runnable() {
            @Override
            public void run() {
                QualityReportReqInfo reqInfo = new QualityReportReqInfo();
                reqInfo.info.report = info.report;
                reqInfo.info.sessionId = info.extraInfo.sessionId;
                reqInfo.info.streamId = info.extraInfo.streamId;
                signalSender.qualityStatistic(reqInfo);
            }
        });
    }

    /**
     * Handles code 16; a report without data or stream entry is dropped.
     */
    private void sendCallTimeCostInfo(final StatisticsManager.ReportInfo<StreamHandlerInfo> info) {
        Log.I(TAG, "sendCallTimeCostInfo");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(info.report == null || info.extraInfo == null){
                    return;
                }
                TimeReportReqInfo reqInfo = new TimeReportReqInfo();
                reqInfo.info.report = info.report;
                reqInfo.info.sessionId = info.extraInfo.sessionId;
                reqInfo.info.streamId = info.extraInfo.streamId;
                signalSender.timeStatistic(reqInfo);
            }
        });
    }

    /**
     * Maps a feed id to the taskHandler message code of its pending subscribe timeout.
     */
    private final Map<String, Integer> subscribeTimer = new HashMap<>();

    /**
     * The code comes from TimeoutEventIndex's subscribe range, so each pending subscription has
     * its own message code and can be cancelled on its own.
     */
    private void sendSubscribeTimeoutMsg(StreamHandlerInfo info, int delay) {
        Log.I("Timeout", "sendSubscribeTimeoutMsg, timeout = " + delay);
        Message msg = new Message();
        int index = TimeoutEventIndex.getValidSubscribeTimeoutIndex();
        msg.what = index;
        msg.obj = info;
        taskHandler.sendMessageDelayed(msg, delay * 1000);

        synchronized (subscribeTimer) {
            subscribeTimer.put(info.feedInfo.feedId, index);
        }
    }

    /**
     * Cancels the message and returns its code to TimeoutEventIndex, so the code is free for a
     * later subscription.
     */
    private void removeSubscribeTimeoutMsg(final String feedId) {
        Log.I("Timeout", "removeSubscribeTimeoutMsg.");
        if(feedId == null) {
            return;
        }
        int index = -1;
        synchronized (subscribeTimer) {
            if(subscribeTimer.containsKey(feedId)) {
                index = subscribeTimer.get(feedId);
                subscribeTimer.remove(feedId);
            }
        }
        if(index != -1) {
            taskHandler.removeMessages(index);
            TimeoutEventIndex.invalidSubscribeTimeoutIndex(index);
        }
    }

    /**
     * If no timer matches, only an error is logged; a reply reply and its timeout can each try to
     * remove it.
     */
    private void removeReplyTimeoutMsg(String inviteTaskId) {
        Log.I("Timeout", "removeReplyTimeoutMsg");
        int index = -1;
        synchronized (replyTimer) {
            for (Map.Entry<String, Integer> stringIntegerEntry : replyTimer.entrySet()) {
                if(stringIntegerEntry.getKey().equals(inviteTaskId)) {
                    index = stringIntegerEntry.getValue();
                    replyTimer.remove(stringIntegerEntry.getKey());
                    break;
                }
            }
        }

        if(index != -1) {
            taskHandler.removeMessages(index);
            TimeoutEventIndex.invalidReplyTimeoutIndex(index);
        } else {
            Log.E(TAG, "removeReplyTimeoutMsg failed");
        }
    }

    /**
     * Maps pending invites to their taskHandler message codes. Validity checks scan its keys' task
     * ids and invitees.
     */
    private final Map<InviteTimeoutParams, Integer> inviteTimer = new HashMap<>();
    private void sendInviteTimeoutMsg(int timeout, InviteTimeoutParams params) {
        Log.I("Timeout", "sendInviteTimeoutMsg, " + timeout);
        Message msg = new Message();
        int index = TimeoutEventIndex.getValidInviteTimeoutIndex();
        msg.what = index;
        msg.obj = params.inviteTaskId;
        taskHandler.sendMessageDelayed(msg, timeout * 1000);


        synchronized (inviteTimer) {
            inviteTimer.put(params, index);
        }
    }

    /**
     * Cancels the invite's message, returns its code to the pool and drops the entry; only the
     * first match is removed.
     */
    private void removeInviteTimeoutMsg(String inviteTaskId) {
        Log.I("Timeout", "removeInviteTimeoutMsg, " + inviteTaskId);
        synchronized (inviteTimer) {
            for (Map.Entry<InviteTimeoutParams, Integer> inviteTimeoutParamsIntegerEntry : inviteTimer.entrySet()) {
                InviteTimeoutParams key = inviteTimeoutParamsIntegerEntry.getKey();
                int value = inviteTimeoutParamsIntegerEntry.getValue();
                if(key.inviteTaskId.equals(inviteTaskId)) {
                    taskHandler.removeMessages(value);
                    TimeoutEventIndex.invalidInviteTimeoutIndex(value);
                    inviteTimer.remove(inviteTimeoutParamsIntegerEntry.getKey());
                    break;
                }
            }
        }
    }

    /**
     * Publish timeouts share one fixed code, so this cancels every pending one.
     */
    private void removePublishTimeoutMsg() {
        Log.I("Timeout", "removePublishTimeoutMsg.");
        taskHandler.removeMessages(MSG_TIMEOUT_PUBLISH);
    }

    /**
     * The message carries the publish stream as it is at scheduling time, and onTimeout releases
     * that stream.
     */
    private void sendPublishTimeoutMsg(int delay) {
        Log.I("Timeout", "sendPublishTimeoutMsg, timeout = " + delay);
        Message msg = new Message();
        msg.what = MSG_TIMEOUT_PUBLISH;
        msg.obj = publishStreamHandlerInfo;
        taskHandler.sendMessageDelayed(msg, delay * 1000);
    }

    private void removeRoomTimeoutMsg() {
        Log.I("Timeout", "removeRoomTimeoutMsg.");
        taskHandler.removeMessages(MSG_TIMEOUT_ROOM);
    }

    private void sendRoomTimeoutMsg(int delay) {
        Log.I("Timeout", "sendRoomTimeoutMsg, timeout = " + delay);
        Message msg = new Message();
        msg.what = MSG_TIMEOUT_ROOM;
        taskHandler.sendMessageDelayed(msg, delay * 1000);
    }

    /**
     * Room and publish timeouts are cancelled. Subscribe, invite and reply codes are returned to
     * TimeoutEventIndex and their maps emptied.
     */
    private void clearAllTimeoutActions() {
        Log.I("Timeout", "clearAllTimeoutActions");
        removeRoomTimeoutMsg();
        removePublishTimeoutMsg();

        synchronized (subscribeTimer) {
            for (Map.Entry<String, Integer> stringIntegerEntry : subscribeTimer.entrySet()) {
                TimeoutEventIndex.invalidSubscribeTimeoutIndex(stringIntegerEntry.getValue());
            }
            subscribeTimer.clear();
        }

        synchronized (inviteTimer) {
            for (Map.Entry<InviteTimeoutParams, Integer> inviteTimeoutParamsIntegerEntry : inviteTimer.entrySet()) {
                TimeoutEventIndex.invalidInviteTimeoutIndex(inviteTimeoutParamsIntegerEntry.getValue());
            }
            inviteTimer.clear();
        }

        synchronized (replyTimer) {
            for (Map.Entry<String, Integer> stringIntegerEntry : replyTimer.entrySet()) {
                TimeoutEventIndex.invalidReplyTimeoutIndex(stringIntegerEntry.getValue());
            }
            replyTimer.clear();
        }
    }

    public void setCpuMonitor(CpuMonitor cupMonitor) {
        Log.I("AlipayRtcClient", "setCpuMonitor");
        this.cpuMonitor = cupMonitor;
    }

    /**
     * Chooses the speakerphone or the earpiece as the default audio device; nothing happens
     * without an audio manager.
     */
    public void enalbeSpeaker(boolean enable) {
        Log.I(TAG, "enalbeSpeaker");
        if (audioManager != null) {
            audioManager.setDefaultAudioDevice(enable ?
            AppRTVCAudioManager.AudioDevice.SPEAKER_PHONE : AppRTVCAudioManager.AudioDevice.EARPIECE);
        }
    }

    /**
     * Passes the resume on only to the publish handler, the one that owns the camera.
     */
    public void onResume() {
        Log.I(TAG, "onResume");
        if(publishStreamHandlerInfo != null && publishStreamHandlerInfo.handler != null) {
            publishStreamHandlerInfo.handler.onResume();
        }
    }

    /**
     * The message is stamped with the current time and the current session id.
     */
    public void sendMessage(Msg4Send msg4Send) {
        Log.I(TAG, "sendMessage, " + msg4Send);
        if(signalSender != null) {
            Msg4SendReqInfo info = new Msg4SendReqInfo();
            info.users = msg4Send.users;
            info.msg = msg4Send.msg;
            info.msgId = msg4Send.msgId;
            info.sessionId = currentSessionId;
            info.timestamp = System.currentTimeMillis();
            signalSender.sendMessage(info);
        }
    }

    /**
     * Returns false while any invite to the same invitee is pending; invite then answers with code
     * 3.
     */
    private boolean isInviteValid(String invitee) {
        boolean valid = true;
        synchronized (inviteTimer) {
            for (Map.Entry<InviteTimeoutParams, Integer> inviteTimeoutParamsIntegerEntry : inviteTimer.entrySet()) {
                if(inviteTimeoutParamsIntegerEntry.getKey().invitee != null &&
                        inviteTimeoutParamsIntegerEntry.getKey().invitee.equals(invitee)) {
                    valid = false;
                    break;
                }
            }
        }
        return valid;
    }

    /**
     * Returns true while the task id has a pending invite timer. Late replies and notifies for
     * finished invites fail this check.
     */
    private boolean isInviteTaskIdValid(String inviteTaskId) {
        boolean isValid = false;
        synchronized (inviteTimer) {
            for (Map.Entry<InviteTimeoutParams, Integer> inviteTimeoutParamsIntegerEntry : inviteTimer.entrySet()) {
                if(inviteTimeoutParamsIntegerEntry.getKey().inviteTaskId != null &&
                        inviteTimeoutParamsIntegerEntry.getKey().inviteTaskId.equals(inviteTaskId)) {
                    isValid = true;
                    break;
                }
            }
        }
        return isValid;
    }

    /**
     * Marks the invite as accepted by the server, so its timeout sends reply 4 and not code 5.
     */
    private void inviteTimerHasResponse(String inviteTaskId) {
        synchronized (inviteTimer) {
            for (Map.Entry<InviteTimeoutParams, Integer> inviteTimeoutParamsIntegerEntry : inviteTimer.entrySet()) {
                if(inviteTimeoutParamsIntegerEntry.getKey().inviteTaskId != null &&
                        inviteTimeoutParamsIntegerEntry.getKey().inviteTaskId.equals(inviteTaskId)) {
                    inviteTimeoutParamsIntegerEntry.getKey().hasResponse = true;
                    break;
                }
            }
        }
    }

    /**
     * Returns false while a reply for the same task id waits for its server answer; replyInvite
     * then answers with code 3.
     */
    private boolean isReplyValid(String inviteTaskId) {
        boolean isValid = true;
        synchronized (replyTimer) {
            for (Map.Entry<String, Integer> stringIntegerEntry : replyTimer.entrySet()) {
                if(stringIntegerEntry.getKey() != null && stringIntegerEntry.getKey().equals(inviteTaskId)) {
                    isValid = false;
                    break;
                }
            }
        }
        return isValid;
    }

    /**
     * Starts the device flow. The register reply starts the device heartbeat and createRoom, and
     * the create reply then asks for a room code. A null request only logs.
     */
    public void doRegister(DeviceRegisterReq req) {
        Log.I(TAG, "doRegister");
        if(req != null) {
            needRoomCode = true;
            bizName = req.bizName;
            subBiz = req.subBiz;
            uid = req.uid;
            sign = req.sign;
            signalSender.deviceRegister(req);
        } else {
            String log = "doRegister failed, with params == null!";
            Log.E(TAG, log);
        }
    }

    /**
     * The task id comes from the new InviteReqInfo and is returned in every case. Listener codes:
     * 3 for an invitee already being invited, 2 when not in a room, 1 for null params. A valid
     * invite arms its timeout before the request is sent.
     */
    public String invite(InviteParams params) {
        Log.I(TAG, "invite");
        InviteReqInfo inviteInfo = new InviteReqInfo();
        String inviteTaskId = inviteInfo.inviteTaskId;

        if(params != null) {
            if(!isInviteValid(params.inviteeUid) && eventListener != null) {
                eventListener.onInviteResponse(inviteTaskId, 3, "inviting is running, please wait");
                return inviteTaskId;
            }

            if(!isCreateOrJoin && eventListener != null) {
                eventListener.onInviteResponse(inviteTaskId, 2, "please create room first!");
                return inviteTaskId;
            }

            inviteInfo.inviteeUid = params.inviteeUid;
            inviteInfo.extraInfo = params.extraInfo;
            inviteInfo.sessionId = currentSessionId;
            inviteInfo.channelType = params.channelType;
            inviteInfo.audioEnable = params.audioEnable;
            inviteInfo.videoEnable = params.videoEnable;

            InviteTimeoutParams inviteTimeoutParams = new InviteTimeoutParams();
            inviteTimeoutParams.roomId = roomParameters.roomId;
            inviteTimeoutParams.invitee = params.inviteeUid;
            inviteTimeoutParams.videoEnable = params.videoEnable;
            inviteTimeoutParams.audioEnable = params.audioEnable;
            inviteTimeoutParams.inviteTaskId = inviteInfo.inviteTaskId;
            sendInviteTimeoutMsg(params.timeout, inviteTimeoutParams);
            signalSender.invite(inviteInfo);
        } else {
            Log.E(TAG, "invite with param == null");
            if(eventListener != null) {
                eventListener.onInviteResponse(inviteTaskId, 1, "param == null");
            }
        }
        return inviteTaskId;
    }
    /**
     * A second reply to the same task id is refused with code 3 until the first one's answer or
     * timeout clears its timer.
     */
    public void replyInvite(ReplyOfInviteParam param) {
        Log.I(TAG, "replyInvite");
        if (param != null) {
            if(!isReplyValid(param.inviteTaskId)) {
                Log.E(TAG, "replyInvite repetition！");
                if(eventListener != null) {
                    eventListener.onReplyResponse(
                            param.inviteTaskId, 3, "this inviteTaskId is still running, please try later!");
                }
                return;
            }

            ReplyOfInviteReqInfo info = new ReplyOfInviteReqInfo();
            info.inviterUid = param.inviterUid;
            info.reply = param.reply;
            info.roomId = param.roomId;
            info.bizName = param.bizName;
            info.subBiz = param.subBiz;
            info.uid = param.uid;
            info.inviteTaskId = param.inviteTaskId;
            info.audioEnable = param.enableAudio;
            info.videoEnable = param.enableVideo;
            signalSender.replayOfInvite(info);

            sendReplyTimeoutMsg(param.timeout, param.inviteTaskId);
        } else {
            Log.E(TAG, "replyInvite failed, params = null");
            if(eventListener != null) {
                eventListener.onReplyResponse(null, 1, "params invalid, params = null!");
            }
        }
    }

    /**
     * Maps an invite task id to the message code of its pending reply timeout.
     */
    private final Map<String, Integer> replyTimer = new HashMap<>();
    private void sendReplyTimeoutMsg(int timeout, String inviteTaskId) {
        Log.I("Timeout", "sendReplyTimeoutMsg, " + timeout);
        Message msg = new Message();
        int index = TimeoutEventIndex.getValidReplyTimeoutIndex();
        msg.what = index;
        msg.obj = inviteTaskId;
        taskHandler.sendMessageDelayed(msg, timeout * 1000);

        synchronized (replyTimer) {
            replyTimer.put(inviteTaskId, index);
        }
    }

    /**
     * Room-level fields that are copied into each publish and subscribe report record.
     */
    private class RoomReportInfo {
        public String bizName;
        public String subBiz;
        public String roomId;
        public String uid;
        public Map<String, Integer> recvFeedsTimestamp = new HashMap<>();
        public int roomType;
        public int roomRole;
        public int roomEngine;
        public int roomResult;
        public int lastEventCode;
        public long beginTimestamp;
        public int createOrJoinResponse;

        public RoomReportInfo() {
            lastEventCode = 0;
        }

        /**
         * Copies only the room-level fields; publish-specific fields are filled in by the callers.
         */
        public PublishReportInfo setValuesToPublishReportInfo(PublishReportInfo info) {
            info.uid = uid;
            info.roomId = roomId;
            info.bizName = bizName;
            info.subBiz = subBiz;
            info.roomType = roomType;
            info.roomRole = roomRole;
            info.roomEngine = roomEngine;

            info.roomResult = roomResult;
            info.beginTimeStamp = beginTimestamp;
            info.createOrJoinResponse = createOrJoinResponse;
            return info;
        }

        /**
         * Also copies the feed's arrival offset when one was stored. For example, a feed first
         * seen 420 ms after the room began gets recvFeed 420.
         */
        public SubscribeReportInfo setValuesToSubscribeReportInfo(SubscribeReportInfo info) {
            info.uid = uid;
            info.roomId = roomId;
            info.bizName = bizName;
            info.subBiz = subBiz;
            info.roomType = roomType;
            info.roomRole = roomRole;
            info.roomEngine = roomEngine;

            info.roomResult = roomResult;
            info.beginTimeStamp = beginTimestamp;
            info.createOrJoinResponse = createOrJoinResponse;

            if(info.feedId != null) {
                Integer temp = recvFeedsTimestamp.get(info.feedId);
                if(temp != null) {
                    info.recvFeed = temp;
                }
            }

            return info;
        }
    }

    /**
     * Used for both publishing and subscribing: a non-null publishConfig marks the publish stream,
     * and isOfferSdp picks which report record the callbacks fill in.
     */
    private class StreamHandlerInfo {
        public FeedInfo feedInfo;
        public PeerConnectionHandler handler;
        public PublishConfig publishConfig = null;
        public String sessionId;
        public String streamId;
        public boolean isOfferSdp = false;
        public boolean isConnected = false;
        public StatisticsManager statisticsManager;
        public ARTVCView artvcView = null;
        public boolean viewIsRendered = false;

        public PublishReportInfo publishReportInfo = null;
        public SubscribeReportInfo subscribeReportInfo = null;
        public SubscribeConfig subscribeConfig = null;

        @Override
        public String toString() {
            return "StreamHandlerInfo{" +
                    "feedInfo=" + feedInfo +
                    ", handler=" + handler +
                    ", publishConfig=" + publishConfig +
                    ", sessionId='" + sessionId + '\'' +
                    ", streamId='" + streamId + '\'' +
                    ", isOfferSdp=" + isOfferSdp +
                    ", isConnected=" + isConnected +
                    ", statisticsManager=" + statisticsManager +
                    ", artvcView=" + artvcView +
                    ", viewIsRendered=" + viewIsRendered +
                    ", publishReportInfo=" + publishReportInfo +
                    ", subscribeReportInfo=" + subscribeReportInfo +
                    ", subscribeConfig=" + subscribeConfig +
                    '}';
        }
    }

    /**
     * Releases the view first and then closes the connection. A publish stream with video whose
     * preview showed a frame also fires onCameraPreviewStop. Exceptions are logged and not thrown.
     */
    private void releaseResource(StreamHandlerInfo handlerInfo) {
        Log.I(TAG, "releaseResource");
        try {
            if (handlerInfo != null) {
                if (handlerInfo.artvcView != null) {
                    ((ARTVCViewImpl) handlerInfo.artvcView).release();
                    handlerInfo.artvcView = null;
                }
                handlerInfo.handler.close();
                if (handlerInfo.publishConfig != null &&
                        handlerInfo.publishConfig.videoSource != PublishVideoSource.VIDEO_SOURCE_NULL &&
                        handlerInfo.viewIsRendered &&
                        eventListener != null) {
                    eventListener.onCameraPreviewStop();
                }
            }
        } catch (Exception e) {
            Log.E(TAG, "releaseResource failed, " + e.getMessage());
        }
    }

    private boolean isVideoBweType(StatsReport report){
        if("VideoBwe".equalsIgnoreCase(report.type)){
            return true;
        }
        return false;
    }

    /**
     * An audio channel report is one whose id starts with "Channel-audio-" and whose type is
     * "googComponent".
     */
    private boolean isChannelAudio(StatsReport report){
        if(report.id.startsWith("Channel-audio-") && report.type.equalsIgnoreCase("googComponent")){
            return true;
        }
        return false;
    }

    /**
     * Uses the static selectedCandidatePairId shared by all streams. While it is empty, the first
     * googCandidatePair report is examined: a "true" googActiveConnection stores that report's id
     * and returns true, and anything else leaves it empty and returns false.
     */
    private boolean isSelectCanndidatePairId(StatsReport report){
        if(report.id.equalsIgnoreCase(StatisticsManager.selectedCandidatePairId)) {
            return true;
        }
        if(TextUtils.isEmpty(StatisticsManager.selectedCandidatePairId) && "googCandidatePair".equalsIgnoreCase(report.type)){
            for(StatsReport.Value v: report.values){
                if("googActiveConnection".equalsIgnoreCase(v.name)){
                    StatisticsManager.selectedCandidatePairId = "true".equalsIgnoreCase(v.value)?report.id: "";
                    com.alipay.mobile.artvccore.api.wrapper.log.Log.D(TAG,
                            "isSelectCanndidatePairId val="+v.value+";id="+report.id);
                    return "true".equalsIgnoreCase(v.value);
                }
            }
        }
        return false;
    }
}
