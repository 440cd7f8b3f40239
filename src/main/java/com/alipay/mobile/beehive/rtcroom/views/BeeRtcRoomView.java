/*
 * Runs a two-pane real-time video room inside a FrameLayout. It configures the RTC engine through
 * RTCUtils, then creates or joins a room, and converts engine, instant-message and invite
 * callbacks into native messages with callback code 101 for the registered INativeMessageReceiver.
 * The local camera view and the remote video view sit in a big container and a small container;
 * isSmallRemote records which arrangement is current, and a tap on the small pane or
 * switchMainWindow swaps them. Pending send, invite and snapshot results are held in maps keyed by
 * message id, task id and feed id until the matching engine callback removes them. configRoom must
 * run before start, because it initialises RTCUtils and installs all three listeners; quality
 * counters are reset on room info or room entry and reported when the room is left.
 */
package com.alipay.mobile.beehive.rtcroom.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaCacheService;
import com.alipay.android.phone.mobilecommon.multimedia.api.cache.APCacheInfo;
import com.alipay.android.phone.mobilecommon.multimedia.api.cache.APCacheSource;
import com.alipay.mobile.artvc.client.ARTVCView;
import com.alipay.mobile.artvc.constants.PublishEventCode;
import com.alipay.mobile.artvc.constants.SubscribeEventCode;
import com.alipay.mobile.artvc.constants.VideoProfile;
import com.alipay.mobile.artvc.engine.AlipayRtcEngineEventListener;
import com.alipay.mobile.artvc.engine.AlipayRtcEngineIMListener;
import com.alipay.mobile.artvc.engine.AlipayRtcEngineInviteListener;
import com.alipay.mobile.artvc.params.CreateRoomParams;
import com.alipay.mobile.artvc.params.FeedInfo;
import com.alipay.mobile.artvc.params.JoinRoomParams;
import com.alipay.mobile.artvc.params.Msg4Receive;
import com.alipay.mobile.artvc.params.Msg4Send;
import com.alipay.mobile.artvc.params.ParticipantInfo;
import com.alipay.mobile.artvc.params.ParticipantLeaveInfo;
import com.alipay.mobile.artvc.params.PublishConfig;
import com.alipay.mobile.artvc.params.ReplyOfInviteInfo;
import com.alipay.mobile.artvc.params.RoomInfo;
import com.alipay.mobile.artvc.params.UnpublishConfig;
import com.alipay.mobile.artvc.params.UnsubscribeConfig;
import com.alipay.mobile.artvc.statistic.RealTimeStatisticReport;
import com.alipay.mobile.artvc.statistic.StatisticInfoForDebug;
import com.alipay.mobile.beehive.plugins.utils.PathToLocalUtil;
import com.alipay.mobile.beehive.rtcroom.R;
import com.alipay.mobile.beehive.rtcroom.RTCUtils;
import com.alipay.mobile.beehive.rtcroom.config.LayoutConfig;
import com.alipay.mobile.beehive.rtcroom.constants.RoomConfig;
import com.alipay.mobile.beehive.rtcroom.report.RtcReportObj;
import com.alipay.mobile.beehive.rtcroom.utils.BehaviorReporter;
import com.alipay.mobile.beehive.rtcroom.utils.DefaultAlipayRtcEngineInviteListener;
import com.alipay.mobile.beehive.rtcroom.utils.InviteUserListener;
import com.alipay.mobile.beehive.rtcroom.utils.LogUtils;
import com.alipay.mobile.beehive.rtcroom.utils.MessageSendResultListener;
import com.alipay.mobile.beehive.rtcroom.utils.SnapShotListener;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.nebula.resourcehandler.H5ResourceHandlerUtil;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Each instance creates its own serviceId and listener maps. All engine work goes through static
 * RTCUtils calls, and results come back through the three listener objects declared below.
 */
public class BeeRtcRoomView extends FrameLayout implements IRtcRoomView {
    private static final String TAG = "BeeRtcRoomView";

    /**
     * Event type shared by every failure path. It is always sent with result code -1 and a bundle
     * holding "error" and "errorMessage".
     */
    private static final String EVENT_ERROR = "error";

    private FrameLayout bigContainer;
    private FrameLayout smallContainer;
    private String mAppId;
    private String mAppName;

    /**
     * Filled only by setAppInfo, with the source app id and version.
     */
    private RtcReportObj mReportObj = new RtcReportObj();
    /**
     * Random UUID set in initViews and passed to every BehaviorReporter call from this view. It
     * stays null if UUID generation threw.
     */
    private String serviceId;
    /**
     * Set in configRoom to one of two labels, depending on roomConfig.isEnvAlipay. It is
     * concatenated with "" in reports, so an unset value is reported as the text "null".
     */
    private String serverType;
    /**
     * Wall-clock milliseconds recorded by resetQualityInfo. onLeaveRoom measures the session
     * length from it, and treats 0 as "never started".
     */
    private long startTime;
    /**
     * Milliseconds from startTime to the first subscribe success or the first remote frame. The
     * later of those two events overwrites the earlier value.
     */
    private long firstFrameCost;
    /**
     * Counts real-time statistic samples whose send fps fell below 60% of the configured fps.
     * videoReceiveStuckCount does the same for the receive side; both are reset per room and
     * reported on leave.
     */
    private int videoPushStuckCount;
    private int videoReceiveStuckCount;
    private boolean isContainVideo;

    /**
     * Replaced wholesale by configRoom. onRoomInfo later writes the server-issued roomId and token
     * back into it, and a successful publish clears its muted flag.
     */
    private RoomConfig mRoomConfig = new RoomConfig();
    /**
     * May be null; sendNativeMessage then drops events silently.
     */
    private INativeMessageReceiver mMessageReceiver;

    private boolean isSmallRemote = true; // Remote view is small and local view is big by default.
    private ARTVCView remoteView = null;
    private ARTVCView localView = null;
    /**
     * Feed recorded at PUBLISH_START. snapshot uses it as the target when no explicit uid and
     * feedId are given.
     */
    private FeedInfo mSelfFeedInfo;

    /**
     * Keyed by the msgId of each Msg4Send built in sendMessage. An entry leaves only when
     * onMsgSend reports that id, or when destroy clears the map.
     */
    private Map<Long, MessageSendResultListener> mMessageSenderRecorder = new HashMap<Long, MessageSendResultListener>();
    /**
     * Keyed by invite task id. Both inviteUser and onInviteResponse replace an empty id with
     * "DEFAULT_TASK_ID", so the two sides use the same key.
     */
    private Map<String, InviteUserListener> mInviteUserRecorder = new HashMap<String, InviteUserListener>();
    /**
     * Keyed by feedId; filled in snapshot and emptied entry by entry in onSnapShotComplete.
     */
    private Map<String, SnapShotListener> mSnapShotListeners = new HashMap<>();

    /**
     * Passed to RTCUtils.init in configRoom. Incoming chat messages are forwarded as
     * "receiveMessage", and send results are routed back to the per-message listener.
     */
    private AlipayRtcEngineIMListener mRemoteMsgListener = new AlipayRtcEngineIMListener() {
        @Override public void onMsgReceive(Msg4Receive msg4Receive) {
            LogUtils.d(TAG, "onMsgReceive### msg: " + msg4Receive);
            // The receiver reads the bundle keys userId, message, messageId and timestamp, copied
            // straight from the engine message.
            Bundle bundle = new Bundle();
            bundle.putString("userId", msg4Receive.user);
            bundle.putString("message", msg4Receive.msg);
            bundle.putLong("messageId", msg4Receive.msgId);
            bundle.putLong("timestamp", msg4Receive.timestamp);
            sendNativeMessage(101, 0, "receiveMessage", bundle);
        }

        @Override public void onMsgSend(int error, String message, long msgId) {
            LogUtils.d(TAG, "onMsgSend### error = " + error + ",msgId = " + msgId);
            boolean processed = false;
            if (mMessageSenderRecorder != null && !mMessageSenderRecorder.isEmpty()) {
                // Removing rather than reading means each listener is called at most once. A
                // second result for the same msgId finds nothing and only logs.
                MessageSendResultListener listener = mMessageSenderRecorder.remove(msgId);
                if (listener != null) {
                    listener.onMessageSendResult(error, message, msgId);
                    processed = true;
                }
            }

            if (!processed) {
                LogUtils.d(TAG, "onMsgSend dispatch callback ,but no sender found");
            }
        }
    };

    /**
     * Invite listener also handed to RTCUtils.init. It pairs invite responses with listeners
     * registered by inviteUser, and turns invitee replies into "reply" events.
     */
    private AlipayRtcEngineInviteListener mInviteListener = new DefaultAlipayRtcEngineInviteListener() {

        @Override public void onInviteResponse(String taskId, int code, String message) {
            LogUtils.d(TAG, "onInviteResponse, taskId=" + taskId + ", code=" + code + ", message=" + message);
            // This normalisation mirrors inviteUser. An invite that was registered without a task
            // id can still be answered by a response that carries no id.
            if (TextUtils.isEmpty(taskId)) {
                taskId = "DEFAULT_TASK_ID";
            }

            // When no invite is pending, the response is dropped without any log line.
            if (!mInviteUserRecorder.isEmpty()) {
                InviteUserListener listener = mInviteUserRecorder.remove(taskId);
                if (listener != null) {
                    listener.onInviteUserResponse(taskId, code, message);
                } else {
                    LogUtils.e(TAG, "onInviteResponse dispatch callback ,but no taskId found");
                }
            }
        }

        @Override public void onReplyOfInviteNotify(ReplyOfInviteInfo replyOfInviteInfo) {
            LogUtils.d(TAG, "onReplyOfInviteNotify, replyOfInviteInfo:" + replyOfInviteInfo);
            Bundle bundle = new Bundle();
            bundle.putString("inviteId", replyOfInviteInfo.inviteeUid);

            // The engine reply code is remapped: 0 becomes "1", 1 or 2 become "2", and 4 becomes
            // "3". Any other value, for example 3, leaves replyType out, but the event is still
            // sent with inviteId.
            switch (replyOfInviteInfo.reply) {
            case 0:
                bundle.putString("replyType", "1");
                break;
            case 1:
            case 2:
                bundle.putString("replyType", "2");
                break;
            case 4:
                bundle.putString("replyType", "3");
            }

            sendNativeMessage(101, 0, "reply", bundle);
        }

    };

    /**
     * All three constructors end in initViews, so the containers and debug panel exist before any
     * other method runs.
     */
    public BeeRtcRoomView(Context context) {
        super(context, null);
        initViews(context);
    }

    public BeeRtcRoomView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initViews(context);
    }

    public BeeRtcRoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        try {
            // One id per view instance. If generation throws, the error is logged and serviceId
            // stays null instead of failing construction.
            serviceId = UUID.randomUUID().toString();
        } catch (Throwable throwable) {
            LogUtils.e(TAG, throwable);
        }

        // Inflating with this view as the root attaches the layout directly. The findViewById
        // calls below depend on the ids big_view, small_view, fl_debug_panel, tv_close_debug_panel
        // and tv_debug_info.
        LayoutInflater.from(context).inflate(R.layout.layout_bee_rtc_room, this);
        // add two subviews.
        bigContainer = (FrameLayout) findViewById(R.id.big_view);
        smallContainer = (FrameLayout) findViewById(R.id.small_view);
        // Tapping the small pane swaps the local and remote views through mListener.
        findViewById(R.id.small_view).setOnClickListener(mListener);
        mDebugPanel = findViewById(R.id.fl_debug_panel);
        // Closing the panel also clears the accumulated text, so the next enableDebug starts with
        // an empty log.
        findViewById(R.id.tv_close_debug_panel).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                mDebugPanel.setVisibility(View.GONE);
                mDebugInfoContent.setText("");
            }
        });
        mDebugInfoContent = (TextView) findViewById(R.id.tv_debug_info);
        // Lets the debug text scroll, since onStatisticDebugInfo keeps appending to it.
        mDebugInfoContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * Stores the camera preview view and places it according to isSmallRemote. If remoteView is
     * still null, addSingleViewWithFullLayout skips it, so only the local view's container is
     * filled.
     */
    private void attachLocalView(ARTVCView v) {
        LogUtils.d(TAG, "attachLocalView###" + v);
        if (null == v) {
            LogUtils.e(TAG, "attachLocalView v is:" + v);
            return;
        }

        localView = v;
        if (isSmallRemote) {
            LogUtils.d(TAG, "Add localView as big.");
            attachBigViewThenSmallView(localView, remoteView);
        } else {
            LogUtils.d(TAG, "Add localView as small.");
            attachBigViewThenSmallView(remoteView, localView);
        }
    }

    /**
     * Fills the big container first, then the small one. Either argument may be null, in which
     * case that container is left as it was.
     */
    private void attachBigViewThenSmallView(View bigView, View smallView) {
        addSingleViewWithFullLayout(bigContainer, bigView);
        addSingleViewWithFullLayout(smallContainer, smallView);
    }

    /**
     * Stores the remote view and places it in the current arrangement. With the default
     * isSmallRemote=true it is first put small, and then the switch below flips the flag to false.
     * The result is remote big and local small.
     */
    private void attachRemoteView(ARTVCView v) {
        LogUtils.d(TAG, "attachRemoteView###" + v);
        if (null == v) {
            return;
        }
        remoteView = v;
        if (isSmallRemote) {
            LogUtils.d(TAG, "Add remoteView as small.");
            attachBigViewThenSmallView(localView, remoteView);
        } else {
            LogUtils.d(TAG, "Add remoteView as big.");
            attachBigViewThenSmallView(remoteView, localView);
        }
        // Trace for the default case: the attach above gives big=local and small=remote;
        // switchVideoView then sets isSmallRemote=false and rebuilds as big=remote, small=local.
        if (this.isSmallRemote) {
            LogUtils.d(TAG, "Switch to small local view.");
            switchVideoView();
        }
    }

    /**
     * Each container holds exactly one full-size child, because the old content is removed first.
     * A null container or view leaves that container untouched, including its previous child.
     */
    private void addSingleViewWithFullLayout(ViewGroup container, View v) {
        if (container != null && v != null) {
            container.removeAllViews();
            // The media-overlay flag is true only for a view placed in smallContainer. It is reset
            // to false when the same view moves back to the big container.
            if(v instanceof ARTVCView){
                ((ARTVCView) v).setZOrderMediaOverlay(container == smallContainer);
            }
            container.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Clears both panes, flips isSmallRemote and re-adds the two views in the swapped positions. A
     * null view leaves its pane empty, so with no remote view the local view alternates between
     * big and small.
     */
    private void switchVideoView(){
        smallContainer.removeAllViews();
        bigContainer.removeAllViews();
        isSmallRemote = !isSmallRemote;
        if(isSmallRemote){
            addSingleViewWithFullLayout(bigContainer, localView);
            addSingleViewWithFullLayout(smallContainer, remoteView);
        }else{
            addSingleViewWithFullLayout(bigContainer, remoteView);
            addSingleViewWithFullLayout(smallContainer, localView);
        }

    }

    /**
     * Only clicks on the small container swap the views; any other id is ignored.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            if (v.getId() == R.id.small_view) {
                switchVideoView();
            }
        }
    };

    /**
     * Stores the config and initialises RTCUtils with the IM and invite listeners. It then sets a
     * custom server URL when one is given, and installs a fresh TinyRtcListener with a main-looper
     * Handler. If autoPlay is set, it starts the room immediately.
     */
    @Override public void configRoom(RoomConfig roomConfig, LayoutConfig layoutConfig) {
        LogUtils.d(TAG, "configRoom roomConfig=" + roomConfig + ", layoutConfig=" + layoutConfig);
        mRoomConfig = roomConfig;
        RTCUtils.init(getContext(), mRemoteMsgListener, mInviteListener);
        if (!TextUtils.isEmpty(roomConfig.serverUrl)) {
            RTCUtils.setServerUrl(roomConfig.serverUrl);
        }
        // Each configRoom call installs a new TinyRtcListener instance. The Handler passed with it
        // is bound to the main looper.
        RTCUtils.setRtcListenerAndHandler(new TinyRtcListener(), new Handler(Looper.getMainLooper()));
        if (roomConfig.autoPlay) {
            start();
        }

        serverType = roomConfig.isEnvAlipay ? "AliPay" : "AliYun";
    }

    /**
     * Returns "" only when mRoomConfig is null. Otherwise it returns roomId as stored, which may
     * itself be empty or null before onRoomInfo fills it.
     */
    private String getRoomId() {
        if (mRoomConfig != null) {
            return mRoomConfig.roomId;
        }
        return "";
    }

    /**
     * Compresses the bitmap to JPEG on an IO executor and saves it through MultimediaCacheService.
     * It then reports a local image URL to the listener, or code -2 with a message. The listener
     * is called from the executor thread, not the main thread.
     */
    private void saveBitmapToDiskCacheThenReturnAPFilePath(final Bitmap bitmap, final FeedInfo feedInfo,
                                                           final SnapShotListener listener) {
        LogUtils.d(TAG, "saveBitmapToDiskCacheThenReturnAPFilePath### trigger.");
        final TaskScheduleService scheduleService = (TaskScheduleService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
        scheduleService.acquireExecutor(TaskScheduleService.ScheduleType.IO).execute(new Runnable() {
            @Override public void run() {
                LogUtils.d(TAG, "saveBitmapToDiskCacheThenReturnAPFilePath### running.");
                MultimediaCacheService service = (MultimediaCacheService)LauncherApplicationAgent
                        .getInstance().getMicroApplicationContext().findServiceByInterface(MultimediaCacheService.class.getName());
                // Failure values are the defaults. They are replaced only when the cache returns a
                // non-empty path.
                int code = -2;
                String message = "Save snapshot into cache failed.";
                String fileUrl = null;
                try{
                    APCacheSource cacheSource = new APCacheSource();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩到100%
                    cacheSource.type = 1;
                    cacheSource.rawData = baos.toByteArray();
                    cacheSource.bSaveDb = true;
                    APCacheInfo cacheInfo = service.saveIntoCache(cacheSource);
                    LogUtils.d(TAG, "save to cache return :" + cacheInfo);
                    // Success needs both a non-null cache info and a non-empty path. The path is
                    // converted to a local id and then into an "image" resource URL.
                    if (cacheInfo != null && !TextUtils.isEmpty(cacheInfo.path)) {
                        fileUrl = H5ResourceHandlerUtil.localIdToUrl(PathToLocalUtil.encodeToLocalId(cacheInfo.path), "image");
                        message = null;
                        code = 0;
                    }
                } catch (Exception e) {
                    message = "Save snapshot into cache failed.";
                    LogUtils.e(TAG, new Throwable(message));
                }

                LogUtils.d(TAG, "saveBitmapToDiskCacheThenReturnAPFilePath### done.");
                // Runs exactly once per task, on success and on failure. feedInfo is not
                // null-checked here; onSnapShotComplete has already rejected a null or empty feed.
                listener.onSnapshot(code, message, fileUrl, feedInfo.uid, feedInfo.feedId);
            }
        });
    }

    /**
     * Tags the view with an UnsubscribeConfig that holds its feed before attaching it.
     * doRemoveRemoteView uses the tag to unsubscribe, and getRemotViewUid uses it to identify the
     * remote user.
     */
    private void addRemoteView(FeedInfo feedInfo, ARTVCView v) {
        UnsubscribeConfig unsubscribeConfig = new UnsubscribeConfig();
        unsubscribeConfig.feedInfo = feedInfo;
        v.setTag(unsubscribeConfig);
        attachRemoteView(v);
    }

    /**
     * Engine event listener installed by configRoom. As an inner class, it reads and updates the
     * outer view's config, views, quality counters and snapshot listeners.
     */
    class TinyRtcListener implements AlipayRtcEngineEventListener {

        /**
         * A null extra is replaced with an empty bundle so the error keys can always be added. The
         * event goes out as EVENT_ERROR with result -1 and is also reported.
         */
        @Override public void onError(final int errorcode, String errordetail, Bundle extra) {
            LogUtils.e(TAG, "onError errorCode:" + errorcode + " errorMessage:" + errordetail + " extra+" + extra);
            if (extra == null) {
                extra = new Bundle();
            }
            extra.putInt("error", errorcode);
            extra.putString("errorMessage", errordetail);
            sendNativeMessage(101, -1, EVENT_ERROR, extra);
            reportError(errorcode, errordetail);
        }

        /**
         * The server-assigned roomId and token are written back into mRoomConfig. Later getRoomId,
         * inviteUser and reports then use the room that was actually created.
         */
        @Override public void onRoomInfo(RoomInfo roomInfo) {
            LogUtils.i(TAG, "onRoomInfo:" + roomInfo);
            mRoomConfig.roomId = roomInfo.roomId;
            mRoomConfig.token = roomInfo.rtoken;

            resetQualityInfo();

            Bundle extra = new Bundle();
            extra.putString("roomId", roomInfo.roomId);
            extra.putString("token", roomInfo.rtoken);
            sendNativeMessage(101, 0, "roomInfo", extra);
            // Reported only after roomId is stored, so getRoomId returns the new id.
            BehaviorReporter.reportCreateRoom(mAppId, "tinyapp", "0", "success", serviceId, serverType + "", getRoomId());
        }

        /**
         * Passes the engine result through unchanged as the result code. Only 0 is reported as
         * "success"; any other value is reported as "fail".
         */
        @Override public void onEnterRoom(int result) {
            LogUtils.d(TAG, "onEnterRoom result:" + result);

            resetQualityInfo();

            sendNativeMessage(101, result, "enterRoom", null);
            BehaviorReporter.reportJoinRoom(mAppId, "tinyapp", result + "", result == 0 ? "success" : "fail", serviceId, serverType + "", getRoomId());
        }

        /**
         * Starts a new quality window; both room creation and room entry call it. The next leave
         * measures duration and stuck counts from this point.
         */
        private void resetQualityInfo() {
            startTime = System.currentTimeMillis();
            videoPushStuckCount = 0;
            videoReceiveStuckCount = 0;
            isContainVideo = false;
            firstFrameCost = 0;
        }

        /**
         * Emits "leaveRoom" with the engine result, then reports the session quality inside
         * BehaviorReporter.safeRun.
         */
        @Override public void onLeaveRoom(int result) {
            LogUtils.d(TAG, "onLeaveRoom result:" + result);
            sendNativeMessage(101, result, "leaveRoom", null);

            BehaviorReporter.safeRun(new Runnable() {
                @Override
                public void run() {
                    // Example: startTime=1000 and now=61000 gives "60000" ms. When no room info or
                    // entry has ever reset startTime, it stays 0 and "0" is sent.
                    String ret = startTime > 0 ? String.valueOf(System.currentTimeMillis() - startTime) : "0";
                    BehaviorReporter.reportQuality(mAppId, "tinyapp", "0", "success", serviceId, serverType + "",
                            firstFrameCost + "", mRoomConfig.resolution + "", videoPushStuckCount + "", "0", videoReceiveStuckCount + "",
                            "0", ret, mRoomConfig.fps + "", isContainVideo + "", getRoomId());
                }
            });

        }

        /**
         * Unlike onReplyOfInviteNotify, the raw reply code is forwarded as a string, under the
         * event name "onReply" rather than "reply".
         */
        @Override public void onInviteReply(ReplyOfInviteInfo replyOfInviteInfo) {
            LogUtils.d(TAG, "onInviteReply replyOfInviteInfo:" + replyOfInviteInfo);
            Bundle bundle = new Bundle();
            bundle.putString("inviteId", replyOfInviteInfo.inviteeUid);
            bundle.putString("replyType", String.valueOf(replyOfInviteInfo.reply));
            sendNativeMessage(101, 0, "onReply", bundle);
        }

        /**
         * The record CDN URL is passed to the receiver under the key "recordId".
         */
        @Override public void onRecordInfo(String cdnUrl) {
            LogUtils.d(TAG, "onRecordInfo info:" + cdnUrl);
            Bundle bundle = new Bundle();
            bundle.putString("recordId", cdnUrl);
            sendNativeMessage(101, 0, "receiveRecordId", bundle);
        }

        /**
         * The engine supplies the local preview view, which is placed into the layout before the
         * event is sent.
         */
        @Override public void onCameraPreviewInfo(ARTVCView artvcView) {
            LogUtils.d(TAG, "onCameraPreviewInfo artvcView:" + artvcView);
            attachLocalView(artvcView);
            sendNativeMessage(101, 0, "cameraPreviewInfo", null);
        }

        /**
         * The userId key is added only when the configured userID is non-empty; otherwise the
         * bundle is null.
         */
        @Override public void onCameraPreviewFirstFrame() {
            LogUtils.d(TAG, "onCameraPreviewFirstFrame###");

            Bundle bundle = null;
            if (mRoomConfig != null && !TextUtils.isEmpty(mRoomConfig.userID)) {
                bundle = new Bundle();
                bundle.putString("userId", mRoomConfig.userID);
            }

            sendNativeMessage(101, 0, "firstRender", bundle);
        }

        @Override public void onCameraPreviewStop() {
            LogUtils.d(TAG, "onCameraPreviewStop###");

            Bundle bundle = null;
            if (mRoomConfig != null && !TextUtils.isEmpty(mRoomConfig.userID)) {
                bundle = new Bundle();
                bundle.putString("userId", mRoomConfig.userID);
            }

            sendNativeMessage(101, 0, "renderStop", bundle);
        }

        /**
         * On PUBLISH_SUCCESS it applies any pending mute and emits "publishEvent". PUBLISH_FAIL
         * becomes an error event plus a report, and PUBLISH_START records this user's own feed for
         * snapshots.
         */
        @Override
        public void onPublishEvent(PublishConfig publishConfig, final PublishEventCode publishEventCode, String eventDetail,
                                   FeedInfo feedInfo) {
            LogUtils.d(TAG, "onPublishEvent publishVideoSource:" + eventDetail + "publishEventCode:" + publishEventCode + " feedInfo:"
                    + feedInfo);
            if (PublishEventCode.PUBLISH_SUCCESS == publishEventCode) {
                // A mute requested in the config takes effect once publishing succeeds. The flag
                // is then cleared, so later publish successes do not mute again.
                if (mRoomConfig.muted) {
                    LogUtils.d(TAG, "Mute audio when publish success.");
                    RTCUtils.muteAllLocalAudio(true);
                    mRoomConfig.muted = false;
                }
                sendNativeMessage(101, 0, "publishEvent", null);
            } else if (PublishEventCode.PUBLISH_FAIL == publishEventCode) {
                sendNativeMessage(101, -1, EVENT_ERROR, getErrorBundle(eventDetail, PublishEventCode.PUBLISH_FAIL.getVal()));
                reportError(PublishEventCode.PUBLISH_FAIL.getVal(), eventDetail);
            } else if (PublishEventCode.PUBLISH_START == publishEventCode) {
                mSelfFeedInfo = feedInfo;
            }
        }

        @Override public void onUnpublishEvent(UnpublishConfig unpublishVideoSource, PublishEventCode publishEventCode, String eventDetail) {
            LogUtils.d(TAG, "onUnpublishEvent publishVideoSource:" + eventDetail + "publishEventCode:" + publishEventCode + " eventDetail:"
                    + unpublishVideoSource);
            // Only success and failure codes produce events; any other unpublish code is logged
            // only.
            if (PublishEventCode.UNPUBLISH_SUCCESS == publishEventCode) {
                sendNativeMessage(101, 0, "unpublishEvent", null);
            } else if (PublishEventCode.UNPUBLISH_FAIL == publishEventCode) {
                sendNativeMessage(101, -1, EVENT_ERROR, getErrorBundle(eventDetail, PublishEventCode.UNPUBLISH_FAIL.getVal()));
                reportError(PublishEventCode.UNPUBLISH_FAIL.getVal(), eventDetail);
            }
        }

        /**
         * Subscribe success emits "subscribeEvent" and records the first-frame cost. Failure emits
         * an error built from the engine's SUBSCRIBE_FAIL value.
         */
        @Override
        public void onSubscribeEvent(FeedInfo feedInfo, SubscribeEventCode subscribeEventCode, String eventDetail, ARTVCView artvcView) {
            LogUtils.d(TAG, "onSubscribeEvent feedInfo:" + feedInfo + "subscribeEventCode:" + subscribeEventCode + " eventDetail:" + eventDetail
                    + " artvcView:" + artvcView);
            if (SubscribeEventCode.SUBSCRIBE_SUCCESS == subscribeEventCode) {
                sendNativeMessage(101, 0, "subscribeEvent", null);
                // Measured from startTime. onRemoteViewFirstFrame overwrites it if that event
                // arrives afterwards.
                firstFrameCost = System.currentTimeMillis() - startTime;
            } else if (SubscribeEventCode.SUBSCRIBE_FAIL == subscribeEventCode) {
                sendNativeMessage(101, -1, EVENT_ERROR,
                        getErrorBundle(eventDetail, SubscribeEventCode.SUBSCRIBE_FAIL.getVal()));
                reportError(SubscribeEventCode.SUBSCRIBE_FAIL.getVal(), eventDetail);
            }
        }

        @Override public void onUnsubscribeEvent(FeedInfo feedInfo, SubscribeEventCode subscribeEventCode, String eventDetail) {
            LogUtils.d(TAG, "onUnsubscribeEvent feedInfo:" + feedInfo + "subscribeEventCode:" + subscribeEventCode + " eventDetail:" + eventDetail);
            if (SubscribeEventCode.UNSUBSCRIBE_SUCCESS == subscribeEventCode) {
                sendNativeMessage(101, 0, "unsubscribeEvent", null);
            } else if (SubscribeEventCode.UNSUBSCRIBE_FAIL == subscribeEventCode) {
                sendNativeMessage(101, -1, EVENT_ERROR,
                        getErrorBundle(eventDetail, SubscribeEventCode.UNSUBSCRIBE_FAIL.getVal()));
                reportError(SubscribeEventCode.UNSUBSCRIBE_FAIL.getVal(), eventDetail);
            }
        }

        /**
         * parseUsers may return null, for example for an empty list or one with only empty uids.
         * The event is still sent with no data.
         */
        @Override public void onParticipantsEnter(List<ParticipantInfo> list) {
            LogUtils.d(TAG, "onParticipantsEnter list:" + list);
            sendNativeMessage(101, 0, "participantEnter", BeeRtcRoomView.this.parseUsers(list));
        }

        /**
         * Sends the uids under "users" and each leave record converted by fastjson under
         * "leaveInfo". For a null or empty list the bundle stays null.
         */
        @Override public void onParticipantsLeave(List<ParticipantLeaveInfo> list) {
            LogUtils.d(TAG, "onParticipantsLeave list:" + list);
            Bundle bundle = null;
            if (list != null && !list.isEmpty()) {
                try {
                    bundle = new Bundle();
                    ArrayList<String> listData = new ArrayList<String>();
                    JSONArray array = new JSONArray();
                    for (ParticipantLeaveInfo info : list) {
                        listData.add(info.uid);
                        array.add(JSONObject.toJSON(info));
                    }
                    bundle.putStringArrayList("users", listData);
                    bundle.putSerializable("leaveInfo", array);
                } catch (Exception e) {
                    LogUtils.e(TAG, e);
                }
            }

            sendNativeMessage(101, 0, "participantLeave", bundle);
            // Runs on every leave event, whatever users are in the list, and tears down the single
            // remote view.
            doRemoveRemoteView();
        }

        /**
         * The four notify callbacks below only log; they send nothing to the receiver.
         */
        @Override public void onPublishNotify(FeedInfo feedInfo) {
            LogUtils.d(TAG, "onPublishNotify feedInfo:" + feedInfo);
        }

        @Override public void onUnpublishNotify(FeedInfo feedInfo) {
            LogUtils.d(TAG, "onUnpublishNotify feedInfo:" + feedInfo);
        }

        @Override public void onSubscribeNotify(FeedInfo feedInfo, String eventDetail) {
            LogUtils.d(TAG, "onSubscribeNotify feedInfo:" + feedInfo + " subscriberInfo:" + eventDetail);
        }

        @Override public void onUnsubscribeNotify(FeedInfo feedInfo, String eventDetail) {
            LogUtils.d(TAG, "onUnpublishNotify feedInfo:" + feedInfo + " subscriberInfo:" + eventDetail);
        }

        /**
         * Attaches the remote view first, then records timing, then emits "firstRender". With the
         * default arrangement, the remote view ends up in the big pane.
         */
        @Override public void onRemoteViewFirstFrame(FeedInfo feedInfo, ARTVCView artvcView) {
            LogUtils.d(TAG, "onRemoteViewFirstFrame feedInfo:" + feedInfo + ",artvcView = " + artvcView);
            addRemoteView(feedInfo, artvcView);

            // isContainVideo becomes true only here, so the quality report shows whether any
            // remote video frame arrived in this room.
            firstFrameCost = System.currentTimeMillis() - startTime;
            isContainVideo = true;

            Bundle bundle = null;
            if (feedInfo != null && !TextUtils.isEmpty(feedInfo.uid)) {
                bundle = new Bundle();
                bundle.putString("userId", feedInfo.uid);
            }

            sendNativeMessage(101, 0, "firstRender", bundle);
        }

        @Override public void onRemoteViewStop(FeedInfo feedInfo, ARTVCView artvcView) {
            LogUtils.d(TAG, "onRemoteViewStop###" + feedInfo);
            Bundle bundle = null;
            if (feedInfo != null && !TextUtils.isEmpty(feedInfo.uid)) {
                bundle = new Bundle();
                bundle.putString("userId", feedInfo.uid);
            }

            sendNativeMessage(101, 0, "renderStop", bundle);
        }

        @Override public void onCurrentNetworkType(int networkType) {
            LogUtils.d(TAG, "onCurrentNetworkType Type:" + networkType);
            Bundle bundle = new Bundle();
            bundle.putInt("network", networkType);
            sendNativeMessage(101, 0, "networkType", bundle);
        }

        @Override public void onCurrentAudioPlayoutMode(int outMode) {
            LogUtils.d(TAG, "onCurrentAudioPlayoutMode outMode:" + outMode);
            Bundle bundle = new Bundle();
            bundle.putInt("mode", outMode);
            sendNativeMessage(101, 0, "audioPlayoutMode", bundle);
        }

        /**
         * Maps the engine's low-quality flag to "low" or "normal" and sends it as
         * "networkQuality". percentSent is not forwarded.
         */
        @Override public void onBandwidthImportanceChangeNotify(boolean isLowQuality, double percentSent, FeedInfo feedInfo) {
            Bundle bundle = new Bundle();
            bundle.putString("quality", isLowQuality ? "low" : "normal");
            // A feed with an empty uid is treated as the local stream. A null feedInfo counts as
            // not local.
            bundle.putBoolean("isLocal", feedInfo != null && TextUtils.isEmpty(feedInfo.uid));
            sendNativeMessage(101, 0, "networkQuality", bundle);
        }

        /**
         * Matches the result to the listener registered for the same feedId. A null bitmap is
         * reported at once with -2; otherwise the bitmap is saved asynchronously and reported from
         * the IO thread.
         */
        @Override public void onSnapShotComplete(Bitmap bitmap, FeedInfo info) {
            LogUtils.d(TAG, "onSnapShotComplete### bitmap = " + bitmap + "feedInfo = " + info);
            // With no feedId there is no key, so no listener is removed or notified.
            if (info == null || TextUtils.isEmpty(info.feedId)) {
                LogUtils.d(TAG, "onSnapShotComplete### param invalid.");
                return;
            }
            LogUtils.d(TAG, "onSnapShotComplete### feedId = " + info.feedId);
            SnapShotListener listener = mSnapShotListeners.remove(info.feedId);

            if (listener != null) {
                String message = null;
                int code = 0;
                if (bitmap == null) {
                    message = "Snapshot return null.";
                    code = -2;
                    LogUtils.d(TAG, "bitmap null, notify error.");
                    listener.onSnapshot(code, message, null, info.uid, info.feedId);
                } else {
                    saveBitmapToDiskCacheThenReturnAPFilePath(bitmap, info, listener);
                }
            } else {
                LogUtils.d(TAG, "Found no snapshot listener.");
            }
        }

        /**
         * Appends a timestamped line only while the debug panel is visible, so statistics that
         * arrive while the panel is hidden are discarded.
         */
        @Override public void onStatisticDebugInfo(StatisticInfoForDebug statistic, FeedInfo feedInfo) {
            if (mDebugPanel.getVisibility() == View.VISIBLE) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA);
                String time = sdf.format(new Date());
                mDebugInfoContent.append(time + ": FeedInfo : " + feedInfo + "\n" + "StatisticInfoForDebug:" + statistic + "\n");
                LogUtils.d(TAG, "Append debug log.");
            }
        }

        /**
         * Counts stuck samples for the quality report. The fps values arrive as strings, and an
         * empty value or the literal "null" is skipped.
         */
        @Override public void onRealTimeStatisticInfo(RealTimeStatisticReport report, FeedInfo feedInfo) {
            try {
                if (report != null) {
                    if (!TextUtils.isEmpty(report.videoSendFps) && !TextUtils.equals("null", report.videoSendFps)) {
                        float sendFps = Float.valueOf(report.videoSendFps);
                        // Count a stuck sample when the fps falls below 60% of the configured fps.
                        if (sendFps < mRoomConfig.fps * 0.6) {
                            // Example with configured fps 15: the threshold is 9.0, so a sample of
                            // 8.5 counts as stuck and 9.0 does not.
                            videoPushStuckCount++;
                        }
                    }

                    if (!TextUtils.isEmpty(report.videoRecvFps) && !TextUtils.equals("null", report.videoRecvFps)) {
                        float recvFps = Float.valueOf(report.videoRecvFps);
                        if (recvFps < mRoomConfig.fps * 0.6) {
                            videoReceiveStuckCount++;
                        }
                    }
                }
            } catch (Exception e){
                LogUtils.e(TAG, e);
            }
        }
    }

    /**
     * Collects the non-empty uids into a "users" list. Example: uids ["a", ""] give ["a"]. It
     * returns null for a null or empty input, or when every uid is empty.
     */
    private Bundle parseUsers(List<ParticipantInfo> users) {
        if (users == null || users.isEmpty()) {
            return null;
        }

        ArrayList<String> listData = new ArrayList<String>();
        for (ParticipantInfo info : users) {
            if (!TextUtils.isEmpty(info.uid)) {
                listData.add(info.uid);
            }
        }

        if (!listData.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("users", listData);
            return bundle;
        }

        return null;
    }

    /**
     * Sends one error report tagged with this view's app id, serviceId, server type and current
     * room id.
     */
    private void reportError(int code, String msg) {
        BehaviorReporter.reportError(mAppId, "tinyapp", code + "", msg, serviceId, serverType + "", getRoomId());
    }

    /**
     * The message is stored under both "errorMessage" and "desc", next to the numeric code under
     * "error".
     */
    private Bundle getErrorBundle(String msg, int code) {
        Bundle errorExtra = new Bundle();
        errorExtra.putInt("error", code);
        errorExtra.putString("errorMessage", msg);
        errorExtra.putString("desc", msg);
        return errorExtra;
    }

    /**
     * Unsubscribes the tagged feed and detaches the remote view, first restoring the default
     * arrangement if the remote view was big. Without a tagged remote view it does nothing.
     */
    private void doRemoveRemoteView() {
        LogUtils.d(TAG, "doRemoveRemoteView### view = " + remoteView);
        if (remoteView != null && remoteView.getTag() instanceof UnsubscribeConfig) {
            RTCUtils.unSubscribe((UnsubscribeConfig) remoteView.getTag());

            if (isSmallRemote == false) {
                // Move remote view back into the small container.
                switchVideoView();
            }
            // Remove remote view from small container.
            if (remoteView.getParent() instanceof ViewGroup){
                ((ViewGroup)remoteView.getParent()).removeView(remoteView);
                LogUtils.d(TAG, "Remove remote view " + remoteView);
            }
            // After this, isSmallRemote is true again. The next remote first frame therefore
            // repeats the attach-then-switch sequence and ends up in the big pane.
            remoteView = null;
        }
    }

    /**
     * Creation parameters use the fixed business name "tinyapp", the app id as sub-business, and
     * the configured user and signature. The record flag is passed in extraInfo.
     */
    private CreateRoomParams buildCreateRoomParams() {
        CreateRoomParams createRoomParams = new CreateRoomParams();
        createRoomParams.bizName = "tinyapp";
        createRoomParams.subBiz = mAppId;
        createRoomParams.uid = mRoomConfig.userID;
        createRoomParams.signature = mRoomConfig.signature;
        createRoomParams.type = 2;
        createRoomParams.extraInfo = new JSONObject();
        createRoomParams.extraInfo.put("defaultRecord", mRoomConfig.record);
        return createRoomParams;
    }

    /**
     * Builds the join request from the config, including the roomId and token that onRoomInfo may
     * have filled. envType is 0 when isEnvAlipay is set and 1 otherwise.
     */
    private JoinRoomParams buildJoinRoomParams() {
        JoinRoomParams joinRoomParams = new JoinRoomParams();
        joinRoomParams.bizName = "tinyapp";
        joinRoomParams.subBiz = mAppId;
        joinRoomParams.uid = mRoomConfig.userID;
        joinRoomParams.signature = mRoomConfig.signature;
        joinRoomParams.roomId = mRoomConfig.roomId;
        joinRoomParams.rtoken = mRoomConfig.token;
        joinRoomParams.envType = mRoomConfig.isEnvAlipay ? 0 : 1;
        joinRoomParams.extraInfo = new JSONObject();
        joinRoomParams.extraInfo.put("defaultRecord", mRoomConfig.record);
        // putAll runs after defaultRecord is set, so a "defaultRecord" key in the config's
        // extraInfo replaces the value from mRoomConfig.record.
        if (mRoomConfig.extraInfo != null) {
            joinRoomParams.extraInfo.putAll(mRoomConfig.extraInfo);
        }
        LogUtils.d(TAG, "JoinRoomParam extra = " + joinRoomParams.extraInfo);
        return joinRoomParams;
    }

    /**
     * Optionally starts the camera preview, registers the publish settings and turns on automatic
     * publish and subscribe. It then either creates a room or joins one.
     */
    @Override public void start() {
        LogUtils.d(TAG, "start###");
        if(this.mRoomConfig.enableCamera){
            LogUtils.d(TAG, "Enable camera.");
            RTCUtils.startCameraPreview();
        }
        RTCUtils.configAutoPublish(buildPublishConfig());
        RTCUtils.setAutoPublishSubscribe(true, true);

        // A new room is created only when roomId is empty and isEnvAlipay is set. Example: an
        // empty roomId with isEnvAlipay false still goes to joinRoom, with an empty roomId.
        if (TextUtils.isEmpty(mRoomConfig.roomId) && mRoomConfig.isEnvAlipay) {
            // createRoom when roomId is empty
            RTCUtils.createRoom(buildCreateRoomParams());
        } else {
            // joinRoom
            RTCUtils.joinRoom(buildJoinRoomParams());
        }

    }

    /**
     * Builds a custom video profile from the configured fps and bitrate range, and maps the
     * resolution index to portrait dimensions.
     */
    private PublishConfig buildPublishConfig() {
        final PublishConfig config = new PublishConfig();
        config.videoProfile = VideoProfile.PROFILE_CUSTOM;
        config.videoCustomFps = mRoomConfig.fps;
        config.videoCustomMinBitrate = mRoomConfig.minBitrate;
        config.videoCustomMaxBitrate = mRoomConfig.maxBitrate;
        // Index 0 gives 360x640, 1 gives 540x960 and 2 gives 720x1280. Any other value, for
        // example 5, logs a warning and falls back to 360x640.
        switch (mRoomConfig.resolution) {
        case 0:
            config.videoCustomWidth = 360;
            config.videoCustomHeight = 640;
            break;
        case 1:
            config.videoCustomWidth = 540;
            config.videoCustomHeight = 960;
            break;
        case 2:
            config.videoCustomWidth = 720;
            config.videoCustomHeight = 1280;
            break;
        default:
            LogUtils.w(TAG, "Resolution invalid, set to default 360P. input = " + mRoomConfig.resolution);
            config.videoCustomWidth = 360;
            config.videoCustomHeight = 640;
            break;
        }
        return config;
    }

    /**
     * Stops the preview, then leaves the room. The engine's onLeaveRoom then emits "leaveRoom" and
     * sends the quality report.
     */
    @Override public void stop() {
        RTCUtils.stopCameraPreview();
        RTCUtils.leaveRoom();
    }

    @Override public void mute(boolean muted) {
        RTCUtils.muteAllLocalAudio(muted);
    }

    @Override public void switchCamera() {
        RTCUtils.switchCamera();
    }

    /**
     * Mode 2 turns the speaker on and mode 1 turns it off; any other value is only logged.
     */
    @Override public void setAudioMode(int audioMode) {
        if (2 == audioMode) {
            RTCUtils.enableSpeaker(true);
        } else if (1 == audioMode) {
            RTCUtils.enableSpeaker(false);
        } else {
            LogUtils.w(TAG, "setAudioMode invalid Mode:" + audioMode);
        }
    }

    /**
     * Both are assigned in initViews. enableDebug shows the panel, and the close button hides it
     * and clears the text.
     */
    private View mDebugPanel;
    private TextView mDebugInfoContent;

    @Override public void enableDebug() {
        mDebugPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Destroys the engine and drops pending send and invite listeners. Results that arrive later
     * find no entry and are only logged.
     */
    @Override public void destroy() {
        RTCUtils.destroy();
        mMessageSenderRecorder.clear();
        mInviteUserRecorder.clear();
    }

    /**
     * Must run before start for the app id to reach the create and join parameters and the
     * reports. appName is later used as the invite title.
     */
    @Override public void setAppInfo(String appId, String appVersion, String appName) {
        mAppId = appId;
        mAppName = appName;
        mReportObj.sourceAppId = appId;
        mReportObj.sourceAppVersion = appVersion;
    }

    @Override public void setMessageReceiver(INativeMessageReceiver receiver) {
        mMessageReceiver = receiver;
    }

    /**
     * The listener is registered before sending, so a result that arrives immediately can already
     * find it. A second registration under the same msgId replaces the first listener.
     */
    @Override public void sendMessage(List<String> users, String message, MessageSendResultListener sendResultListener) {
        Msg4Send msg4Send = new Msg4Send();
        msg4Send.users = users;
        msg4Send.msg = message;
        mMessageSenderRecorder.put(msg4Send.msgId, sendResultListener);
        RTCUtils.sendMessage(msg4Send);
    }

    /**
     * Adds content, title, url and roomType to the caller's inviteParams, which must be non-null,
     * and sends the invite. If a listener is given, it is stored under the returned task id.
     */
    @Override
    public void inviteUser(String inviteId, String content, int remindMode, int roomType, String inviteUrl, JSONObject inviteParams,
                           InviteUserListener listener) {
        // Without a room id, nothing is sent. The listener, if any, receives code -1 with null
        // task id and message straight away.
        if (TextUtils.isEmpty(mRoomConfig.roomId)) {
            LogUtils.e(TAG, "inviteUser, roomId is empty!");
            if (listener != null) {
                listener.onInviteUserResponse(null, -1, null);
            }
            return;
        }

        inviteParams.put("content", content);
        inviteParams.put("title", mAppName);
        inviteParams.put("url", inviteUrl);
        inviteParams.put("roomType", roomType);

        // Without a listener, the response is not tracked, and onInviteResponse later logs that no
        // task id was found.
        String taskId = RTCUtils.inviteUser(inviteId, remindMode, roomType, inviteParams);
        if (listener != null) {
            if (TextUtils.isEmpty(taskId)) {
                taskId = "DEFAULT_TASK_ID";
            }
            mInviteUserRecorder.put(taskId, listener);
        }
    }

    /**
     * Snapshots the feed named by uid and feedId, or this user's published feed when either is
     * empty. The listener is called later from onSnapShotComplete, or at once with -1 when there
     * is no target feed.
     */
    @Override public void snapshot(String uid, String feedId, final SnapShotListener listener) {
        LogUtils.d(TAG, "snapshot### uid = " + uid + ",feedId = " + feedId + " ,listener = " + listener);
        if (listener == null) {
            LogUtils.d(TAG, "snapshot called,listener null,ignore.");
            return;
        }

        // mSelfFeedInfo is set only after PUBLISH_START. Before publishing starts, a call without
        // both ids takes the -1 path.
        FeedInfo feedInfo = mSelfFeedInfo;
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(feedId)) {
            feedInfo = new FeedInfo();
            feedInfo.uid = uid;
            feedInfo.feedId = feedId;
        }

        if (feedInfo != null) {
            // A second request for the same feedId, made before the first completes, replaces the
            // earlier listener, which is then never called.
            mSnapShotListeners.put(feedInfo.feedId, listener);
            RTCUtils.takeSnapshot(feedInfo);
        } else {
            LogUtils.d(TAG, "snapshot called, feedInfo null,ignore.");
            listener.onSnapshot(-1, "Invalid uid and feedId to snapshot.", null, null, null);
        }
    }

    /**
     * Brings the view for the given uid into the big pane. The local view is matched by the
     * configured userID and the remote view by the uid in its tag. If the view is already big, it
     * reports success without switching.
     */
    @Override
    public void switchMainWindow(String uid, H5BridgeContext bridgeContext) {
        // The local check runs first, so a uid that matches both views selects the local view.
        if (localView != null && TextUtils.equals(uid, mRoomConfig.userID)) {
            if (bigContainer.getChildAt(0) != localView) {
                LogUtils.d(TAG, "Set localView as big.");
                switchVideoView();
            } else {
                LogUtils.d(TAG, "LocalView is big, directly return success.");
            }
            bridgeContext.sendSuccess();
        } else if (remoteView != null && TextUtils.equals(uid, getRemotViewUid())) {
            if (bigContainer.getChildAt(0) != remoteView) {
                LogUtils.d(TAG, "Set remoteView as big.");
                switchVideoView();
            } else {
                LogUtils.d(TAG, "RemoteView is big, directly return success.");
            }
            bridgeContext.sendSuccess();
        } else {
            // Sent when neither view exists or matches the uid. The error code is the ordinal of
            // H5Event.Error.INVALID_PARAM.
            bridgeContext.sendError(H5Event.Error.INVALID_PARAM.ordinal(), "showPreView param invalid(No target view found.).");
        }
    }

    /**
     * Returns the uid from the remote view's UnsubscribeConfig tag, or null when there is no
     * remote view, no such tag or no feed in it.
     */
    private String getRemotViewUid() {
        String ret = null;
        if (remoteView != null && remoteView.getTag() instanceof UnsubscribeConfig && ((UnsubscribeConfig) remoteView.getTag()).feedInfo != null) {
            ret = ((UnsubscribeConfig) remoteView.getTag()).feedInfo.uid;
        }
        return ret;
    }

    /**
     * Reads the receiver once into a local variable, so the null check and the call use the same
     * reference even if setMessageReceiver runs in between.
     */
    private void sendNativeMessage(int calbackCode, int resultCode, String eventType, Bundle data) {
        INativeMessageReceiver receiver = mMessageReceiver;
        if (receiver != null) {
            receiver.onReceivedNativeMessage(calbackCode, resultCode, eventType, data);
        }
    }

    @Override public Object getViewTag() {
        return this.getTag();
    }

    @Override public void setViewTag(Object tag) {
        this.setTag(tag);
    }

    @Override public void setPusherWrapper(ViewGroup pusherWrapper) {

    }

    @Override public ViewGroup getPlayerWrapper(String uid) {
        return null;
    }

}
