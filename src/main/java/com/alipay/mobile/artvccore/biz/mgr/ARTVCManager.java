/*
 * Runs a single shared calling engine: a signalling session that the user creates, joins or is
 * invited to, with at most one audio/video connection client on top of it. Public entry points
 * check input, fill session and media parameters from extras and config, and pass them to the
 * session client. Its callbacks in sessionEvent, inviteEvent, messageEvents and mAVRTCEvents move
 * avCallStatus and sessionStatus forward and report numeric event codes to the listener through
 * notifyCall on the main looper. Timeouts are delayed handler messages that are cancelled on
 * connect or exit. The listener and signal sender must be set before a session is started, because
 * callbacks and client constructors use them directly.
 */
package com.alipay.mobile.artvccore.biz.mgr;

import alipay.webrtc.CameraVideoCapturer;
import alipay.webrtc.DeviceWrapper;
import alipay.webrtc.EglBase;
import alipay.webrtc.Logging;
import alipay.webrtc.RendererCommon;
import alipay.webrtc.StatsReport;
import alipay.webrtc.SurfaceViewRenderer;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alibaba.wireless.security.aopsdk.replace.android.view.Display;
import com.alipay.mobile.artvccore.api.APCallListener;
import com.alipay.mobile.artvccore.api.APCalleeInfo;
import com.alipay.mobile.artvccore.api.APCallerInfo;
import com.alipay.mobile.artvccore.api.APRoomInfo;
import com.alipay.mobile.artvccore.api.APSessionInviteListener;
import com.alipay.mobile.artvccore.api.BaseCallInfo;
import com.alipay.mobile.artvccore.api.FunctionBaseInfo;
import com.alipay.mobile.artvccore.api.TextMessage;
import com.alipay.mobile.artvccore.api.enums.APCallType;
import com.alipay.mobile.artvccore.api.report.APStatsReport;
import com.alipay.mobile.artvccore.api.signaltransfer.FunctionCallInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.InviteToJoinSessionInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.InviteToJoinSessionReplyInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.ReplyFunctionCallInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.SignalSender;
import com.alipay.mobile.artvccore.api.widget.ARTVCView;
import com.alipay.mobile.artvccore.api.wrapper.log.Log;
import com.alipay.mobile.artvccore.api.wrapper.log.Logger;
import com.alipay.mobile.artvccore.biz.client.AliAVRTCClient;
import com.alipay.mobile.artvccore.biz.client.AliRTCSessionClient;
import com.alipay.mobile.artvccore.biz.client.AliTextMessageClient;
import com.alipay.mobile.artvccore.biz.client.AppRTCClient;
import com.alipay.mobile.artvccore.biz.client.AudioVideoParams;
import com.alipay.mobile.artvccore.biz.client.PeerConnectionClient;
import com.alipay.mobile.artvccore.biz.client.SessionInfo;
import com.alipay.mobile.artvccore.biz.client.SessionParameters;
import com.alipay.mobile.artvccore.biz.client.Status;
import com.alipay.mobile.artvccore.biz.config.ConfigMgr;
import com.alipay.mobile.artvccore.biz.config.item.ARTVCConfig;
import com.alipay.mobile.artvccore.biz.config.item.ARTVCDeviceConfig;
import com.alipay.mobile.artvccore.biz.config.item.AudioEffectsConfig;
import com.alipay.mobile.artvccore.biz.handler.SessionInvitedHandler;
import com.alipay.mobile.artvccore.biz.monitor.CpuMonitor;
import com.alipay.mobile.artvccore.biz.monitor.InterruptMonitor;
import com.alipay.mobile.artvccore.biz.monitor.NetMonitor;
import com.alipay.mobile.artvccore.biz.protocol.enums.ARTVCVideoProfile;
import com.alipay.mobile.artvccore.biz.statistic.ARTVCCallStatics;
import com.alipay.mobile.artvccore.biz.statistic.BitrateStatics;
import com.alipay.mobile.artvccore.biz.statistic.CallEndType;
import com.alipay.mobile.artvccore.biz.statistic.QpSumStatics;
import com.alipay.mobile.artvccore.biz.utils.AppRTVCUtils;
import com.alipay.mobile.artvccore.biz.utils.ContextUtils;
import com.alipay.mobile.artvccore.biz.widget.ARTVCViewImpl;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * All state lives in instance fields of the one instance returned by getInstance, so a new session
 * or call overwrites what the previous one stored. Callers must not expect two sessions to run
 * side by side.
 */
public class ARTVCManager {
    private static final String TAG = "ARTVCManager";
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile ARTVCManager mInstance;
    /**
     * Holds the reason for the most recent exit: "timeout" from the handler, "closed" when the
     * peer leaves, and "disconnected" when signalling drops. It is static, so it survives between
     * sessions and is never cleared here.
     */
    public static String AVCallExitType;
    /**
     * Starts from cameraIndex in initPeerConnectionParams (any index except 1 means true) and is
     * updated whenever a camera switch completes.
     */
    public static boolean isFrontCamera = true;

    private APCallListener mCallListener = null;
    private APSessionInviteListener inviteListener = null;

    private Context mContext = null;

    /**
     * Rebuilt from mVideoProfile on every initAVCall, so its sizes always match the profile chosen
     * for the current call.
     */
    private VideoParameters mVideoParamas;
    private SessionParameters mSessionParams;
    private PeerConnectionClient.PeerConnectionParameters mPeerParams;

    private CpuMonitor mCpuMonitor;
    private NetMonitor mNetMonitor;
    private InterruptMonitor mInterruptMonitor;

    private ARTVCCallStatics mStatics;
    private boolean bMute = false;
    private ARTVCView mLocalView;
    private ARTVCView mRemoteView;
    /**
     * The default is replaced in initPeerConnectionParams before any call uses it, so this value
     * only matters before the first call.
     */
    private ARTVCVideoProfile mVideoProfile = ARTVCVideoProfile.P360_1;
    /**
     * One EGL context shared by the local and remote renderers. Whichever view is created first
     * creates it, and exitAVCall releases it after both views.
     */
    private EglBase mRootEglBase;
    /**
     * Null means the config has not been read yet. getStatsSwitch caches the config value, and
     * resetStatsValues sets it back to null so the next session reads config again.
     */
    private Boolean mStatsSwitch;  //统计开关
    /**
     * Cached the first time notifyStatsReport runs. resetStatsValues does not clear it, so it
     * keeps its first value for the life of the instance.
     */
    private Boolean statReportSwitch;
    /**
     * An empty or null value both mean no active candidate pair has been found yet;
     * isSelectCanndidatePairId tests this with TextUtils.isEmpty, so both behave the same.
     */
    private String selectedCandidatePairId = "";   //选择建立连接的键值对id

    //统计数据
    private BitrateStatics mAudioRecvBitrate = new BitrateStatics();
    /**
     * Each calculator gets one byte counter with the report timestamp through calcBitrate.
     * Separate instances keep the audio, video and total streams apart, and resetStatsValues
     * resets all of them when the session ends.
     */
    private BitrateStatics mAudioSentBitrate = new BitrateStatics();
    private BitrateStatics mVideoRecvBitrate = new BitrateStatics();
    private BitrateStatics mVideoSentBitrate = new BitrateStatics();
    private BitrateStatics mTotalRecvBitrate = new BitrateStatics();
    private BitrateStatics mTotalSentBitrate = new BitrateStatics();
    /**
     * Fed framesEncoded and qpSum from each video send report to produce the avgQP value.
     */
    private QpSumStatics mQpSumStatics = new QpSumStatics();

    /**
     * Value names matched case-insensitively against the name field of stats report entries.
     */
    private static final String SEND_BANDWIDTH_KEY_STR = "googAvailableSendBandwidth";
    private static final String SENDT_RTT_KEY_STR = "googRtt";
    private static final String ACTUAL_ENC_BITERATE_KEY_STR = "googActualEncBitrate";

    private static final String SEND_VIDEO_CODEC_IMPL_NAME = "codecImplementationName";

    private static final String VIDEOBWE_TYPE_KEY_STR = "VideoBwe";
    private static final String SSRC_KEY_STR = "ssrc";
    /**
     * Used together with CANDIDATE_PAIR_KEY_STR: a candidate pair report whose value under this
     * name is "true" becomes the selected pair.
     */
    private static final String ACTIVE_CONNECTION_KEY_STR = "googActiveConnection";
    private static final String SRTP_CIPHER_KEY_STR = "srtpCipher";
    private static final String SRTP_SEND_MASTER_KEY_STR = "srtpSendMasterKey";
    private static final String SRTP_SEND_SALT_KEY_STR = "srtpSendSaltKey";
    private static final String SRTP_RECV_MASTER_KEY_STR = "srtpRecvMasterKey";
    private static final String SRTP_RECV_SALT_KEY_STR = "srtpRecvSaltKey";
    private static final String CANDIDATE_PAIR_KEY_STR = "googCandidatePair";
    private static final String SELECT_CD_ID_KEY_STR = "selectedCandidatePairId";
    /**
     * A report whose id starts with this prefix and whose type is "googComponent" counts as the
     * audio channel's transport component in isChannelAudio.
     */
    private static final String CHANNEL_AUDIO_KEY_STR = "Channel-audio-";
    private static final String ROUTE_KEY_STR = "googLocalCandidateType";
    private static final String LOCAL_ADD_KEY_STR = "googLocalAddress";
    private static final String REMOTE_ADD_KEY_STR = "googRemoteAddress";

    //通话是否已开始
    private boolean isAVCallStarted = false;

    //是否邀请流程
    public boolean isInviteMode = false;

    // vccorr统计数据key
    public static final String KEY_CODEC_SEND_AUDIO = "audioSendCodec";
    /**
     * Keys under which codec names are stored both in the real-time stats table and in the
     * statistics extras.
     */
    public static final String KEY_CODEC_SEND_VIDEO = "videoSendCodec";
    public static final String KEY_CODEC_RECV_AUDIO = "audioRecvCodec";
    public static final String KEY_CODEC_RECV_VIDEO = "videoRecvCodec";

    public static final String KEY_STATS_VIDEO_SEND_BITRATE = "videoSendBitrate";
    public static final String KEY_STATS_VIDEO_RECV_BITRATE = "videoRecvBitrate";
    public static final String KEY_STATS_VIDEO_ENCODE_BITRATE = "actualEncBitrate";
    public static final String KEY_STATS_VIDEO_INPUT_FPS = "encodeInputFps";
    public static final String KEY_STATS_VIDEO_AVGQP = "avgQP";
    public static final String KEY_STATS_AUDIO_CURRENT_DEALY = "audioCurrentDelayMs";

    public static final String KEY_STATS_CPU_USAGE = "CPU";
    public static final String KEY_SSRC_SEND_AUDIO = "audioSendSrrc";
    public static final String KEY_SSRC_RECV_AUDIO = "audioRecvSrrc";
    public static final String KEY_SSRC_SEND_VIDEO = "videoSendSrrc";
    public static final String KEY_SSRC_RECV_VIDEO = "videoRecvSrrc";
    public static final String KEY_SRTP_CIPHER = "srtpCipher";
    public static final String KEY_SRTP_SEND = "sendMasterSalt";
    public static final String KEY_SRTP_RECV = "recvMasterSalt";
    //call protocol message id
    private static final int MSG_AVCALL_TIMEOUT = 18;
    private static final int MSG_SESSION_TIMEOUT = 19;
    private static final int MSG_MIC_ERROR = 21;
    private static final int MSG_UI_REMOTE_FIRST_RENDERED = 22;
    /* member */
    private  Status.AVCallStatus avCallStatus;
    /**
     * exitSession returns early once this is SessionClosing or SessionClosed, which makes repeated
     * exits a no-op apart from removing the timeout message.
     */
    private  Status.SessionStatus sessionStatus;
    /**
     * Copied from the latest incoming onFunctionCall. replyAVCall relies on these three values, so
     * a reply must follow a received function call.
     */
    private  FunctionBaseInfo.FunctionType functionCallFunctionType;
    private  String functionCallPeerId;
    private  String functionCallSessionId;
    /**
     * Filled by inviteEvent.onRecvInviteInfo. reply and replyToJoinSession use them to answer the
     * invite and to join the invited room.
     */
    private  String invitedRoomId;
    private  String invitedPeerId;
    private  String invitedRtoken;
    /**
     * Function ids whose value lies between FUNCTION_TYPE_V_A_V_A and FUNCTION_TYPE_V_A_X_A are
     * treated as audio/video calls. Other ids are stored but trigger no connection.
     */
    private  List<Integer> sessionDefaultFunctions = null;
    private  BaseCallInfo mBaseInfo = null;

    /* related dependency object */
    private  AudioVideoParams AVParams = new AudioVideoParams();
    private  SignalSender signalSender;
    private  AliRTCSessionClient sessionClient;
    private  AliTextMessageClient messageClient;
    /**
     * A non-null value means a call client exists. initAVCall refuses to build a second one, and
     * exitAVCall sets it back to null.
     */
    private  AliAVRTCClient mARTCClient;
    private  SessionInvitedHandler invitedHandler;
    private  Bundle mExtraInfo = null;

    /**
     * Stored in seconds and multiplied by 1000 wherever a timeout message is queued; for example,
     * 60 gives a 60000 ms delay.
     */
    private  int AV_TIMEOUT = 60;
    private  boolean isForceRelay = false;
    private  boolean isNeedRecord = false;
    private  String signature;
    //是否是make call模式
    private boolean isMakeJoinMode = false;

    /**
     * Bound to the main looper, so timeouts and every notifyCall post run on the main thread
     * whatever thread raised them.
     */
    private  Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.P(TAG, "handleMessage msg=" + msg.what);
            int type = msg.what;
            String desc = "";
            switch (type) {
                // Fires when an AV call has not connected within AV_TIMEOUT. exitAVCall(true)
                // still sends the exit signal, because the status is normally AVCallConnecting at
                // this point.
                case MSG_AVCALL_TIMEOUT:
                    //呼叫超时
                    ARTVCManager.AVCallExitType = "timeout";
                    notifyCall(-108, "超时未响应");
                    Log.D(TAG, "exitAVCall from MSG_AVCALL_TIMEOUT");
                    exitAVCall(true);
                    break;
                // Queued once for each AV default function when a session is created or joined. It
                // tears down the whole session instead of only the call.
                case MSG_SESSION_TIMEOUT:
                    ARTVCManager.AVCallExitType = "timeout";
                    //session呼叫时间超时
                    notifyCall(-108, "超时未响应");
                    Log.D(TAG, "exitSession from MSG_SESSION_TIMEOUT");
                    exitSession(true);
                    break;
                // The sender must put a String description in msg.obj, because it is cast
                // directly.
                case MSG_MIC_ERROR:
                    desc = (String) msg.obj;
                    notifyCall(-107, desc);
                    break;
                // Queued from the remote renderer's first-frame callback so that the 110 event
                // reaches the listener on the main thread.
                case MSG_UI_REMOTE_FIRST_RENDERED:
                    notifyCall(110, "remote view first rendered");
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Receives signalling results from the session client created in initSession, and turns them
     * into state changes, teardown and listener callbacks.
     */
    private AliRTCSessionClient.SessionEvent sessionEvent = new AliRTCSessionClient.SessionEvent() {
        @Override
        public void onError(int errNo, String description) {
            notifyCall(errNo, description);
            // Only error 208 causes teardown. Sessions started through makeCall or joinCall tear
            // down the whole session; other sessions end only the AV call.
            if (errNo == 208) {
                if (!isMakeJoinMode) {
                    Log.D(TAG, "exitAVCall from onError");
                    exitAVCall(false);
                } else {
                    Log.D(TAG, "exitSession from onError");
                    exitSession(false);
                }
            }
        }

        @Override
        public void onFunctionCall(FunctionCallInfo info) {
            // Messages for another room or without a room id are rejected. isRoomIdValid also
            // expects mSessionParams.roomId to be set already.
            if (info == null || (!isRoomIdValid(info.roomId))) {
                notifyCall(
                    410,
                    "Recv function call info error!");
                return;
            }
            // The details are stored even for non-AV function types, so a later replyAVCall
            // answers the most recent call of any type.
            functionCallFunctionType = info.functionType;
            functionCallPeerId = info.peerId;
            functionCallSessionId = info.sessionId;
            // Only function types in the AV range are forwarded to the listener as incoming calls.
            if (info.functionType.getVal() >= FunctionBaseInfo.FunctionType.FUNCTION_TYPE_V_A_V_A
                .getVal() && info.functionType.getVal() <= FunctionBaseInfo.FunctionType.FUNCTION_TYPE_V_A_X_A
                .getVal()) {
                mCallListener.onFunctionCall(info.functionType, info.peerId);
            }
        }

        @Override
        public void onFunctionCallExit(FunctionCallInfo info) {
            if(info != null) {
                // An exit for an AV function type tears down locally. It passes false because the
                // peer has already left, so no exit signal needs to be sent back.
                if(info.functionType.getVal() >= FunctionBaseInfo.FunctionType.FUNCTION_TYPE_V_A_V_A.getVal()
                        && info.functionType.getVal() <= FunctionBaseInfo.FunctionType.FUNCTION_TYPE_V_A_X_A.getVal()) {
                    //对端退出
                    AVCallExitType = "closed";
                    if (!isMakeJoinMode) {
                        Log.D(TAG,"exitAVCall from onFunctionCallExit");
                        exitAVCall(false);
                    } else {
                        Log.D(TAG,"exitSession from onFunctionCallExit");
                        exitSession(false);
                    }
                }
                // The listener hears about every exit that has info, including non-AV function
                // types.
                mCallListener.onFunctionCallExit(info.functionType, info.peerId);
            } else {
                notifyCall(412, "Recv function call exit error!");
            }
        }

        @Override
        public void onFunctionCallReply(ReplyFunctionCallInfo info) {
            if(info == null || (!isRoomIdValid(info.roomId))) {
                //如果不是自己的roomid，返回消息错误
                notifyCall(
                    411, "Recv function call reply error!");
                return;
            }
            //如果返回的消息不是接受就直接退出avcall
            if (info.functionId.getVal() >= FunctionBaseInfo.FunctionType.FUNCTION_TYPE_V_A_V_A.getVal()
                    && info.functionId.getVal() <= FunctionBaseInfo.FunctionType.FUNCTION_TYPE_V_A_X_A.getVal()) {
                // Any reply other than Accept ends the pending AV call locally. Nothing is sent,
                // because the peer has already answered.
                if (info.reply.getVal() != FunctionBaseInfo.CallReplyType.Accept.getVal()) {
                    Log.D(TAG, "exitAVCall from onFunctionCallReply");
                    exitAVCall(false);
                }
            }
            mCallListener.onFunctionCallReply(info.functionId, info.reply, info.peerId);
        }

        @Override
        public void onJoinCompleted(SessionInfo info) {
            // A null result means the join failed: the listener gets a null room and the session
            // is closed without signalling.
            if(info == null) {
                    mCallListener.onCallRoomInfo(null);
                    exitSession(false);
            } else {
                    // The token and current member list come from the join result and are needed
                    // before the message client and connections are built.
                    mSessionParams.token = info.token;
                    mSessionParams.otherIds = info.otherIds;
                    messageClient = new AliTextMessageClient(mSessionParams, messageEvents, signalSender);
                    sessionStatus = Status.SessionStatus.SessionConnected;
                    //根据session的默认功能建立呼叫连接
                    if (sessionDefaultFunctions != null && sessionDefaultFunctions.size() > 0 && mARTCClient != null) {
                        for (int functionId : sessionDefaultFunctions) {
                            if (functionId >= FunctionBaseInfo.FunctionType.FUNCTION_TYPE_V_A_V_A.getVal() && functionId <= FunctionBaseInfo.FunctionType.FUNCTION_TYPE_V_A_X_A.getVal()) {
                                mARTCClient.replyConnection(mSessionParams, FunctionBaseInfo.FunctionType.fromVal(functionId), mSessionParams.otherIds.get(0), null);
                                avCallStatus = Status.AVCallStatus.AVCallConnecting;
                                notifyCall(203, null);
                            }
                        }
                    }

                    // The room id and rtoken reported here are the ones joinSession stored from
                    // the callee info, not values taken from the join result.
                    APRoomInfo roomInfo = new APRoomInfo();
                    roomInfo.setRoomId(mSessionParams.roomId);
                    roomInfo.setToken(mSessionParams.rtoken);
                    mCallListener.onCallRoomInfo(roomInfo);
                    mCallListener.onSessionUsers(mSessionParams.otherIds);
            }

        }

        @Override
        public void onNewUser(SessionInfo info) {
            if (info == null || (!isRoomIdValid(info.roomId))) {
                //如果不是自己的roomid，返回消息错误
                notifyCall(
                    405, "New user error!");
                return;
            }
            // On the creating side, each arriving user gets a createConnection call for every AV
            // default function. For example, defaults [V_A_V_A] and two new users give two
            // createConnection calls on the same client.
            for (String uid : info.otherIds) {
                mSessionParams.setNewUser(uid);
                //根据session的默认功能建立呼叫连接
                if (sessionDefaultFunctions != null && sessionDefaultFunctions.size() > 0 && mARTCClient != null) {
                    for (int functionId : sessionDefaultFunctions) {
                        if (functionId >= FunctionBaseInfo.FunctionType.FUNCTION_TYPE_V_A_V_A.getVal() && functionId <= FunctionBaseInfo.FunctionType.FUNCTION_TYPE_V_A_X_A.getVal()) {
                            mARTCClient.createConnection(mSessionParams, FunctionBaseInfo.FunctionType.fromVal(functionId), uid, null);
                            avCallStatus = Status.AVCallStatus.AVCallConnecting;
                            notifyCall(203, null);
                        }
                    }
                }

                mCallListener.onSessionNewUser(uid);
            }
        }

        // Only reports the drop. It neither exits nor changes sessionStatus, so the caller decides
        // whether to end the session.
        @Override
        public void onSessionDisconnect() {
            //共用信令断开连接
            ARTVCManager.AVCallExitType = "disconnected";
            notifyCall(406, "Disconnect from server!");
        }

        @Override
        public void onSessionExitCompleted(boolean success) {
            // Reports 403 when leaving the session failed and 120 when it succeeded; no state
            // changes here.
            if (!success) {
                //退出共用信令失败
                notifyCall(403, "Session exit error!");
            } else {
                //退出共用信令成功
                notifyCall(120, "Session exit finished!");
            }
        }

        @Override
        public void onSessionExitEvent(SessionInfo info) {
            // A valid exit event for this room closes the session locally without sending an exit
            // signal.
            if (info == null || (!isRoomIdValid(info.roomId))) {
                //如果不是自己的roomid，返回消息错误
                notifyCall(
                        404, "Session exit info recv error!");
                return;
            }
            Log.D(TAG, "exitSession from onSessionExitEvent");
            exitSession(false);
        }

        @Override
        public void onSessionInvited(boolean success) {
            // A successful send is not reported; only a failure produces event 401.
            if (!success) {
                notifyCall(
                        401, "Send invitation error!");
            }
        }

        @Override
        public void onSessionInvitedReply(InviteToJoinSessionReplyInfo info) {
            if (info == null) {
                notifyCall(
                        402, "Recv reply of invitation error!");
                return;
            }
            //发送接收结果
            mCallListener.onSessionInviteReply(info.uid, info.replyType);
            // Once the listener has the answer, a non-Accept reply ends the AV call if any default
            // function is in the AV range. Because false is passed, repeated calls for several AV
            // ids only repeat the local teardown and event 122.
            if (info.replyType.getVal() != FunctionBaseInfo.CallReplyType.Accept.getVal()) {
                if (sessionDefaultFunctions != null && sessionDefaultFunctions.size() > 0) {
                    for (int functionId : sessionDefaultFunctions) {
                        if (functionId >= FunctionBaseInfo.FunctionType.FUNCTION_TYPE_V_A_V_A.getVal() && functionId <= FunctionBaseInfo.FunctionType.FUNCTION_TYPE_V_A_X_A.getVal()) {
                            //对方拒绝时退出音视频通话
                            Log.D(TAG, "exitAVCall from onSessionInvitedReply");
                            exitAVCall(false);
                        }
                    }
                }
            }
        }

        @Override
        public void onSessionReady(SessionInfo info) {
            // Saves the server-assigned room id, rtoken and token, then builds the message client,
            // because sending text needs a connected session.
            if (info != null) {
                APRoomInfo roomInfo = new APRoomInfo();
                roomInfo.setRoomId(info.roomId);
                roomInfo.setToken(info.rtoken);
                mSessionParams.token = info.token;
                mSessionParams.roomId = info.roomId;
                mSessionParams.rtoken = info.rtoken;
                mCallListener.onCallRoomInfo(roomInfo);
                messageClient = new AliTextMessageClient(mSessionParams, messageEvents, signalSender);
                sessionStatus = Status.SessionStatus.SessionConnected;
                //如果邀请模式
                if (isInviteMode) {
                    // The invite is posted to the main handler, so it runs after this callback
                    // returns and after isInviteMode has been cleared.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            inviteToJoinSession(invitedPeerId, sessionDefaultFunctions);
                        }
                    });
                    //设置模式为普通模式
                    isInviteMode = false;
                }
            } else {
                // A null ready result is passed on as a null room. Unlike onJoinCompleted, the
                // session is not closed here.
                mCallListener.onCallRoomInfo(null);
            }
            //设置模式为普通模式
            isInviteMode = false;
        }

        @Override
        public void onUserExitSessionEvent(SessionInfo info) {
            // Validates the room and then closes the whole local session when any user leaves.
            // After that it reports which user left and the exit type in a bundle.
            if (info == null || (!isRoomIdValid(info.roomId))) {
                //如果不是自己的roomid，返回消息错误
                notifyCall(
                        404, "Session exit info recv error!");
                return;
            }
            //退出共用信令
            Log.D(TAG, "exitSession from onUserExitSessionEvent");
            exitSession(false);
            Bundle bundle = new Bundle();
            // The first entry of otherIds is taken as the user who left, so the event must carry
            // at least one id.
            bundle.putString("user", info.otherIds.get(0));
            bundle.putInt("type", info.exitType);
            notifyCall(121, "User exit session!", bundle);
        }
    };

    /**
     * Used by the SessionInvitedHandler built in initUserInfo. It receives invites for this user
     * and the result of replying to them.
     */
    private SessionInvitedHandler.InviteEvent inviteEvent = new SessionInvitedHandler.InviteEvent() {
        @Override
        public void onRecvInviteInfo(InviteToJoinSessionInfo info) {
            // Each new invite overwrites the previous one, including sessionDefaultFunctions, so
            // only the latest invite can be accepted.
            invitedRoomId = info.roomId;
            invitedPeerId = info.peerId;
            invitedRtoken = info.rtoken;
            sessionDefaultFunctions = info.defaultFunctions;
            if (inviteListener != null) {
                inviteListener.onSessionInvite(invitedPeerId, info.defaultFunctions);
            }
        }

        @Override
        public void onReply(boolean success) {
            if (inviteListener != null) {
                inviteListener.onReply(success);
            }
        }
    };

    /**
     * Connects the text message client to the listener. A failed send is reported as event 400.
     */
    private AliTextMessageClient.MessageEvents messageEvents = new AliTextMessageClient.MessageEvents() {
        @Override
        public void onMessageSendError() {
            notifyCall(
                400, "Message send error!");
        }

        @Override
        public void onReceiveMessage(TextMessage message) {
            //收到文本消息返回
            mCallListener.onTextMessageReceive(message);
        }
    };

    /**
     * Receives connection state changes from the AV call client built in initAVCall.
     */
    private AppRTCClient.AVRTCEvents mAVRTCEvents = new AppRTCClient.AVRTCEvents() {

        @Override
        public void onConnected() {
            //多通道已连接
            avCallStatus = Status.AVCallStatus.AVCallConnected;
            // Event 205 goes through notifyCallConnectState, which cancels both timeouts;
            // checkToCallStatics then stores the connect time and result 0. Event 100 follows for
            // the listener.
            notifyCallConnectState(205, "onIceConnected");

            notifyCall(100, "");
        }

        @Override
        public void onDisconnected() {
            // In makeCall and joinCall mode a dropped connection ends the whole session; otherwise
            // it ends only the AV call and reports 207.
            if (!isMakeJoinMode) {
                notifyCallConnectState(207, "onIceDisconnected");
                avCallStatus = Status.AVCallStatus.AVCallDisconnected;
                Log.D(TAG, "exitAVCall from onDisconnected");
                exitAVCall(true);
            } else {
                Log.D(TAG, "exitSession from onDisconnected");
                exitSession(true);
            }
        }

        @Override
        public void onError(int errCode, String msg) {
            Log.D(TAG, "SignalEvent onError code=" + errCode + ";msg=" + msg);
            //多通道错误,越过session连接退出
            Log.D(TAG, "exitAVCall from mAVRTCEvents.onError");
            // Teardown runs before the error is mapped. Codes from -614 to -601 are reported as
            // -109 after statistics are recorded; for example, -605 becomes -109 and -620 passes
            // through unchanged.
            exitAVCall(true);

            if (errCode >= -614 && errCode <= -601) {
                callProtocolErrorStatics(errCode, msg);
                notifyCall(-109, msg);
            } else {
                notifyCall(errCode, msg);
            }
        }
    };

    /**
     * Runs once from getInstance. It binds to the application context, builds the network and
     * interrupt monitors, and installs the logger.
     */
    private ARTVCManager() {
        mContext = ContextUtils.getApplicationContext();
        initMonitor();
        DeviceWrapper.checkPcmDataNeedAGC();
        //log上报实现
        initLogger();
    }

    /**
     * Reads one ssrc report when statistics are enabled. The report id says whether it is a
     * receive or a send stream, and its mediaType entry says whether it is audio or video.
     * Counters go into mStatics, and bitrate, codec and ssrc go into the real-time table.
     */
    private void parseValueWithSSRC(StatsReport report) {
        if (!getStatsSwitch()) return;
        //ssrc
        if (report.type.equalsIgnoreCase(SSRC_KEY_STR)) {
            if (mStatics == null) return;
            // Reports with "recv" in their id are handled here. Ids containing neither "recv" nor
            // "send" are ignored.
            if (report.id.contains("recv")) {
                long recvPackgs = -1;  //接收包数
                long recvBytes = -1;  //接收字节数
                int videoFrameHeight = 0;
                int videoFrameWidth = 0;
                String videoFrameRate = null;   //帧率
                String codecName = null;   //编码名称
                String ssrcName = null;        //ssrc
                String audioPlayDelay = null;  //播放延迟
                int mediaType = -1; //接收流类型
                // mediaType stays -1 until its entry is seen. If a report never contains one,
                // nothing is recorded for it.
                for (StatsReport.Value value : report.values) {
                    if ("mediaType".equalsIgnoreCase(value.name)) {
                        if ("audio".equalsIgnoreCase(value.value)) {
                            mediaType = 0;
                        } else {
                            mediaType = 1;
                        }

                    } else if ("bytesReceived".equalsIgnoreCase(value.name)) {
                        recvBytes = Long.parseLong(value.value);
                    } else if ("packetsReceived".equalsIgnoreCase(value.name)) {
                        recvPackgs = Long.parseLong(value.value);
                    } else if ("googFrameHeightReceived".equalsIgnoreCase(value.name)) {
                        videoFrameHeight = Integer.parseInt(value.value);
                    } else if ("googFrameWidthReceived".equalsIgnoreCase(value.name)) {
                        videoFrameWidth = Integer.parseInt(value.value);
                    } else if ("googFrameRateReceived".equalsIgnoreCase(value.name)) {
                        videoFrameRate = value.value;
                    } else if ("googCodecName".equalsIgnoreCase(value.name)) {
                        codecName = value.value;
                    } else if ("ssrc".equalsIgnoreCase(value.name)) {
                        ssrcName = value.value;
                    } else if ("googCurrentDelayMs".equalsIgnoreCase(value.name)) {
                        audioPlayDelay = value.value;
                    }
                    // Stops scanning as soon as every field needed for the detected type is
                    // present. Audio needs bytes, packets, ssrc, codec and play delay; video also
                    // needs frame rate and a positive width and height.
                    if ((mediaType == 0 && recvBytes != -1 && recvPackgs != -1 && ssrcName != null && codecName != null && audioPlayDelay != null)
                        || (mediaType == 1 && recvBytes != -1 && recvPackgs != -1 && videoFrameRate != null && videoFrameHeight > 0 && videoFrameWidth > 0 && ssrcName != null && codecName != null)) {
                        break;
                    }
                }
                if (mediaType == 0) {
                    mStatics.getStatisticsData().recvAudioPackgs = recvPackgs;
                    mStatics.getStatisticsData().recvAudioBytes = recvBytes;
                    //每次计算获取到即时的码率
                    int audioRecvBitrate = mAudioRecvBitrate.calcBitrate(recvBytes, report.timestamp);
                    recordRealTimeBitrateStats("audioRecvBitrate", audioRecvBitrate);
                    recordRealTimeStats(KEY_SSRC_RECV_AUDIO, ssrcName);
                    recordRealTimeStats(KEY_CODEC_RECV_AUDIO, codecName);
                    recordRealTimeStats(KEY_STATS_AUDIO_CURRENT_DEALY, audioPlayDelay);

                    recordStatsDataExtra(KEY_SSRC_RECV_AUDIO, ssrcName);
                    recordStatsDataExtra(KEY_CODEC_RECV_AUDIO, codecName);
                } else if (mediaType == 1) {
                    mStatics.getStatisticsData().recvVideoPackgs = recvPackgs;
                    mStatics.getStatisticsData().recvVideoBytes = recvBytes;
                    int videoRecvBitrate = mVideoRecvBitrate.calcBitrate(recvBytes, report.timestamp);
                    recordRealTimeBitrateStats(KEY_STATS_VIDEO_RECV_BITRATE, videoRecvBitrate);
                    recordRealTimeStats(KEY_SSRC_RECV_VIDEO, ssrcName);
                    recordRealTimeStats(KEY_CODEC_RECV_VIDEO, codecName);

                    recordStatsDataExtra(KEY_SSRC_RECV_VIDEO, ssrcName);
                    recordStatsDataExtra(KEY_CODEC_RECV_VIDEO, codecName);

                    //收到远端视频分辨率上报
                    recordRealTimeStats("videoRecvResolution",
                            videoFrameWidth + "x" + videoFrameHeight);
                    //收到远端帧率上报
                    recordRealTimeStats("videoRecvFps", videoFrameRate);
                }
            } else if (report.id.contains("send")) {
                long sendPackgs = -1;  //发送包数
                long sendBytes = -1;  //发送字节数
                int videoFrameHeight = 0;
                int videoFrameWidth = 0;
                String videoFrameRate = null;   //帧率
                String videoInputFrameRate = null; //采集帧率
                String codecName = null;   //编码名称
                String ssrcName = null;        //ssrc
                String impleName = null;
                //loss包数
                long lossPackgs = -1;
                int mediaType = -1; //发送流类型
                int qpSum = 0;
                int framesEncode = 0;
                // The send side needs more fields before it can stop early: for video it also
                // waits for the codec implementation name and the input frame rate.
                for (StatsReport.Value value : report.values) {
                    if ("mediaType".equalsIgnoreCase(value.name)) {
                        if ("audio".equalsIgnoreCase(value.value)) {
                            mediaType = 0;
                        } else {
                            mediaType = 1;
                        }
                    } else if ("bytesSent".equalsIgnoreCase(value.name)) {
                        sendBytes = Long.parseLong(value.value);
                    } else if ("packetsSent".equalsIgnoreCase(value.name)) {
                        sendPackgs = Long.parseLong(value.value);
                    } else if ("googFrameHeightSent".equalsIgnoreCase(value.name)) {
                        videoFrameHeight = Integer.parseInt(value.value);
                    } else if ("googFrameWidthSent".equalsIgnoreCase(value.name)) {
                        videoFrameWidth = Integer.parseInt(value.value);
                    } else if ("googCodecName".equalsIgnoreCase(value.name)) {
                        codecName = value.value;
                        // Stored as 0 when the codec name is VP8 and 1 for any other name,
                        // whenever a codec name entry is seen.
                        recordRealTimeStats("videoEncodeType",
                                String.valueOf("VP8".equalsIgnoreCase(value.value) ? 0 : 1));
                    } else if ("googFrameRateSent".equalsIgnoreCase(value.name)) {
                        videoFrameRate = value.value;
                    } else if ("googFrameRateInput".equalsIgnoreCase(value.name)) {
                        videoInputFrameRate = value.value;
                    } else if ("packetsLost".equalsIgnoreCase(value.name)) {
                        lossPackgs = Long.parseLong(value.value);
                    } else if ("ssrc".equalsIgnoreCase(value.name)) {
                        ssrcName = value.value;
                    } else if (SEND_VIDEO_CODEC_IMPL_NAME.equalsIgnoreCase(value.name)) {
                        impleName = value.value;
                    } else if ("qpSum".equalsIgnoreCase(value.name)) {
                        qpSum = Integer.parseInt(value.value);
                    } else if ("framesEncoded".equalsIgnoreCase(value.name)) {
                        framesEncode = Integer.parseInt(value.value);
                    }
                    if ((mediaType == 0 && sendBytes != -1 && sendPackgs != -1 && ssrcName != null && codecName != null)
                        || (mediaType == 1 && sendBytes != -1 && sendPackgs != -1 && videoFrameRate != null && videoFrameHeight > 0 && videoFrameWidth > 0
                            && codecName != null && ssrcName != null && impleName != null && videoInputFrameRate != null)) {
                        break;
                    }
                }
                if (mediaType == 0) {
                    mStatics.getStatisticsData().sentAudioPackgs = sendPackgs;
                    mStatics.getStatisticsData().sentAudioBytes = sendBytes;
                    //每次计算获取到即时的码率
                    int audioSendBitrate = mAudioSentBitrate.calcBitrate(sendBytes, report.timestamp);
                    recordRealTimeBitrateStats("audioSendBitrate", audioSendBitrate);

                    // Loss is measured over the interval since the previous report by subtracting
                    // the totals saved in mStatics. For example, 10 lost of 1000 sent before and
                    // 25 of 1500 now gives 15/500, stored as "0.030".
                    recordPacketsLossRate("audioLossRate", lossPackgs - mStatics.audioPacketsLost, sendPackgs - mStatics.audioPacketsSent);
                    recordRealTimeStats(KEY_SSRC_SEND_AUDIO, ssrcName);
                    recordRealTimeStats(KEY_CODEC_SEND_AUDIO, codecName);

                    recordStatsDataExtra(KEY_SSRC_SEND_AUDIO, ssrcName);
                    recordStatsDataExtra(KEY_CODEC_SEND_AUDIO, codecName);

                    // These totals must be saved after the loss rate is computed, because the next
                    // report's delta depends on them.
                    mStatics.audioPacketsLost = lossPackgs;
                    mStatics.audioPacketsSent = sendPackgs;
                } else if (mediaType == 1) {
                    mStatics.getStatisticsData().sentVideoPackgs = sendPackgs;
                    mStatics.getStatisticsData().sentVideoBytes = sendBytes;

                    mStatics.codecImplName = impleName;
                    int videoSendBitrate = mVideoSentBitrate.calcBitrate(sendBytes, report.timestamp);
                    recordRealTimeBitrateStats(KEY_STATS_VIDEO_SEND_BITRATE, videoSendBitrate);
                    //发送视频分辨率上报
                    recordRealTimeStats("videoSendResolution",
                        videoFrameWidth + "x" + videoFrameHeight);
                    //发送帧率
                    recordRealTimeStats("videoSendFps", videoFrameRate);
                    //采集帧率
                    recordRealTimeStats(KEY_STATS_VIDEO_INPUT_FPS, videoInputFrameRate);
                    recordRealTimeStats(KEY_SSRC_SEND_VIDEO, ssrcName);
                    recordRealTimeStats(KEY_CODEC_SEND_VIDEO, codecName);
                    // calAvgQpSum gets the running frame and qpSum counters; the result is stored
                    // as a string under avgQP.
                    recordRealTimeStats(KEY_STATS_VIDEO_AVGQP, String.valueOf(mQpSumStatics.calAvgQpSum(framesEncode, qpSum)));

                    recordStatsDataExtra(KEY_SSRC_SEND_VIDEO, ssrcName);
                    recordStatsDataExtra(KEY_CODEC_SEND_VIDEO, codecName);

                    recordPacketsLossRate("videoLossRate", lossPackgs - mStatics.videoPacketsLost, sendPackgs - mStatics.videoPacketsSent);

                    mStatics.videoPacketsLost = lossPackgs;
                    mStatics.videoPacketsSent = sendPackgs;
                }
            }

        }
    }

    /**
     * Reads the config flag at most once per session: a statisticSwitch of 1 enables parsing, and
     * any other value disables it.
     */
    private boolean getStatsSwitch() {
        if (mStatsSwitch == null) {
            mStatsSwitch = ConfigMgr.getInstance().getCommonConfig().artvcConfig.statisticSwitch == 1;
        }
        return mStatsSwitch;
    }

    /**
     * Used only for the audio channel component report. It remembers the selected candidate pair
     * id and records the SRTP cipher the first time one appears in the current statistics object.
     */
    private void parseValueWithSelectCandidatePairId(boolean isChannelAudio, APStatsReport.Value value) {
        if (!isChannelAudio || !getStatsSwitch() || mStatics == null) {
            return;
        }

        if (SELECT_CD_ID_KEY_STR.equalsIgnoreCase(value.name)) {
            selectedCandidatePairId = value.value;
        } else {
            String loggerKey = null;
            // The cipher is taken only while mStatics.srtpCipher is empty, so later reports cannot
            // overwrite it. A null loggerKey makes the next call do nothing.
            if (TextUtils.isEmpty(mStatics.srtpCipher) && SRTP_CIPHER_KEY_STR.equalsIgnoreCase(value.name)) {
                mStatics.srtpCipher = value.value;
                loggerKey = KEY_SRTP_CIPHER;
            }
            recordRealTimeSrtpStats(loggerKey);
        }
    }

    /**
     * Both the id prefix and the component type must match. Other reports whose id starts with the
     * same prefix are not counted.
     */
    private boolean isChannelAudio(StatsReport report) {
        if (report.id.startsWith(CHANNEL_AUDIO_KEY_STR) && report.type.equalsIgnoreCase("googComponent")) {
            return true;
        }
        return false;
    }

    private boolean isVideoBweType(StatsReport report) {
        if (VIDEOBWE_TYPE_KEY_STR.equalsIgnoreCase(report.type)) {
            return true;
        }
        return false;
    }

    /**
     * The available send bandwidth is divided by 1000 and truncated; for example, 512345 is stored
     * as "512". The encoder bitrate is stored exactly as reported.
     */
    private void parseVideoBweInfo(boolean isVideoBwe, StatsReport.Value value) {
        if (!isVideoBwe || mStatics == null) {
            return;
        }
        if (SEND_BANDWIDTH_KEY_STR.equalsIgnoreCase(value.name)) {
            long sendBandwidth = Long.parseLong(value.value);
            mStatics.addRealTimeStatsValToTable("availableSendBwe", String.valueOf((int)(sendBandwidth / 1000)));
        } else if (ACTUAL_ENC_BITERATE_KEY_STR.equalsIgnoreCase(value.name)) {
            mStatics.addRealTimeStatsValToTable(KEY_STATS_VIDEO_ENCODE_BITRATE, value.value);
        }
    }

    /**
     * Takes the local and remote addresses once each, while their fields are still empty. It turns
     * the channel's total byte counters into total bitrates and records RTT.
     */
    private void parseSelectChannelValues(boolean isChannelAudio, StatsReport.Value value, double timestamp) {
        if (!isChannelAudio || mStatics == null || !getStatsSwitch()) {
            return;
        }
        if (TextUtils.isEmpty(mStatics.getStatisticsData().localIp) && LOCAL_ADD_KEY_STR.equalsIgnoreCase(value.name)) {
            mStatics.getStatisticsData().localIp = value.value;
        } else if (TextUtils.isEmpty(mStatics.getStatisticsData().remoteIp) && REMOTE_ADD_KEY_STR.equalsIgnoreCase(value.name)) {
            mStatics.getStatisticsData().remoteIp = value.value;
        } else if ("bytesReceived".equalsIgnoreCase(value.name)) {
            long receivedBytes = Long.parseLong(value.value);
            //每次计算获取到即时的码率
            int totalReceivedBitrate = mTotalRecvBitrate.calcBitrate(receivedBytes, timestamp);
            recordRealTimeBitrateStats("totalRecvBitrate", totalReceivedBitrate);
        } else if ("bytesSent".equalsIgnoreCase(value.name)) {
            long totalSendBytes = Long.parseLong(value.value);
            //每次计算获取到即时的码率
            int totalsendbitrate = mTotalSentBitrate.calcBitrate(totalSendBytes, timestamp);
            recordRealTimeBitrateStats("totalSendBitrate", totalsendbitrate);
        } else if (SENDT_RTT_KEY_STR.equalsIgnoreCase(value.name)) {
            // An RTT value that is not an integer is only logged, so one bad entry does not stop
            // the parse.
            try {
                //记录rtt
                mStatics.getStatisticsData().setSentRtt(Integer.parseInt(value.value));
                recordRealTimeStats("RTT", value.value);
            } catch (Exception e) {
                Log.D(TAG,"parseSelectChannelValues exp value="+ value.value);
            }
        }
    }

    /**
     * Stores the current time as the answer time when a statistics object exists.
     */
    private void callRecvAnswerStatics() {
        if (mStatics != null) {
            mStatics.answerTime = System.currentTimeMillis();
        }
    }

    /**
     * Maps a protocol error to statistics fields. -601, -602, -603 and -609 store only result and
     * msg. -604, -608 and -610 also store the ICE time. -607 and -611 store the exit time and keep
     * any existing msg. Any other code changes nothing.
     */
    private void callProtocolErrorStatics(int errCode, String errMsg) {
        if (mStatics == null) {
            return;
        }
        switch (errCode) {
            case -601:
            case -609:
            case -602:
            case -603:
                break;
            case -604:
            case -608:
            case -610:
                mStatics.iceTime = System.currentTimeMillis();
                break;
            case -611:
            case -607:
                mStatics.exitTime = System.currentTimeMillis();
                if (TextUtils.isEmpty(mStatics.msg)) {
                    mStatics.msg = errMsg;
                }
                return;
            default:
                return;
        }
        mStatics.result = errCode;
        mStatics.msg = errMsg;
    }

    private void recordRealTimeStats(String key, String val) {
        if (mStatics != null) {
            mStatics.addRealTimeStatsValToTable(key, val);
        }
    }

    /**
     * The rate stays 0 unless both counts are positive, which avoids division by zero on the first
     * report or when counters go back. The result is formatted with three decimals.
     */
    private void recordPacketsLossRate(String key, long lossPackgs, long totalPackgs) {
        float finalLoss = 0;
        if (totalPackgs > 0 && lossPackgs > 0) {
            finalLoss = lossPackgs * 1.0f / totalPackgs;
        }
        if (mStatics != null) {
            String strVal = String.format("%.3f", finalLoss);
            mStatics.addRealTimeStatsValToTable(key, strVal);
        }
    }

    /**
     * Negative values are skipped, so a failed bitrate calculation never overwrites the last good
     * value in the table.
     */
    private void recordRealTimeBitrateStats(String key, int bitrate) {
        //当前码率不小于0才记录
        if (mStatics != null) {
            if (bitrate >= 0) {
                mStatics.addRealTimeStatsValToTable(key, String.valueOf(bitrate));
            }
        }
    }

    /**
     * Only KEY_SRTP_CIPHER is handled: it stores the cipher in the real-time table and in the
     * extras. An empty key does nothing, and any other key returns early.
     */
    private void recordRealTimeSrtpStats(String loggerKey) {
        if (mStatics != null) {
            String srtpValue = null;
            if (!TextUtils.isEmpty(loggerKey)) {
                if (KEY_SRTP_CIPHER.equalsIgnoreCase(loggerKey)) {
                    mStatics.addRealTimeStatsValToTable(loggerKey, mStatics.srtpCipher);
                    srtpValue = mStatics.srtpCipher;
                } else {
                    return;
                }
                recordStatsDataExtra(loggerKey, srtpValue);
            }
        }
    }

    private void recordStatsDataExtra(String key, String val) {
        if (mStatics != null) {
            mStatics.addStatisticsDataExtras(key, val);
        }
    }

    /**
     * Only brokerId is kept in statistics; certifyUUID is only written to the log.
     */
    private void recordExtraInfo(Map<String, String> extraInfo) {
        if (extraInfo == null || mStatics == null) {
            return;
        }
        mStatics.brokerId = extraInfo.get("brokerId");
        String certifyUUID = extraInfo.get("certifyUUID");
        String logExtra = "extraInfo certifyUUID=" + certifyUUID + ";brokerId=" + mStatics.brokerId;
        Log.D(TAG, logExtra);
    }

    /**
     * Called at the end of exitSession so the next session starts its bitrate and QP calculations
     * from scratch and reads the statistics switch again.
     */
    private void resetStatsValues() {
        mAudioRecvBitrate.reset();
        mAudioSentBitrate.reset();
        mVideoRecvBitrate.reset();
        mVideoSentBitrate.reset();
        mTotalRecvBitrate.reset();
        mTotalSentBitrate.reset();
        mQpSumStatics.reset();

        mStatsSwitch = null;
        selectedCandidatePairId = null;
    }

    /**
     * Fills camera, profile, bitrate, timeout, signature, relay and recording settings for a
     * session. A missing bundle gives the same defaults as missing keys: camera 0, profile 2,
     * bitrate 400, timeout 60, signature "invalid", with both flags false.
     */
    private void parseSessionExtraInfo(Bundle extraInfo) {
        if (extraInfo != null) {
            //选择摄像头
            AVParams.cameraIndex = extraInfo.getInt("com.alipay.artvccore.camera", 0);
            //视频profile
            AVParams.videoProfile = extraInfo.getInt("com.alipay.artvccore.videoProfile", 2);
            //媒体编码码率
            AVParams.bitrate = extraInfo.getInt("com.alipay.artvccore.bitrate", 400);
            //超时时间,默认60s
            AVParams.timeout = extraInfo.getInt("com.alipay.artvccore.timeout", 60);
            // AV_TIMEOUT is kept in step with AVParams.timeout because the handler delays read
            // AV_TIMEOUT.
            AV_TIMEOUT = AVParams.timeout;
            signature = extraInfo.getString("com.alipay.artvccore.signature", "invalid");
            //强制走转发
            isForceRelay = extraInfo.getBoolean("com.alipay.artvccore.forceRelay", false);
            //是否录制媒体数据
            isNeedRecord = extraInfo.getBoolean("com.alipay.artvccore.record", false);
        } else {
            //选择摄像头
            AVParams.cameraIndex = 0;
            //视频profile
            AVParams.videoProfile = 2;
            //媒体编码码率
            AVParams.bitrate = 400;
            //超时时间,默认60s
            AVParams.timeout = 60;
            AV_TIMEOUT = 60;
            signature = "invalid";
            //强制走转发
            isForceRelay = false;
            //是否录制媒体数据
            isNeedRecord = false;
        }
    }

    /**
     * Parses extras for a single function call. Only timeout and recording are replaced; camera,
     * profile, bitrate, signature and relay keep their values from the session.
     */
    private void parseFunctonExtraInfo(Bundle extraInfo) {
        if (extraInfo != null) {
            //超时时间,默认60s
            AVParams.timeout = extraInfo.getInt("com.alipay.artvccore.timeout", 60);
            AV_TIMEOUT = AVParams.timeout;
            //是否录制媒体数据
            isNeedRecord = extraInfo.getBoolean("com.alipay.artvccore.record", false);
        } else {
            //超时时间,默认60s
            AVParams.timeout = 60;
            AV_TIMEOUT = 60;
            //是否录制媒体数据
            isNeedRecord = false;
        }
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check prevents two threads from each building one.
     */
    public static ARTVCManager getInstance() {
        if (mInstance == null) {
            synchronized (ARTVCManager.class) {
                if (mInstance == null) {
                    mInstance = new ARTVCManager();
                }
            }
        }
        return mInstance;
    }

    public void setCallListener(APCallListener listener) {
        mCallListener = listener;
    }

    public void setSignalSender(SignalSender signalSender) {
        this.signalSender = signalSender;
    }

    public void setInviteListener(APSessionInviteListener inviteListener) {
        this.inviteListener = inviteListener;
    }

    /**
     * 根据呼叫参数新建会话
     */
    public void createSession(APCallerInfo callInfo, List<Integer> defaultFunctions, Bundle extraInfo) throws Throwable {
        // Cleared here; makeCall sets it to true only after this method returns, which decides how
        // later disconnects and errors tear down.
        isMakeJoinMode = false;
        // initSession closes any existing session, checks the network and call info, and builds a
        // fresh session client. When it returns false it has already notified the listener where a
        // check failed, and nothing else runs.
        if (!initSession(callInfo)) {
            //创建session失败
            Log.D(TAG, "createSession preCheck failed!");
            return;
        }
        // Extras must be parsed before the session parameters are built, because
        // initSessionConnectionParams reads the signature set here.
        parseSessionExtraInfo(extraInfo);
        startMonitor();
        initSessionConnectionParams(callInfo.localUserId, callInfo.extInfos, callInfo.bizName, callInfo.subBiz, callInfo.roomType, callInfo.appType, defaultFunctions);
        sessionClient.createSession(mSessionParams);
        sessionStatus = Status.SessionStatus.SessionConnecting;
        //存储session的默认功能集
        this.sessionDefaultFunctions = defaultFunctions;
        if (defaultFunctions != null && defaultFunctions.size() > 0) {
            for (int functionId : defaultFunctions) {
                // Each AV default function prepares a caller-side client now; the connection
                // itself is created in onNewUser. Since initAVCall refuses a second client, only
                // the first AV id succeeds and any later one reports -101.
                if (functionId >= FunctionBaseInfo.FunctionType.FUNCTION_TYPE_V_A_V_A.getVal() && functionId <= FunctionBaseInfo.FunctionType.FUNCTION_TYPE_V_A_X_A.getVal()) {
                    if (!initAVCall(FunctionBaseInfo.FunctionType.fromVal(functionId), true)) {
                        //创建功能连接失败
                        notifyCall(-101, "initAVCall failed!");
                        continue;
                    }
                    // One session timeout is queued for each prepared client. It is cancelled when
                    // the call connects or the session exits.
                    mHandler.sendEmptyMessageDelayed(MSG_SESSION_TIMEOUT, AV_TIMEOUT * 1000);
                }
            }
        }
    }

    /**
     * 发起邀请流程，邀请另一端被叫user加入session
     */
    public void invite(APCallerInfo callInfo, String peerId, Bundle extraInfo, List<Integer> defaultFunctions, Bundle bundle) throws Throwable {
        // Invite mode is set after the session request is sent, and onSessionReady reads it to
        // send the invite. mExtraInfo must be non-null, because inviteToJoinSession reads
        // extraBizInfo from it.
        createSession(callInfo, defaultFunctions, bundle);
        isInviteMode = true;
        invitedPeerId = peerId;
        mExtraInfo = extraInfo;
    }

    /**
     * 邀请用户加入当前会话
     */
    public void invite(String peerId, Bundle extraInfo) {
        // Invites into the session that is already running, using its stored default functions. It
        // does nothing while no session client exists.
        mExtraInfo = extraInfo;
        inviteToJoinSession(peerId, sessionDefaultFunctions);
    }

    /**
     * 加入会话
     */
    public void joinSession(APCalleeInfo calleeInfo, List<Integer> defaultFunctions, Bundle extraInfo) throws Throwable {
        // Follows the same steps as createSession, but as the callee: no default functions go into
        // the session parameters, and clients are built with isCaller false.
        isMakeJoinMode = false;
        if (!initSession(calleeInfo)) {
            Log.D(TAG, "createSession preCheck failed!");
            return;
        }
        parseSessionExtraInfo(extraInfo);
        startMonitor();
        initSessionConnectionParams(calleeInfo.localUserId, calleeInfo.extInfos, calleeInfo.bizName, calleeInfo.subBiz, calleeInfo.roomType, calleeInfo.appType, null);
        // Room id and rtoken are set after initSessionConnectionParams because that call replaces
        // mSessionParams with a new object.
        mSessionParams.roomId = calleeInfo.roomId;
        mSessionParams.rtoken = calleeInfo.rtoken;
        //存储session的默认功能集
        this.sessionDefaultFunctions = defaultFunctions;
        sessionClient.joinSession(mSessionParams);
        sessionStatus = Status.SessionStatus.SessionConnecting;
        if (sessionDefaultFunctions != null && sessionDefaultFunctions.size() > 0) {
            for (int functionId : sessionDefaultFunctions) {
                if (functionId >= FunctionBaseInfo.FunctionType.FUNCTION_TYPE_V_A_V_A.getVal() && functionId <= FunctionBaseInfo.FunctionType.FUNCTION_TYPE_V_A_X_A.getVal()) {
                    if (!initAVCall(FunctionBaseInfo.FunctionType.fromVal(functionId), false)) {
                        //创建功能连接失败
                        notifyCall(-101, "initAVCall failed!");
                        continue;
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_SESSION_TIMEOUT, AV_TIMEOUT * 1000);
                }
            }
        }
    }

    /**
     * 被邀请方回复
     */
    public void reply(APCalleeInfo calleeInfo, FunctionBaseInfo.CallReplyType type, Bundle extraInfo) throws Throwable {
        // The reply to the invite is sent before joining. On Accept, the room id and rtoken saved
        // from the invite are written into calleeInfo, and joinSession uses the invite's default
        // functions.
        replyToJoinSession(type);
        //如果是接受
        if(type.getVal() == FunctionBaseInfo.CallReplyType.Accept.getVal()) {
            calleeInfo.roomId = invitedRoomId;
            calleeInfo.rtoken = invitedRtoken;
            joinSession(calleeInfo, sessionDefaultFunctions, extraInfo);
        } else {
            // After a decline the stored default functions are cleared, so a later session does
            // not reuse them.
            sessionDefaultFunctions = null;
        }
    }

    /**
     * 回复加入会话的邀请
     */
    public void replyToJoinSession(FunctionBaseInfo.CallReplyType type) {
        if (invitedHandler != null) {
            invitedHandler.replyInviteToJoinSesseion(invitedRoomId, invitedPeerId, type);
        }
    }

    /**
     * 创建音视频通话
     */
    public void createAVCall(FunctionBaseInfo.FunctionType type, String mPeerId, Bundle extraInfo) throws Throwable {
        // A null peer id falls back to the first session member. With no member, -103 is reported
        // and no call is created.
        parseFunctonExtraInfo(extraInfo);
        String peerId = mPeerId;
        if (peerId == null) {
            if (mSessionParams.otherIds != null && mSessionParams.otherIds.size() > 0) {
                peerId = mSessionParams.otherIds.get(0);
            }
            if (peerId == null) {
                notifyCall(-103, "peerId is null!");
                return;
            }
        }
        if (!initAVCall(type, true)) {
            Log.D(TAG, "createFunctionCall preCheck failed!");
            return;
        }
        // The call id returned by the session client ties the media connection to this function
        // call.
        String sessionId = sessionClient.createFunctionCall(peerId, type);
        mARTCClient.createConnection(mSessionParams, type, peerId, sessionId);
        avCallStatus = Status.AVCallStatus.AVCallConnecting;
        notifyCall(203, null);
        isAVCallStarted = true;
        // Queued only after the connection request has been sent; notifyCallConnectState or
        // exitAVCall removes it.
        mHandler.sendEmptyMessageDelayed(MSG_AVCALL_TIMEOUT, AV_TIMEOUT * 1000);
    }

    /**
     * 回复音视频通话
     */
    public void replyAVCall(FunctionBaseInfo.CallReplyType type, Bundle extraInfo) throws Throwable {
        // Accepting builds a callee-side client for the stored function call and answers it. The
        // reply signal is sent on every path except a failed client check, but the timeout is
        // queued only on Accept.
        if (type.getVal() == FunctionBaseInfo.CallReplyType.Accept.getVal()) {
            parseFunctonExtraInfo(extraInfo);
            if (!initAVCall(functionCallFunctionType, false)) {
                Log.D(TAG, "replyFunctionCall preCheck failed!");
                return;
            }
            mARTCClient.replyConnection(mSessionParams, functionCallFunctionType, functionCallPeerId, functionCallSessionId);
            isAVCallStarted = true;
        }
        sessionClient.replyFunctionCall(functionCallPeerId, functionCallFunctionType, type, functionCallSessionId);
        if (type.getVal() == FunctionBaseInfo.CallReplyType.Accept.getVal()) {
            mHandler.sendEmptyMessageDelayed(MSG_AVCALL_TIMEOUT, AV_TIMEOUT * 1000);
        }
    }

    /**
     * 发起方(自身)退出音视频通话
     */
    public synchronized void exitAVCall(boolean isNeedSend) {
        // Tears down the current AV call. It is synchronized because handler, network and session
        // callbacks can all call it.
        Log.D(TAG, "AVCall exit!");
        //只有之前状态为AVCallConnecting或者AVCallConnected时才发送exit
        boolean needSend = ((isNeedSend)
                && (avCallStatus == Status.AVCallStatus.AVCallConnecting || avCallStatus == Status.AVCallStatus.AVCallConnected));
        // Closing is set before anything is released, after the send decision has read the
        // previous status.
        avCallStatus = Status.AVCallStatus.AVCallClosing;
        if (mHandler.hasMessages(MSG_AVCALL_TIMEOUT)) {
            mHandler.removeMessages(MSG_AVCALL_TIMEOUT);
        }
        if (needSend) {
            // The peer, function type and call id are read from the client before disconnect and
            // before the field is set to null.
            sessionClient.exitFunctionCall(mARTCClient.peerId, mARTCClient.functionType,
                mARTCClient.sessionId);
        }
        if (mARTCClient != null) {
            mARTCClient.disconnect();
            mARTCClient = null;
        }
        // Both views are released and set to null before the EGL base, so the next getLocalView or
        // getRemoteView builds new views on a new context.
        if (mLocalView != null) {
            ((ARTVCViewImpl) mLocalView).release();
            mLocalView = null;
        }
        if (mRemoteView != null) {
            ((ARTVCViewImpl) mRemoteView).release();
            mRemoteView = null;
        }

        if (mRootEglBase != null) {
            mRootEglBase.release();
            mRootEglBase = null;
        }

        // Closed is set and event 122 is sent even when no client existed, so calling this twice
        // produces two 122 events.
        avCallStatus = Status.AVCallStatus.AVCallClosed;
        notifyCall(122, "AVCall exit!");
    }

    public void exitMessageTransfer() {
        if (messageClient != null) {
            messageClient = null;
        }
    }

    /**
     * 发起方(自身)退出会话
     */
    public synchronized void exitSession(boolean isNeedSend) {
        // The session timeout is removed before the closing-state check, so even a redundant call
        // cancels it.
        if (mHandler.hasMessages(MSG_SESSION_TIMEOUT)) {
            mHandler.removeMessages(MSG_SESSION_TIMEOUT);
        }
        //会话已关闭或者正在关闭，不能再发
        if(sessionStatus == Status.SessionStatus.SessionClosing || sessionStatus == Status.SessionStatus.SessionClosed ) {
            return;
        }
        // Marked Closing at once, so a nested or concurrent call returns at the check above
        // instead of closing twice.
        sessionStatus = Status.SessionStatus.SessionClosing;
        if (mStatics != null) {
            mStatics.endType = CallEndType.CALLER_EXIT;
        }
        // The AV call closes first, with the same send flag, so its exit signal is sent while the
        // session client still exists.
        if (mARTCClient != null) {
            Log.D(TAG, "exitAVCall from exitSession");
            exitAVCall(isNeedSend);
        }
        if (messageClient != null) {
            exitMessageTransfer();
        }
        stopMonitor();
        if (sessionClient != null) {
            sessionClient.exitSession();
        }
        // Statistics are submitted before resetStatsValues clears the calculators, and before
        // event 207, whose handler records the exit time on the same object.
        if (mStatics != null) {
            mStatics.submit();
        }
        sessionClient = null;
        //恢复统计值
        resetStatsValues();
        isInviteMode = false;
        sessionStatus = Status.SessionStatus.SessionClosed;
        notifyCall(207, "Session Eixt!");
    }

    /**
     * A new session always replaces the previous one; exitSession(true) sends the exit for it
     * first.
     */
    private synchronized boolean initSession(BaseCallInfo callInfo) {
        if (sessionClient != null) {
            Log.D(TAG, "exitSession from initSession");
            exitSession(true);
        }
        if (!checkNetWorkAvailable()) {
            Log.D(TAG, "initSession error,network is not available");
            return false;
        }
        // A new statistics object is created before checkCallInfo, so a -103 failure is recorded
        // and submitted on this object. A network failure is still recorded on the previous one.
        mStatics = new ARTVCCallStatics();
        mBaseInfo = callInfo;
        if (!checkCallInfo(mBaseInfo)) {
            Log.D(TAG, "initSession error in checkCallInfo");
            return false;
        }
        Log.D(TAG, "initSession start callInfo=" + mBaseInfo.toString());
        sessionClient = new AliRTCSessionClient(mBaseInfo, sessionEvent, signalSender);
        sessionStatus = Status.SessionStatus.SessionInit;
        return true;
    }

    /**
     * Prepares one AV call client after checking that none exists, the network is up, and both
     * camera and microphone permissions are granted. Any failure returns false; the network and
     * permission checks also notify the listener.
     */
    private synchronized boolean initAVCall(FunctionBaseInfo.FunctionType functionType, Boolean isCaller) throws Throwable {
        if (mARTCClient != null) {
            Log.D(TAG, "preCheckCall error,call already exist");
            return false;
        }
        if (!checkNetWorkAvailable()) {
            Log.D(TAG, "preCheckCall error,network is not available");
            return false;
        }
        if (!checkPermission()) {
            Log.D(TAG, "preCheckCall error in checkPermission");
            return false;
        }
        initPeerConnectionParams(functionType, isCaller);

        // Getting the renderers creates the views and the shared EGL base if needed, so
        // mRootEglBase is non-null when passed on the next line.
        SurfaceViewRenderer localRender = this.getLocalSurfaceViewRenderer();
        SurfaceViewRenderer remoteRender = this.getRemoteSurfaceViewRenderer();

        mARTCClient = new AliAVRTCClient(mAVRTCEvents,
                signalSender, mContext, mRootEglBase, mPeerParams, localRender, remoteRender);
        mARTCClient.setRecordMedia(isNeedRecord);
        avCallStatus = Status.AVCallStatus.AVCallInit;
        return true;
    }

    /**
     * Loads the logger implementation by class name through its no-argument constructor. Any
     * reflection failure is printed and ends in Log.setLogger(null).
     */
    private void initLogger() {
        //log上报实现
        try {
            Class<?> clz = Class.forName("com.alipay.mobile.artvccore.biz.log.AlipayLog");
            Constructor<?> constructor = clz.getConstructor();
            Logger logger = (Logger) constructor.newInstance();
            Log.setLogger(logger);
            return;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        Log.setLogger(null);
    }

    /**
     * The monitors are built once with the instance; startMonitor and stopMonitor reuse them for
     * every session.
     */
    private void initMonitor() {

        mNetMonitor = new NetMonitor(mContext);
        mInterruptMonitor = new InterruptMonitor();
    }

    /**
     * Builds the parameters for one connection from AVParams, the config and the function type. It
     * also copies the chosen sizes, fps and bitrate into statistics.
     */
    private void initPeerConnectionParams(FunctionBaseInfo.FunctionType functionType, boolean isCaller) throws Throwable {
        if (AVParams == null) {
            AVParams = new AudioVideoParams();
        }
        //初始化视频profile
        ARTVCVideoProfile videoProfile;
        // Profile codes map as 0→P360_1, 1→P480_1, 2→P360_2, 4→P540_1, 6→P720_1 and
        // 8→PSCREEN_CAPTURE. Any other code, for example 3, falls back to P360_2 (640x360).
        if (AVParams.videoProfile == 0) {
            videoProfile = ARTVCVideoProfile.P360_1;
        } else if (AVParams.videoProfile == 1) {
            videoProfile = ARTVCVideoProfile.P480_1;
        } else if (AVParams.videoProfile == 2) {
            videoProfile = ARTVCVideoProfile.P360_2;
        } else if (AVParams.videoProfile == 4) {
            videoProfile = ARTVCVideoProfile.P540_1;
        } else if (AVParams.videoProfile == 6) {
            videoProfile = ARTVCVideoProfile.P720_1;
        } else if (AVParams.videoProfile == 8) {
            videoProfile = ARTVCVideoProfile.PSCREEN_CAPTURE;
        } else {
            videoProfile = ARTVCVideoProfile.P360_2;
        }
        mVideoProfile = videoProfile;
        mVideoParamas = new VideoParameters(mVideoProfile);

        int videoWidth = mVideoParamas.videoWidth;
        int videoHeight = mVideoParamas.videoHeight;
        int videoPreviewWidth = mVideoParamas.previewVideoWidth;
        int videoPreviewHeight = mVideoParamas.previewVideoHeight;
        int fps = mVideoParamas.fps;
        // The bitrate comes from the extras (400 by default), not from the profile's own
        // videoBitrate.
        int bitRate = AVParams.bitrate;

        int audioBitRate = ConfigMgr.getInstance().getCommonConfig().artvcConfig.audioBitrate;

        String videoCodec = ConfigMgr.getInstance().getARTVCDeviceConfig().videoCodec;
        String audioCodec = ConfigMgr.getInstance().getARTVCDeviceConfig().audioCodec;

        AudioEffectsConfig strategyConfig = ConfigMgr.getInstance().getAudioEffectsDevConfig();
        // The config switches turn features on, while the connection parameters take disable
        // flags, so each switch is inverted.
        boolean disableAec = !strategyConfig.getAudioAECSwitch();
        boolean disableAgc = !strategyConfig.getAudioAGCSwitch();
        boolean disableNs = !strategyConfig.getAudioNSSwitch();
        boolean levelCtl = ConfigMgr.getInstance().getCommonConfig().artvcConfig.enableLevelControl == 1;

        // For stock call types only, a zero encode width or height is filled from the common
        // config.
        if (isStockType()) {
            if (videoWidth == 0) {
                videoWidth = ConfigMgr.getInstance().getCommonConfig().artvcConfig.width;
            }
            if (videoHeight == 0) {
                videoHeight = ConfigMgr.getInstance().getCommonConfig().artvcConfig.height;
            }
        }

        // Only cameraIndex 1 gives false; every other index, including the default 0, selects the
        // front camera.
        boolean frontCamera = AVParams.cameraIndex != 1;
        isFrontCamera = frontCamera;

        //功能类型名依次表示：本端视频、本端音频、远端视频、远端音频
        boolean localVideo = false;
        boolean localAudio = false;
        boolean remoteVideo = false;
        boolean remoteAudio = false;
        // The letters of the type name give local video, local audio, remote video and remote
        // audio, with X meaning off. For example, V_A_X_A turns on local video, local audio and
        // remote audio.
        switch (functionType) {
            case FUNCTION_TYPE_V_A_V_A:
                localVideo = true;
                localAudio = true;
                remoteVideo = true;
                remoteAudio = true;
                break;
            case FUNCTION_TYPE_X_A_X_A:
                localAudio = true;
                remoteAudio = true;
                break;
            case FUNCTION_TYPE_V_X_V_X:
                localVideo = true;
                remoteVideo = true;
                break;
            case FUNCTION_TYPE_X_X_V_X:
                remoteVideo = true;
                break;
            case FUNCTION_TYPE_X_X_X_A:
                remoteAudio = true;
                break;
            case FUNCTION_TYPE_X_X_V_A:
                remoteVideo = true;
                remoteAudio = true;
                break;
            case FUNCTION_TYPE_X_A_X_X:
                localAudio = true;
                break;
            case FUNCTION_TYPE_X_A_V_X:
                localAudio = true;
                remoteVideo = true;
                break;
            case FUNCTION_TYPE_X_A_V_A:
                localAudio = true;
                remoteVideo = true;
                remoteAudio = true;
                break;
            case FUNCTION_TYPE_V_X_X_X:
                localVideo = true;
                break;
            case FUNCTION_TYPE_V_X_X_A:
                localVideo = true;
                remoteAudio = true;
                break;
            case FUNCTION_TYPE_V_X_V_A:
                localVideo = true;
                remoteVideo = true;
                remoteAudio = true;
                break;
            case FUNCTION_TYPE_V_A_X_X:
                localVideo = true;
                localAudio = true;
                break;
            case FUNCTION_TYPE_V_A_V_X:
                localVideo = true;
                localAudio = true;
                remoteVideo = true;
                break;
            case FUNCTION_TYPE_V_A_X_A:
                localVideo = true;
                localAudio = true;
                remoteAudio = true;
                break;
            default:
                break;
        }
        //被叫时本端与远端互换
        boolean sendVideoPackage = isCaller ? localVideo : remoteVideo;
        // For the callee the local and remote roles are swapped. For example, X_A_V_X for a callee
        // sends video, receives no video, sends no audio and receives audio.
        boolean recvVideoPackage = isCaller ? remoteVideo : localVideo;
        boolean sendAudioPackage = isCaller ? localAudio : remoteAudio;
        boolean recvAudioPackage = isCaller ? remoteAudio : localAudio;

        // The constructor is positional, so the order of these arguments must match
        // PeerConnectionParameters exactly. The last six are the send and receive flags, the
        // camera choice and the forced-relay flag.
        mPeerParams = new PeerConnectionClient.PeerConnectionParameters(false,
                false,
                videoPreviewWidth,
                videoPreviewHeight,
                videoWidth,
                videoHeight,
                fps,
                bitRate,
                videoCodec,
                true,
                false,
                audioBitRate,
                audioCodec,
                false,
                false,
                false,
                false,
                disableAec,
                disableAgc,
                disableNs,
                levelCtl,
                false,
                false,
                null,
                sendVideoPackage,
                recvVideoPackage,
                sendAudioPackage,
                recvAudioPackage,
                frontCamera,
                isForceRelay);
        // Debug builds use LS_INFO and other builds use the configured level; the result is only
        // logged here.
        setLogLevel();
        if (mStatics != null) {
            mStatics.preWidth = videoPreviewWidth;
            mStatics.preHeight = videoPreviewHeight;
            mStatics.maxFps = fps;
            mStatics.maxBitrate = bitRate;
            mStatics.encodeWidth = videoWidth;
            mStatics.encodeHeight = videoHeight;
            mStatics.minFps = 5;
        }
        Log.D(TAG, "initPeerConnectionParams params=" + mPeerParams.toString());
    }

    /**
     * With no call info the type defaults to the WebRTC type, which counts as not stock.
     */
    private boolean isStockType() {
        int appType = APCallType.CALL_TYPE_WEBRTC.getType();
        if (mBaseInfo != null) {
            appType = mBaseInfo.callType;
        }
        return appType == APCallType.CALL_TYPE_STOCK_CALLER.getType() || appType == APCallType.CALL_TYPE_STOCK_CALLEE.getType();
    }

    /**
     * Builds a new SessionParameters object each time, so callers must set roomId and rtoken
     * afterwards, as joinSession does.
     */
    private void initSessionConnectionParams(String peerId, Map<String, String> extraInfo, String biz, String subBiz, BaseCallInfo.RoomType roomType, BaseCallInfo.AppType appType, List<Integer> defaultFunctions) {
        mSessionParams = new SessionParameters(peerId, extraInfo, biz, subBiz, roomType, appType, defaultFunctions, signature);
    }

    private void setLogLevel() {
        if (mPeerParams == null) {
            return;
        }
        //动态获取日志打印等级
        int dynamicLevel = ConfigMgr.getInstance().getCommonConfig().log.level;
        int logLevel = AppRTVCUtils.isDebug() ? Logging.Severity.LS_INFO.ordinal() : dynamicLevel;
        Log.D(TAG, "setLogLevel logLevel=" + logLevel);
    }

    /**
     * 开启网络及中断监听
     */
    private void startMonitor() {
        // New listeners replace the previous session's ones before the monitor starts, so events
        // always go to the current listener methods.
        mNetMonitor.setNetworkChangeListener(new NetMonitor.APNetChangeListener() {
            @Override
            public void onNetWorkChanged(int netState) {
                notifyNetStateChange(netState);
            }
        });
        mNetMonitor.startMonitor();

        mInterruptMonitor.setListener(new InterruptMonitor.APInterruptListener() {
            @Override
            public void onInterrupt(int type) {
                notifyOutInterrupt(type);
            }
        });
        mInterruptMonitor.startMonitor();
    }

    /**
     * Null checks keep this harmless if the monitors were never built.
     */
    private void stopMonitor() {
        if (mNetMonitor != null) {
            mNetMonitor.stopMonitor();
        }
        if (mInterruptMonitor != null) {
            mInterruptMonitor.stopMonitor();
        }
    }

    /**
     * Compares the incoming room id with the current session's. A null incoming id is always
     * rejected.
     */
    private boolean isRoomIdValid(String roomId) {
        if (roomId != null) {
            return mSessionParams.roomId.contentEquals(roomId);
        }
        return false;
    }

    /**
     * Lookback and WebRTC call types are rejected along with a null info, and a local user id is
     * required; each failure reports -103.
     */
    private boolean checkCallInfo(BaseCallInfo info) {
        if (info == null || info.callType == APCallType.CALL_TYPE_LOOKBACK.getType() || info.callType == APCallType.CALL_TYPE_WEBRTC.getType()) {
            notifyCall(-103, "callInfo cannot be null or type not support");
            return false;
        }
        if (TextUtils.isEmpty(info.localUserId)) {
            notifyCall(-103, "peerId in call info check error");
            Log.D(TAG, "Incorrect user id in callInfo!");
            return false;
        }
        return true;
    }

    private boolean checkNetWorkAvailable() {
        if (!AppRTVCUtils.isNetworkAvailable(mContext)) {
            notifyCall(-110, "network is not available");
            return false;
        }
        return true;
    }

    /**
     * Both permissions are required for every function type, including audio-only ones. Camera is
     * checked first, so a device missing both reports only -104.
     */
    private boolean checkPermission() {
        if (!AppRTVCUtils.hasPermission("android.permission.CAMERA")) {
            notifyCall(-104, "has no camera permission");
            return false;
        }
        if (!AppRTVCUtils.hasPermission("android.permission.RECORD_AUDIO")) {
            notifyCall(-105, "has no audio permission");
            return false;
        }
        return true;
    }

    /**
     * Runs on the main thread for each event. Failure codes -101 and -103 to -108 store result and
     * msg and submit. 204 stores the join time, 205 the ICE time with result 0, and 207 the exit
     * time, keeping the first message, and submits.
     */
    private void checkToCallStatics(ARTVCCallStatics statics, int action, String msg) {
        if (statics == null) {
            return;
        }
        if (action == -104
                || action == -105
                || action == -103
                || action == -106
                || action == -107
                || action == -101
                || action == -108) {
            statics.result = action;
            statics.msg = msg;
            statics.submit();
        } else if (action == 204) {
            statics.joinTime = System.currentTimeMillis();
        } else if (action == 205) {
            statics.iceTime = System.currentTimeMillis();
            statics.result = 0;
        } else if (action == 207) {
            statics.exitTime = System.currentTimeMillis();
            if (TextUtils.isEmpty(statics.msg)) {
                statics.msg = msg;
            }
            statics.submit();
        }
    }


    /**
     * Returns the full real size of the default display, used as the capture size for the
     * screen-capture profile.
     */
    @TargetApi(17)
    private DisplayMetrics getDisplayMetrics() throws Throwable {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager =
            (WindowManager) ContextUtils.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display.getRealMetrics(windowManager.getDefaultDisplay(), displayMetrics);
        return displayMetrics;
    }

    /**
     * The cast assumes the view came from getLocalView, which always creates an ARTVCViewImpl.
     */
    private SurfaceViewRenderer getLocalSurfaceViewRenderer() {
        ARTVCView localView = getLocalView();
        return ((ARTVCViewImpl) localView).getSurfaceViewRenderer();
    }

    private SurfaceViewRenderer getRemoteSurfaceViewRenderer() {
        ARTVCView remoteView = getRemoteView();
        return ((ARTVCViewImpl) remoteView).getSurfaceViewRenderer();
    }

    /**
     * Created on first use together with the shared EGL base. The local view gets no renderer
     * events.
     */
    public ARTVCView getLocalView() {
        if (mLocalView == null) {
            mLocalView = new ARTVCViewImpl(mContext);
            if (null == mRootEglBase) {
                mRootEglBase = EglBase.create();
            }
            ((ARTVCViewImpl) mLocalView).init(mRootEglBase.getEglBaseContext(), null);
        }
        return mLocalView;
    }

    /**
     * Same lazy creation as the local view, but it registers renderer events so the first remote
     * frame can be reported.
     */
    public ARTVCView getRemoteView() {
        if (mRemoteView == null) {
            mRemoteView = new ARTVCViewImpl(mContext);

            if (null == mRootEglBase) {
                mRootEglBase = EglBase.create();
            }
            ((ARTVCViewImpl) mRemoteView).init(mRootEglBase.getEglBaseContext(),
                    new RendererCommon.RendererEvents() {
                        // Called off the main thread. Going through sendEmptyMessageDelay with 0
                        // delay drops any pending copy and delivers event 110 on the main looper.
                        @Override
                        public void onFirstFrameRendered() {
                            //RTC远端第一帧画面
                            sendEmptyMessageDelay(MSG_UI_REMOTE_FIRST_RENDERED, 0);
                        }

                        @Override
                        public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {

                        }
                    });
        }
        return mRemoteView;
    }

    /**
     * Convenience form without an extra bundle.
     */
    private void notifyCall(int callAction, String msg) {
        notifyCall(callAction, msg, null);
    }

    /**
     * The statistics object is captured now, so the event updates the statistics that were current
     * when it was raised, even if initSession replaces mStatics before the post runs. Listener
     * calls are synchronized on the listener and always run on the main thread.
     */
    private void notifyCall(int callAction, String msg, Bundle extraInfo) {
        final ARTVCCallStatics statics = mStatics;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallListener != null) {
                    synchronized (mCallListener) {
                        Log.D(TAG, "notifyCall callbacks event=" + callAction + ";msg=" + msg);
                        mCallListener.onEvent(callAction, msg, extraInfo);
                    }
                }
                checkToCallStatics(statics, callAction, msg);
            }
        });
    }

    /**
     * Unlike notifyCall, this is not posted, so the listener runs on whichever thread the
     * interrupt monitor uses.
     */
    private void notifyOutInterrupt(int status) {
        if (mCallListener != null) {
            synchronized (mCallListener) {
                Log.D(TAG, "notifyOutInterrupt type=" + status);
                mCallListener.onOuterInterrupt(status);
            }
        }
    }

    /**
     * Called directly from the network monitor callback, on that monitor's thread.
     */
    private void notifyNetStateChange(int netState) {
        if (mCallListener != null) {
            synchronized (mCallListener) {
                Log.D(TAG, "notifyNetStateChange netState=" + netState);
                mCallListener.onNetworkChanged(netState);
            }
        }
    }

    /**
     * Stats are passed on only when the listener is set and the config's statReportSwitch is 1.
     */
    private void notifyStatsReport(APStatsReport[] stats) {
        if (statReportSwitch == null) {
            statReportSwitch = ConfigMgr.getInstance().getCommonConfig().artvcConfig.statReportSwitch == 1;
        }
        if (mCallListener != null && statReportSwitch) {
            synchronized (mCallListener) {
                mCallListener.onStatsReport(stats);
            }
        }
    }

    /**
     * 通知连接状态，并取消通话与会话的超时消息
     */
    private void notifyCallConnectState(int callAction, String msg) {
        // Both timeout messages are cancelled before the event is posted, so a connect that
        // arrives at the deadline cannot also be reported as a timeout.
        Log.D(TAG, "notifyCallConnectState status=" + callAction);
        if (mHandler.hasMessages(MSG_AVCALL_TIMEOUT)) {
            mHandler.removeMessages(MSG_AVCALL_TIMEOUT);
        }
        if (mHandler.hasMessages(MSG_SESSION_TIMEOUT)) {
            mHandler.removeMessages(MSG_SESSION_TIMEOUT);
        }
        notifyCall(callAction, msg, null);
    }

    /**
     * Only debug builds turn the message into event 101; other builds just log it.
     */
    private void logAndToast(String msg) {
        Log.D(TAG, "logAndToast msg=" + msg);
        if (AppRTVCUtils.isDebug()) {
            notifyCall(
                    101, msg);
        }

    }

    /**
     * Returns true for the remembered pair id. While none is known, the first candidate pair
     * report with an active-connection entry decides: "true" stores its id and returns true, and
     * anything else stores an empty string and returns false.
     */
    private boolean isSelectCanndidatePairId(StatsReport report) {
        if (report.id.equalsIgnoreCase(selectedCandidatePairId)) {
            return true;
        }
        if (TextUtils.isEmpty(selectedCandidatePairId)
                && CANDIDATE_PAIR_KEY_STR.equalsIgnoreCase(report.type)) {
            for (StatsReport.Value v : report.values) {
                if (ACTIVE_CONNECTION_KEY_STR.equalsIgnoreCase(v.name)) {
                    selectedCandidatePairId = "true".equalsIgnoreCase(v.value) ? report.id : "";
                    Log.D(TAG, "isSelectCanndidatePairId val=" + v.value + ";id=" + report.id);
                    return "true".equalsIgnoreCase(v.value);
                }
            }
        }
        return false;
    }

    /**
     * Removing the pending message first means repeated requests collapse into a single delivery.
     */
    private void sendEmptyMessageDelay(int msgId, long delayTime) {
        if (mHandler != null) {
            mHandler.removeMessages(msgId);
            mHandler.sendEmptyMessageDelayed(msgId, delayTime);
        }
    }

    /**
     * Shortcut to the common ARTVC config section.
     */
    private ARTVCConfig getARTVCConfig() {
        return ConfigMgr.getInstance().getCommonConfig().artvcConfig;
    }

    private ARTVCDeviceConfig getARTVCDeviceConfig() {
        return ConfigMgr.getInstance().getARTVCDeviceConfig();
    }

    /**
     * 初始化邀请处理
     */
    public void initUserInfo(BaseCallInfo newCallInfo) {
        // Must run before invites can be received or answered, because inviteEvent and
        // replyToJoinSession both go through this handler.
        invitedHandler = new SessionInvitedHandler(newCallInfo.localUserId, newCallInfo.bizName,
                newCallInfo.subBiz, signalSender, inviteEvent);
    }

    /**
     * 通过共用信令通道邀请用户加入会话
     */
    public void inviteToJoinSession(String peerId, List<Integer> defaultFunctions) {
        // Does nothing without a session. mExtraInfo must already be set, because extraBizInfo is
        // read from it.
        if (sessionClient != null) {
            String extraBizInfo = mExtraInfo.getString("extraBizInfo");
            sessionClient.inviteToJoinSession(peerId, defaultFunctions, extraBizInfo);
        }
    }

    /**
     * 发送文本数据
     *
     * @param msg peerId为null时，仅在会话中只有一个其他用户时发给该用户
     */
    public void sendTextMessage(TextMessage msg) {
        // With no target set, the message goes to the only other member; with zero or several
        // members it is silently dropped.
        if (msg.peerId == null) {
            if (mSessionParams.otherIds.size() == 1) {
                msg.peerId = mSessionParams.otherIds.get(0);
            } else {
                //其他会话用户需要设置目的用户
                return;
            }
        }
        // A zero timestamp counts as unset and is filled with the current time.
        if (msg.timestamp == 0) {
            msg.timestamp = System.currentTimeMillis();
        }
        // Requires a connected session, because messageClient is created only in onSessionReady or
        // onJoinCompleted.
        messageClient.sendTextMessage(msg);

    }

    /**
     * 切换摄像头前后置
     */
    public void switchCamera() {
        // Does nothing without an active call. The callback mirrors the local preview for the
        // front camera and updates the shared flag.
        if (null != mARTCClient) {
            mARTCClient.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
                @Override
                public void onCameraSwitchDone(boolean isFrontCam) {
                    Log.D(TAG, "onCameraSwitchDone isFrontCamera=" + isFrontCam);
                    // getLocalSurfaceViewRenderer is only used while mLocalView exists, so a
                    // camera switch that completes after exitAVCall does not create a new view.
                    if (null != mLocalView && null != getLocalSurfaceViewRenderer()) {
                        getLocalSurfaceViewRenderer().setMirror(isFrontCam);
                    }
                    isFrontCamera = isFrontCam;
                }

                @Override
                public void onCameraSwitchError(String s) {
                    Log.D(TAG, "onCameraSwitchError " + s);
                }
            });
        }
    }

    /**
     * 是否开启本地视频采集
     *
     * @param enable
     */
    public void setCameraEnabled(boolean enable) {
        // Each media control is forwarded only while a call client exists; otherwise the request
        // is dropped.
        if (null != mARTCClient) {
            mARTCClient.setCameraEnable(enable);
        }
    }

    /**
     * 麦克风静音开关
     *
     * @param enable
     */
    public void switchMicMute(boolean enable) {
        if (null != mARTCClient) {
            mARTCClient.setMicMute(enable);
        }
    }

    /**
     * 开启本地扬声器
     *
     * @param enable
     */
    public void switchSpeaker(boolean enable) {
        if (null != mARTCClient) {
            mARTCClient.switchSpeaker(enable);
        }
    }

    /**
     * Starts a two-party session with one V_A_V_A default function. The broker id comes from
     * subBiz if set, otherwise from the "brokerId" entry of extInfos, and is written back as
     * subBiz.
     */
    public void makeCall(APCallerInfo callInfo, APCallListener listener, Bundle extraInfo) throws Throwable {
        String mBrokerId = null;
        if (null != callInfo.subBiz) {
            mBrokerId = callInfo.subBiz;
        } else if (null != callInfo.extInfos && callInfo.extInfos.containsKey("brokerId")) {
            mBrokerId = callInfo.extInfos.get("brokerId");
        }

        mExtraInfo = extraInfo;
        callInfo.subBiz = mBrokerId;
        callInfo.roomType = BaseCallInfo.RoomType.Double;
        callInfo.appType = BaseCallInfo.AppType.Alipay;

        if (null != listener) {
            mCallListener = listener;
        }

        List<Integer> defaultFunctions = new ArrayList<>();
        defaultFunctions.add(FunctionBaseInfo.FunctionType.FUNCTION_TYPE_V_A_V_A.getVal());

        createSession(callInfo, defaultFunctions, mExtraInfo);

        // This override applies after createSession has queued its session timeout, so that
        // timeout keeps the value parsed from the extras.
        if (null != mExtraInfo) {
            AVParams.timeout = mExtraInfo.getInt("com.alipay.mrtvc.TIMEOUT", 60);
            AV_TIMEOUT = AVParams.timeout;
        }
        // Set last because createSession clears it; from here on, disconnects and errors end the
        // whole session.
        isMakeJoinMode = true;
    }

    /**
     * The callee-side twin of makeCall: the same broker id rule, room type and single V_A_V_A
     * function, but it joins instead of creating.
     */
    public void joinCall(APCalleeInfo calleeInfo, APCallListener listener, Bundle extraInfo) throws Throwable {
        //同makeCall一样确定brokerId
        String mBrokerId = null;
        if (null != calleeInfo.subBiz) {
            mBrokerId = calleeInfo.subBiz;
        } else if (null != calleeInfo.extInfos && calleeInfo.extInfos.containsKey("brokerId")) {
            mBrokerId = calleeInfo.extInfos.get("brokerId");
        }
        mExtraInfo = extraInfo;
        calleeInfo.subBiz = mBrokerId;
        calleeInfo.roomType = BaseCallInfo.RoomType.Double;
        calleeInfo.appType = BaseCallInfo.AppType.Alipay;

        if (null != listener) {
            mCallListener = listener;
        }

        List<Integer> defaultFunctions = new ArrayList<>();
        defaultFunctions.add(FunctionBaseInfo.FunctionType.FUNCTION_TYPE_V_A_V_A.getVal());
        //传入需要创建的avcall类型
        joinSession(calleeInfo, defaultFunctions, extraInfo);

        if (null != extraInfo) {
            AVParams.timeout = extraInfo.getInt("com.alipay.mrtvc.TIMEOUT", 60);
            AV_TIMEOUT = AVParams.timeout;
        }
        isMakeJoinMode = true;
    }

    /**
     * False whenever no session client exists, including after exitSession.
     */
    public boolean isAlive() {
        if(null != sessionClient) {
            return sessionClient.isAlive();
        }
        return false;
    }
    /**
     * 手动触发ui切换到后台动作
     */
    public void onPause() {
        // Forwarded only while a call exists; with no call these do nothing.
        Log.D(TAG, "onPause");
        if (mARTCClient != null) {
            mARTCClient.onPause();
        }
    }

    /**
     * 手动触发ui切换到前台动作
     */
    public void onResume() {
        Log.D(TAG, "onPause");
        if (mARTCClient != null) {
            mARTCClient.onResume();
        }
    }

    /**
     * Encode size, preview size, fps and bitrate for one video profile. The field values are used
     * when the profile matches none of the branches.
     */
    private class VideoParameters {
        private int videoWidth = 480;
        private int videoHeight = 360;
        private int previewVideoWidth = 640;
        private int previewVideoHeight = 480;
        private int fps = 15;
        private int videoBitrate = 320;

        /**
         * Declares Throwable because the screen-capture branch queries the display metrics.
         */
        public VideoParameters(ARTVCVideoProfile profile) throws Throwable {
            if (ARTVCVideoProfile.P360_1 == profile) {
                videoWidth = 480;
                videoHeight = 360;
                previewVideoWidth = 1280;
                previewVideoHeight = 720;
                fps = 15;
                videoBitrate = 400;
            } else if (ARTVCVideoProfile.P360_2 == profile) {
                videoWidth = 640;
                videoHeight = 360;
                previewVideoWidth = 1280;
                previewVideoHeight = 720;
                fps = 15;
                videoBitrate = 400;
            } else if (ARTVCVideoProfile.P480_1 == profile) {
                videoWidth = 640;
                videoHeight = 480;
                previewVideoWidth = 1280;
                previewVideoHeight = 720;
                fps = 15;
                videoBitrate = 500;
            } else if (ARTVCVideoProfile.P540_1 == profile) {
                videoWidth = 960;
                videoHeight = 540;
                previewVideoWidth = 1280;
                previewVideoHeight = 720;
                fps = 15;
                videoBitrate = 800;
            } else if (ARTVCVideoProfile.P720_1 == profile) {
                videoWidth = 1280;
                videoHeight = 720;
                previewVideoWidth = 1280;
                previewVideoHeight = 720;
                fps = 15;
                videoBitrate = 1130;
            } else if (ARTVCVideoProfile.PSCREEN_CAPTURE == profile) {
                // The screen-capture profile encodes at the full display size, and the preview
                // uses the same size.
                DisplayMetrics dm = getDisplayMetrics();
                videoWidth = com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getwidthPixels(dm);
                videoHeight = com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getheightPixels(dm);
                //预览分辨率与屏幕一致
                previewVideoWidth = videoWidth;
                previewVideoHeight = videoHeight;
                fps = 15;
                videoBitrate = 1200;
            }
        }
    }

}
