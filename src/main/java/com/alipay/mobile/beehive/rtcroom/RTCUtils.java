/*
 * Wraps one shared AlipayRtcEngine, held in sEngine, behind static calls for room, stream, mute,
 * camera, IM and invite operations. init creates the engine lazily through initRtc and sets the IM
 * and invite listeners. Most other methods forward to the engine only while sEngine is non-null;
 * otherwise they log and do nothing, returning false or null where a value is expected. Invite
 * replies are matched up through sReplyInviteRecorder: replyRoomInvitation queues a listener under
 * the invite task id, and RtcInviteListenerWrapper.onReplyResponse hands the engine's answer to
 * the oldest listener queued for that id. After destroy, calls are no-ops until init or
 * replyRoomInvitation creates an engine again.
 */
package com.alipay.mobile.beehive.rtcroom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.artvc.constants.PublishVideoSource;
import com.alipay.mobile.artvc.engine.AlipayRtcEngine;
import com.alipay.mobile.artvc.engine.AlipayRtcEngineEventListener;
import com.alipay.mobile.artvc.engine.AlipayRtcEngineIMListener;
import com.alipay.mobile.artvc.engine.AlipayRtcEngineInviteListener;
import com.alipay.mobile.artvc.log.Logger;
import com.alipay.mobile.artvc.params.CreateRoomParams;
import com.alipay.mobile.artvc.params.FeedInfo;
import com.alipay.mobile.artvc.params.InviteInfo;
import com.alipay.mobile.artvc.params.InviteParams;
import com.alipay.mobile.artvc.params.JoinRoomParams;
import com.alipay.mobile.artvc.params.LocalAudioInfo;
import com.alipay.mobile.artvc.params.LocalVideoInfo;
import com.alipay.mobile.artvc.params.Msg4Send;
import com.alipay.mobile.artvc.params.ParticipantInfo;
import com.alipay.mobile.artvc.params.PublishConfig;
import com.alipay.mobile.artvc.params.RemoteAudioInfo;
import com.alipay.mobile.artvc.params.RemoteVideoInfo;
import com.alipay.mobile.artvc.params.ReplyOfInviteInfo;
import com.alipay.mobile.artvc.params.ReplyOfInviteParam;
import com.alipay.mobile.artvc.params.SubscribeConfig;
import com.alipay.mobile.artvc.params.UnpublishConfig;
import com.alipay.mobile.artvc.params.UnsubscribeConfig;
import com.alipay.mobile.beehive.rtcroom.utils.JSONUtils;
import com.alipay.mobile.beehive.rtcroom.utils.LogUtils;
import com.alipay.mobile.beehive.rtcroom.utils.ReplyInviteListener;
import com.alipay.mobile.h5container.api.H5Event;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RTCUtils {
    private static final String TAG = "RTCUtils";

    /**
     * Maps each invite task id to a FIFO queue of reply listeners. replyRoomInvitation appends to
     * the queue and onReplyResponse removes one entry per response. A key stays in the map after
     * its queue is drained, and destroy leaves the map as it is.
     */
    private static Map<String, LinkedList<ReplyInviteListener>> sReplyInviteRecorder = new HashMap<>();

    /**
     * A single wrapper instance outlives every engine. It is registered again in init and
     * replyRoomInvitation, so an app invite listener set through init still receives events on an
     * engine that replyRoomInvitation recreates, as long as that listener has not been collected.
     */
    private static RtcInviteListenerWrapper sInviteListenerWrapper = new RtcInviteListenerWrapper();
    /**
     * Null means the engine has not been created yet or has been destroyed. The field is volatile
     * so that an assignment made in init, replyRoomInvitation or destroy is seen by other threads.
     */
    private static volatile AlipayRtcEngine sEngine;

    /**
     * 设置RTC事件回调与Handler
     *
     * @param listener
     * @param handler
     */
    public static void setRtcListenerAndHandler(AlipayRtcEngineEventListener listener, Handler handler) {
        LogUtils.d(TAG, "setRtcListenerAndHandler called");
        // Every forwarding method follows this pattern. Without an engine the call is dropped with
        // an error log, so init must run before any room or stream call.
        if (sEngine != null) {
            sEngine.setRtcListenerAndHandler(listener, handler);
        } else {
            LogUtils.e(TAG, "invalid sEngine!");
        }
    }

    /**
     * 创建rtc房间
     *
     * @param params
     */
    public static void createRoom(CreateRoomParams params) {
        LogUtils.d(TAG, "createRoom called CreateRoomParams：" + params);
        if (sEngine != null) {
            sEngine.createRoom(params);
        } else {
            LogUtils.e(TAG, "invalid sEngine!");
        }
    }

    /**
     * 加入Rtc房间
     *
     * @param params
     */
    public static void joinRoom(JoinRoomParams params) {
        LogUtils.d(TAG, "joinRoom called JoinRoomParams：" + params);
        if (sEngine != null) {
            sEngine.joinRoom(params);
        } else {
            LogUtils.e(TAG, "invalid sEngine!");
        }
    }

    /**
     * 离开房间
     */
    public static void leaveRoom() {
        LogUtils.d(TAG, "leaveRoom called");
        if (sEngine != null) {
            sEngine.leaveRoom();
        } else {
            LogUtils.e(TAG, "invalid sEngine!");
        }
    }

    /**
     * 创建engine，并设置IM回调与邀请回调
     *
     * @param context             ApplicationContext
     * @param listener            imlistener
     * @param inviteEventListener 当用户被邀请的消息回调
     */
    public static void init(Context context, AlipayRtcEngineIMListener listener, AlipayRtcEngineInviteListener inviteEventListener) {
        LogUtils.d(TAG, "init called");
        // initRtc only creates the engine when none exists, so calling init again keeps the same
        // engine and just replaces its IM listener and the app invite listener inside the wrapper.
        initRtc(context);
        if (sEngine != null) {
            sEngine.setImListener(listener);
            // The wrapper keeps the invite listener only through a weak reference, so the caller
            // must hold a strong reference or invite events stop silently. A null listener is
            // ignored, which keeps the previous one in place.
            sInviteListenerWrapper.setListener(inviteEventListener);
            // The engine receives the wrapper rather than the app listener, so reply responses can
            // be routed through sReplyInviteRecorder before any app callback runs.
            sEngine.setInviteListener(sInviteListenerWrapper);
        }
    }

    //设置服务器地址
    public static void setServerUrl(String url) {
        LogUtils.d(TAG, "setServerUrl### url = " + url);
        // Unlike the other forwarders, this one drops the URL without an error log when there is
        // no engine, so it only takes effect after init.
        if (sEngine != null) {
            sEngine.setServerAddr(url);
            LogUtils.d(TAG, "Do setServerUrl = " + url);
        }
    }

    /**
     * 销毁engine
     */
    public static void destroy() {
        LogUtils.d(TAG, "destroy called");
        if (sEngine != null) {
            // The IM listener is cleared before the engine is destroyed. Setting sEngine to null
            // makes later forwarding calls log "invalid sEngine!" instead of using a destroyed
            // engine.
            sEngine.setImListener(null);
            sEngine.destroy();
            sEngine = null;
        }
    }

    /**
     * 设置是否自动上行对端的画面和声音。
     *
     * @param autoPublishVideo 是否自动上行画面
     * @param autoPublishAudio 是否自动上行声音
     */
    public static void setAutoPublishSubscribe(boolean autoPublishVideo, boolean autoPublishAudio) {
        LogUtils.d(TAG, "setAutoPublishSubscribe called");
        if (sEngine != null) {
            sEngine.setAutoPublishSubscribe(autoPublishVideo, autoPublishAudio);
        } else {
            LogUtils.e(TAG, "invalid sEngine!");
        }
    }

    /**
     * 当前是否自动上行
     *
     * @return true：自动上行, false：非自动上行
     */
    public static boolean isAutoPublish() {
        LogUtils.d(TAG, "isAutoPublish called");
        if (sEngine != null) {
            // Without an engine this returns false, which callers cannot tell apart from auto
            // publish being off.
            return sEngine.isAutoPublish();
        } else {
            LogUtils.e(TAG, "invalid sEngine!");
            return false;
        }
    }

    /**
     * 设置默认发布流设置参数
     *
     * @param config 发布流设置参数
     */
    public static void configAutoPublish(PublishConfig config) {
        LogUtils.d(TAG, "configAutoPublish called");
        if (sEngine != null) {
            sEngine.configAutoPublish(config);
        } else {
            LogUtils.e(TAG, "invalid sEngine!");
        }
    }

    /**
     * 获取当前默认发布流参数设置
     *
     * @return 发布流设置参数
     */
    public static PublishConfig getCurrentAutoPublishConfig() {
        LogUtils.d(TAG, "getCurrentAutoPublishConfig called");
        if (sEngine != null) {
            // Returns null when no engine exists, so callers must null-check the result before
            // reading the config.
            return sEngine.getCurrentAutoPublishConfig();
        } else {
            LogUtils.e(TAG, "invalid sEngine!");
            return null;
        }
    }

    /**
     * 推流
     *
     * @param config 推流设置参数
     */
    public static void publish(PublishConfig config) {
        LogUtils.d(TAG, "publish called");
        if (sEngine != null) {
            sEngine.publish(config);
        } else {
            LogUtils.e(TAG, "invalid sEngine!");
        }
    }

    /**
     * 停止上行
     *
     * @param config 停止上行配置
     */
    public static void unPublish(UnpublishConfig config) {
        LogUtils.d(TAG, "unPublish called");
        if (sEngine != null) {
            sEngine.unpublish(config);
        } else {
            LogUtils.e(TAG, "invalid sEngine!");
        }
    }

    /**
     * 当前是否自动下行
     *
     * @return true：自动下行， false：非自动下行
     */
    public static boolean isAutoSubscribe() {
        LogUtils.d(TAG, "isAutoSubscribe called");
        if (sEngine != null) {
            return sEngine.isAutoSubscribe();
        } else {
            LogUtils.e(TAG, "invalid sEngine!");
            return false;
        }
    }

    /**
     * 订阅远端流
     *
     * @param config 订阅配置信息
     */
    public static void subscribe(SubscribeConfig config) {
        LogUtils.d(TAG, "subscribe called");
        if (sEngine != null) {
            sEngine.subscribe(config);
        } else {
            LogUtils.e(TAG, "invalid sEngine!");
        }
    }

    /**
     * 取消订阅远端流
     *
     * @param config 取消订阅配置信息
     */
    public static void unSubscribe(UnsubscribeConfig config) {
        LogUtils.d(TAG, "unSubscribe called");
        if (sEngine != null) {
            sEngine.unsubscribe(config);
        } else {
            LogUtils.e(TAG, "invalid sEngine!");
        }
    }

    /**
     * 本地是否暂停上行视频画面
     *
     * @param local 本地视频信息
     * @param mute  true：不上行视频画面 false：上行视频画面
     */
    public static void muteLocalVideo(LocalVideoInfo local, boolean mute) {
        LogUtils.d(TAG, "muteLocalVideo called, muted=" + mute);
        if (sEngine != null) {
            sEngine.muteLocalVideo(local, mute);
        } else {
            LogUtils.e(TAG, "invalid sEngine!");
        }
    }

    /**
     * 打开/关闭摄像头
     *
     * @param enable true：打开摄像头 false：关闭摄像头
     */
    public static void enableCamera(boolean enable) {
        LogUtils.d(TAG, "enableCamera called, enable=" + enable);

        if (sEngine != null) {
            // Builds a LocalVideoInfo that sets only the camera source and reuses muteLocalVideo
            // with the flag inverted: enable=true becomes mute=false, which resumes camera video,
            // and enable=false mutes it.
            LocalVideoInfo local = new LocalVideoInfo();
            local.videoSource = PublishVideoSource.VIDEO_SOURCE_CAMERA;
            muteLocalVideo(local, !enable);
        } else {
            LogUtils.e(TAG, "invalid sEngine!");
        }
    }

    /**
     * 全体是否暂停上行视频画面
     *
     * @param mute true：不上行视频画面 false：上行视频画面
     */
    public static void muteAllLocalVideo(boolean mute) {
        LogUtils.d(TAG, "muteAllLocalVideo called, muted=" + mute);
        if (sEngine != null) {
            sEngine.muteAllLocalVideo(mute);
        } else {
            LogUtils.e(TAG, "invalid sEngine!");
        }
    }

    /**
     * 切换摄像头
     */
    public static void switchCamera() {
        LogUtils.d(TAG, "switchCamera called");
        if (sEngine != null) {
            sEngine.switchCamera();
        } else {
            LogUtils.e(TAG, "invalid sEngine!");
        }
    }

    /**
     * 本地是否暂停接收远端视频画面
     *
     * @param remoteVideoInfo 远端视频信息
     * @param mute            true：不接收远端视频画面 false：接收远端视频画面
     */
    public static void muteRemoteVideo(RemoteVideoInfo remoteVideoInfo, boolean mute) {
        LogUtils.d(TAG, "muteRemoteVideo called, muted=" + mute);
        if (sEngine != null) {
            sEngine.muteRemoteVideo(remoteVideoInfo, mute);
        } else {
            LogUtils.e(TAG, "invalid sEngine!");
        }
    }

    /**
     * 本地是否暂停接收所有远端视频画面
     *
     * @param mute true：不接收远端视频画面 false：接收远端视频画面
     */
    public static void muteAllRemoteVideo(boolean mute) {
        LogUtils.d(TAG, "muteAllRemoteVideo called, muted=" + mute);
        if (sEngine != null) {
            sEngine.muteAllRemoteVideo(mute);
        } else {
            LogUtils.e(TAG, "invalid sEngine!");
        }
    }

    /**
     * 本地是否暂停上行声音
     *
     * @param localAudioInfo 本地声音信息
     * @param mute           true：不上行声音 false：上行声音
     */
    public static void muteLocalAudio(LocalAudioInfo localAudioInfo, boolean mute) {
        LogUtils.d(TAG, "muteLocalAudio called, muted=" + mute);
        if (sEngine != null) {
            sEngine.muteLocalAudio(localAudioInfo, mute);
        } else {
            LogUtils.e(TAG, "invalid sEngine!");
        }
    }

    /**
     * 全体是否暂停上行音频画面
     *
     * @param mute true：不上行音频画面 false：上行音频画面
     */
    public static void muteAllLocalAudio(boolean mute) {
        LogUtils.d(TAG, "muteAllLocalAudio called, muted=" + mute);
        if (sEngine != null) {
            sEngine.muteAllLocalAudio(mute);
        } else {
            LogUtils.e(TAG, "invalid sEngine!");
        }
    }

    /**
     * 本地是否暂停接收远端声音
     *
     * @param remoteAudioInfo 远端声音信息
     * @param mute            true：不接收远端声音 false：接收远端声音
     */
    public static void muteRemoteAudio(RemoteAudioInfo remoteAudioInfo, boolean mute) {
        LogUtils.d(TAG, "muteRemoteAudio called, muted=" + mute);
        if (sEngine != null) {
            sEngine.muteRemoteAudio(remoteAudioInfo, mute);
        } else {
            LogUtils.e(TAG, "invalid sEngine!");
        }
    }

    /**
     * 本地是否暂停接收所有远端声音
     *
     * @param mute true：不接收远端声音 false：接收远端声音
     */
    public static void muteAllRemoteAudio(boolean mute) {
        LogUtils.d(TAG, "muteAllRemoteAudio called, muted=" + mute);
        if (sEngine != null) {
            sEngine.muteAllRemoteAudio(mute);
        } else {
            LogUtils.e(TAG, "invalid sEngine!");
        }
    }

    /**
     * 打开/关闭扬声器
     *
     * @param enable true：打开扬声器 false ：关闭扬声器
     */
    public static void enableSpeaker(boolean enable) {
        LogUtils.d(TAG, "enableSpeaker called, enabled=" + enable);
        if (sEngine != null) {
            sEngine.enableSpeaker(enable);
        } else {
            LogUtils.e(TAG, "invalid sEngine!");
        }
    }

    /**
     * 开始本地摄像头采集
     */
    public static void startCameraPreview() {
        LogUtils.d(TAG, "startCameraPreview called");
        if (sEngine != null) {
            sEngine.startCameraPreview();
        } else {
            LogUtils.e(TAG, "invalid sEngine!");
        }
    }

    /**
     * 停止本地摄像头采集
     */
    public static void stopCameraPreview() {
        LogUtils.d(TAG, "stopCameraPreview called");
        if (sEngine != null) {
            sEngine.stopCameraPreview();
        } else {
            LogUtils.e(TAG, "invalid sEngine!");
        }
    }

    /**
     * 获取房间中的对端用户流
     *
     * @return 远端流列表
     */
    public static List<ParticipantInfo> getRemoveUsers() {
        LogUtils.d(TAG, "getRemoveUsers called");
        if (sEngine != null) {
            // Returns the engine's list of remote participants, or null when no engine exists.
            return sEngine.getRemoteUsers();
        } else {
            LogUtils.e(TAG, "invalid sEngine!");
            return null;
        }
    }

    /**
     * 设置SDK日志输出类
     *
     * @param logger 支持自定义Logger的实现类
     */
    public static void setLogger(Logger logger) {
        LogUtils.d(TAG, "setLogger called");
        if (sEngine != null) {
            sEngine.setLogger(logger);
        } else {
            LogUtils.e(TAG, "invalid sEngine!");
        }
    }

    /**
     * init sdk, 防止重复init
     *
     * @param context
     */
    private static void initRtc(Context context) {
        // The check keeps a second init from replacing a live engine. getInstance is only reached
        // when sEngine is null.
        if (sEngine == null) {
            sEngine = AlipayRtcEngine.getInstance(context);
        }
    }

    public static void onRequestPermissionsResult(int requestCode,
                                                  String[] permissions, int[] grantResults) {
        // Permission results are passed to the engine so it can continue camera or microphone
        // setup. Without an engine they are dropped without logging.
        if (sEngine != null) {
            sEngine.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 发送im消息
     *
     * @param msg
     */
    public static void sendMessage(Msg4Send msg) {
        if (sEngine != null) {
            // The send is logged only after the engine call returns. With no engine the message is
            // dropped and the log uses debug level, not error.
            sEngine.sendMessage(msg);
            LogUtils.d(TAG, "sendMessage### msg:" + msg);
        } else {
            LogUtils.d(TAG, "sendMessage### AlipayRtcEngine is null, ignore.");
        }
    }

    /**
     * 邀请用户;
     *
     * @param tarUid
     * @param channelClass
     * @param capability   流能力 2为纯音频，其他为音视频
     * @param extInfo      透传的业务信息，留给业务方使用。
     */
    public static String inviteUser(String tarUid, int channelClass, int capability, JSONObject extInfo) {
        if (sEngine != null) {
            // Builds invite parameters from the arguments and returns the engine's task id for the
            // invite. Returns null when no engine exists.
            InviteParams inviteParams = new InviteParams();
            inviteParams.inviteeUid = tarUid;
            // channelType is assigned channelClass directly. The branches that follow write back
            // the same values for 0 and 1, so any other value, for example 3, reaches the engine
            // unchanged.
            inviteParams.channelType = channelClass;
            if (channelClass == 0) {
                inviteParams.channelType = 0;
            } else if (channelClass == 1) {
                inviteParams.channelType = 1;
            }

            // Only capability 2 turns video off, giving an audio-only invite. Any other value, for
            // example 1 or 5, leaves video on.
            if (capability == 2) {
                inviteParams.videoEnable = false;
            } else {
                inviteParams.videoEnable = true;
            }
            // Audio is always requested, whatever the capability value.
            inviteParams.audioEnable = true;
            inviteParams.extraInfo = extInfo;
            LogUtils.d(TAG, "inviteUser, call invite, params=[inviteeUid=" +
                    inviteParams.inviteeUid + ", channelType=" + inviteParams.channelType +
                    ", videoEnable=" + inviteParams.videoEnable + ", audioEnable=" + inviteParams.audioEnable +
                    ", extraInfo=" + inviteParams.extraInfo + "]");
            // The engine returns the invite task id. The invite answer later arrives through the
            // wrapper's onInviteResponse, not through sReplyInviteRecorder.
            String taskId = sEngine.invite(inviteParams);
            LogUtils.d(TAG, "inviteUser, after called invite, taskId=" + taskId);
            return taskId;
        } else {
            LogUtils.d(TAG, "inviteUser### AlipayRtcEngine is null, ignore.");
        }

        return null;
    }

    /**
     * 回复视频连线邀请
     *
     * @param context
     * @param uid
     * @param params
     * @param answeCode
     * @param appId
     * @param listener
     */
    public static void replyRoomInvitation(Context context, String uid, JSONObject params,
                                           int answeCode, String appId, ReplyInviteListener listener) {
        // This is the only method that creates the engine itself when it is missing. It registers
        // the invite wrapper and a main-looper Handler with a null event listener, but sets no IM
        // listener.
        if (sEngine == null) {
            LogUtils.d(TAG, "replyRoomInvitation, engine not created, create it!");
            sEngine = AlipayRtcEngine.getInstance(context);
            sEngine.setInviteListener(sInviteListenerWrapper);
            setRtcListenerAndHandler(null, new Handler(Looper.getMainLooper()));
        }
        LogUtils.d(TAG, "replyRoomInvitation, uid=" + uid + ", params=" + params +
                ", replyType=" + answeCode + ", appId=" + appId);
        ReplyOfInviteParam replyParams = new ReplyOfInviteParam();
        // The business name is fixed, and the caller's appId is passed as the sub-business.
        replyParams.bizName = "tinyapp";
        replyParams.subBiz = appId;
        replyParams.uid = uid;
        // The answer code is mapped to the engine's reply value: 1 becomes 0 and 2 stays 2. Any
        // other code leaves reply as ReplyOfInviteParam initialised it.
        if (answeCode == 1) {
            replyParams.reply = 0;
        } else if (answeCode == 2) {
            replyParams.reply = 2;
        }
        // Room id, inviter and invite task id are read from the invitation payload under the keys
        // roomId, inviter and inviteId.
        replyParams.roomId = JSONUtils.getString(params, "roomId");
        replyParams.inviterUid = JSONUtils.getString(params, "inviter");
        replyParams.inviteTaskId = JSONUtils.getString(params, "inviteId");
        // getInt is passed 1 as the fallback for the audio and video flags, and each flag becomes
        // true only when the value equals 1. For example, "videoEnable":0 gives enableVideo false.
        replyParams.enableAudio = JSONUtils.getInt(params, "audioEnable", 1) == 1;
        replyParams.enableVideo = JSONUtils.getInt(params, "videoEnable", 1) == 1;
        // getInt is passed 60 as the fallback for the timeout. The whole payload is also forwarded
        // as bizExtendInfo.
        replyParams.timeout = JSONUtils.getInt(params, "timeout", 60);
        replyParams.bizExtendInfo = params;

        // Without a task id the listener is told INVALID_PARAM at once, on the calling thread, and
        // nothing is queued or sent. The engine created above still stays alive. The listener must
        // be non-null, because it is called here and later in onReplyResponse.
        if (TextUtils.isEmpty(replyParams.inviteTaskId)) {
            LogUtils.e(TAG, "replyRoomInvitation, inviteTaskId is null!");
            listener.onReplyInviteResponse(null, H5Event.Error.INVALID_PARAM.ordinal(), H5Event.Error.INVALID_PARAM.name());
            return;
        }

        LogUtils.d(TAG, "replyRoomInvitation, call replyInvite, replyParams=" + replyParams);
        // Creates the per-id queue on first use. Replying twice to the same invite queues both
        // listeners, and responses are handed out in call order.
        if (sReplyInviteRecorder.get(replyParams.inviteTaskId) == null) {
            sReplyInviteRecorder.put(replyParams.inviteTaskId, new LinkedList<>());
        }
        // The listener is queued before replyInvite runs, so a response delivered during that call
        // already finds it.
        sReplyInviteRecorder.get(replyParams.inviteTaskId).addLast(listener);
        sEngine.replyInvite(replyParams);
    }

    /**
     * 实现快照功能
     *
     * @param feedInfo 快照功能
     */
    public static void takeSnapshot(FeedInfo feedInfo) {
        if (sEngine != null) {
            LogUtils.d(TAG, "takeSnapshot### feedInfo:" + feedInfo);
            sEngine.snapshot(feedInfo);
        } else {
            LogUtils.d(TAG, "takeSnapshot### AlipayRtcEngine is null, ignore.");
        }
    }

    /**
     * Forwards invite callbacks from the engine to a weakly held app listener. It handles reply
     * responses itself, using sReplyInviteRecorder.
     */
    private static class RtcInviteListenerWrapper implements AlipayRtcEngineInviteListener {
        private WeakReference<AlipayRtcEngineInviteListener> wkListener;

        public void setListener(AlipayRtcEngineInviteListener listener) {
            // A null argument keeps the current reference rather than clearing it.
            if (listener != null) {
                wkListener = new WeakReference<>(listener);
            }
        }

        @Override
        public void onInviteResponse(String s, int i, String s1) {
            // The event is dropped when no listener was ever set or when the listener has been
            // garbage collected.
            if (wkListener != null && wkListener.get() != null) {
                wkListener.get().onInviteResponse(s, i, s1);
            }
        }

        @Override
        public void onInviteNotify(InviteInfo inviteInfo) {
            if (wkListener != null && wkListener.get() != null) {
                wkListener.get().onInviteNotify(inviteInfo);
            }
        }

        @Override
        public void onReplyOfInviteNotify(ReplyOfInviteInfo replyOfInviteInfo) {
            if (wkListener != null && wkListener.get() != null) {
                wkListener.get().onReplyOfInviteNotify(replyOfInviteInfo);
            }
        }

        @Override
        public void onReplyResponse(String s, int i, String s1) {
            // s is the invite task id, i the result code and s1 the message. These are the same
            // three values that replyRoomInvitation's early failure path reports.
            LogUtils.d(TAG, "onReplyResponse, taskId=" + s + ", code=" + i + ", message=" + s1);
            // A response without a task id cannot be matched to a queue, so it is dropped and any
            // listener waiting for it stays queued.
            if (TextUtils.isEmpty(s)) {
                LogUtils.e(TAG, "onReplyResponse, taskId invalid");
                return;
            }

            // The emptiness check covers the whole map. A known id whose queue is already drained
            // still reaches pollFirst and gets null back.
            if (!sReplyInviteRecorder.isEmpty()) {
                LinkedList<ReplyInviteListener> replyInviteListeners = sReplyInviteRecorder.get(s);
                if (replyInviteListeners != null) {
                    // Each response takes exactly one listener, the oldest for that id. For
                    // example, with listeners A then B queued for the same id, the first response
                    // goes to A and the second to B.
                    ReplyInviteListener firstOne = replyInviteListeners.pollFirst();
                    if (firstOne != null) {
                        firstOne.onReplyInviteResponse(s, i, s1);
                    } else {
                        // The id is known but every listener queued for it has already been
                        // answered, so there is nothing to notify.
                        LogUtils.e(TAG, "onReplyResponse dispatch callback ,but no taskId found");
                    }
                } else {
                    LogUtils.e(TAG, "onReplyResponse dispatch callback ,but no taskId found");
                }
            } else {
                LogUtils.e(TAG, "onReplyResponse, sReplyInviteRecorder is Empty");
            }
        }
    }
}
