/*
 * Drives a real-time audio/video room through RTCUtils and passes engine events to the registered
 * INativeMessageReceiver as messages with request code 101, a result code, an action name and an
 * optional Bundle. configRoom stores the RoomConfig, registers the engine, IM and invite
 * listeners, and calls start when autoPlay is set. start turns on camera preview, sets auto
 * publish/subscribe, and then creates or joins a room. Engine callbacks place local and remote
 * ARTVCView instances into wrapper ViewGroups, update quality counters that are reset on each room
 * entry, and send reports to BehaviorReporter. Callers waiting on sent messages, invitations and
 * snapshots are kept in maps keyed by message id, task id and feed id, and each entry is removed
 * when its result arrives.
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
import com.alipay.mobile.artvc.constants.PublishAudioSource;
import com.alipay.mobile.artvc.constants.PublishEventCode;
import com.alipay.mobile.artvc.constants.PublishVideoSource;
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
import com.alipay.mobile.nebula.resourcehandler.H5ResourceHandlerUtil;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class PusherManagerView extends FrameLayout implements IRtcRoomView {

    private static final String TAG = "PusherManagerView";
    /*错误事件*/
    private static final String EVENT_ERROR = "error";

    /**
     * Each of the three constructors calls initViews, so mDebugPanel and mDebugInfoContent are set
     * by the time construction ends; enableDebug and onStatisticDebugInfo dereference them without
     * null checks.
     */
    public PusherManagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public PusherManagerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initViews(context);
    }

    public PusherManagerView(Context context) {
        super(context, null);
        initViews(context);
    }

    /**
     * Sent as subBiz in create and join params and passed to every BehaviorReporter call; it stays
     * null until setAppInfo runs.
     */
    private String mAppId;
    private String mAppName;
    /**
     * Only written in setAppInfo within this class.
     */
    private RtcReportObj mReportObj = new RtcReportObj();
    /**
     * Holds the local camera preview; while it is null, attachLocalView only logs.
     */
    private ViewGroup mPusherWrapper;
    /**
     * While this is null, sendNativeMessage drops every event.
     */
    private INativeMessageReceiver mMessageReceiver;
    /**
     * The default instance is replaced in configRoom, and onRoomInfo writes roomId and token back
     * into it. Later calls to buildJoinRoomParams, inviteUser and getRoomId therefore see the
     * server-assigned room.
     */
    private RoomConfig mRoomConfig = new RoomConfig();
    /**
     * Set on PUBLISH_START and read by snapshot when uid and feedId are both empty; before
     * publishing starts it is null, so a self snapshot fails with -1.
     */
    private FeedInfo mSelfFeedInfo;
    /**
     * Keyed by the Msg4Send msgId. onMsgSend removes the entry, and destroy clears the map.
     */
    private Map<Long, MessageSendResultListener> mMessageSenderRecorder = new HashMap<>();
    /**
     * Keyed by the task id returned from inviteUser, or "DEFAULT_TASK_ID" when that id is empty.
     * Two pending invites without task ids share one key, and the later listener replaces the
     * earlier one.
     */
    private Map<String, InviteUserListener> mInviteUserRecorder = new HashMap<>();
    /**
     * Keyed by feedId, so a second snapshot of the same feed before the first completes replaces
     * the first listener.
     */
    private Map<String,SnapShotListener> mSnapShotListeners = new HashMap<>();
    /**
     * Keys are either "uid|feedId" (from attachRemoteView) or a bare uid (from getPlayerWrapper).
     * LinkedHashMap keeps insertion order when doRemoveRemoteViews walks it.
     */
    private Map<String,ViewGroup> mPlayerWrappers = new LinkedHashMap<>();
    private View mDebugPanel;
    private TextView mDebugInfoContent;
    /**
     * A random UUID per view instance that tags every behavior report; it stays null if generation
     * throws.
     */
    private String serviceId;
    /**
     * Set by resetQualityInfo and used as the base for firstFrameCost and for the session duration
     * reported on leave.
     */
    private long startTime;
    /**
     * Counts statistic reports whose send fps fell below 60% of the configured fps; reset on each
     * room entry.
     */
    private int videoPushStuckCount;
    private int videoReceiveStuckCount;
    /**
     * Milliseconds from the last resetQualityInfo to the most recent subscribe success or remote
     * first frame.
     */
    private long firstFrameCost;
    private boolean isContainVideo;
    /**
     * Set at the end of configRoom to "AliPay" or "AliYun" from isEnvAlipay and passed as a string
     * in every report.
     */
    private String serverType;

    private void initViews(Context context) {

        try{
            // A failure here is only logged, and serviceId is left null.
            serviceId = UUID.randomUUID().toString();
        }catch (Throwable ex){
            LogUtils.e(TAG,ex);
        }

        // Inflating with this view as root adds the layout's children directly under this
        // FrameLayout, so the findViewById calls below can resolve them.
        LayoutInflater.from(context).inflate(R.layout.layout_bee_rtc_room, this);

        mDebugPanel = findViewById(R.id.fl_debug_panel);
        // Closing the panel also clears the log, so reopening it with enableDebug starts from an
        // empty text.
        findViewById(R.id.tv_close_debug_panel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDebugPanel.setVisibility(View.GONE);
                mDebugInfoContent.setText("");
            }
        });

        mDebugInfoContent = (TextView)findViewById(R.id.tv_debug_info);
        // Lets the log TextView scroll as onStatisticDebugInfo keeps appending lines.
        mDebugInfoContent.setMovementMethod(ScrollingMovementMethod.getInstance());


    }

    /**
     * Called from onCameraPreviewInfo. Clearing the wrapper first keeps exactly one preview in it,
     * so a repeated preview callback replaces the old view instead of stacking another one.
     */
    private void attachLocalView(ARTVCView localView){
        LogUtils.debug(TAG,"attachLocalView### " + localView);
        if (null != mPusherWrapper) {
            LogUtils.debug(TAG,"Do attach localView to " + mPusherWrapper);
            // Add pusher view to viewgroup
            mPusherWrapper.removeAllViews();
            mPusherWrapper.addView(localView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Picks the wrapper in this order: the "uid|feedId" entry, then a bare uid entry pre-created
     * by getPlayerWrapper, then a new FrameLayout stored under "uid|feedId". For example, uid "u1"
     * and feed "f2" look up "u1|f2" first and then "u1". A newly created wrapper is only put in
     * the map; no parent is added for it here.
     */
    private void attachRemoteView(ARTVCView remoteView,String uid,String feedId){
        LogUtils.debug(TAG,"attachRemoteView###" + "remoteView = " + remoteView + ",uid = "+ uid + ", feedId = " + feedId);

        String wrapperId = uid + "|" + feedId;
        ViewGroup wrapper = mPlayerWrappers.get(wrapperId);
        if(null == wrapper){
            wrapper = mPlayerWrappers.get(uid);
        }
        if(null == wrapper){
            LogUtils.debug(TAG,"No remoteView wrapper found, create one");
            wrapper = new FrameLayout(getContext());
            wrapper.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            mPlayerWrappers.put(wrapperId,wrapper);
        }
        // Existing children are not removed first, so a wrapper reused under the same key can hold
        // several remote views.
        wrapper.addView(remoteView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        LogUtils.debug(TAG,"Do attach remoteView " + remoteView + " to " + wrapper);

        // type 1 marks an attach. doRemoveRemoteViews sends type 0 under the same code 1033, so H5
        // can tell the two apart by this field.
        Bundle extData = new Bundle();
        extData.putInt("type",1);
        extData.putString("userId",uid);
        extData.putString("feedId",feedId);
        sendNativeMessage(101, 1033, "attachRemoteView", extData);
    }

    @Override
    public void configRoom(RoomConfig roomConfig, LayoutConfig layoutConfig) {
        LogUtils.d(TAG, "configRoom roomConfig=" + roomConfig + ", layoutConfig=" + layoutConfig);
        this.mRoomConfig = roomConfig;
        RTCUtils.init(getContext(), mRemoteMsgListener,mInviteListener);
        if (!TextUtils.isEmpty(roomConfig.serverUrl)) {
            RTCUtils.setServerUrl(roomConfig.serverUrl);
        }
        RTCUtils.setRtcListenerAndHandler(new TinyRtcListener(), new Handler(Looper.getMainLooper()));

        // With autoPlay, start runs immediately using the config just stored, before serverType is
        // assigned on the next line.
        if (roomConfig.autoPlay) {
            start();
        }
        serverType = roomConfig.isEnvAlipay ? "AliPay" : "AliYun";
    }

    private String getRoomId(){
        // Returns an empty string only when the config is null; a config with no roomId yields
        // null.
        return mRoomConfig != null ? mRoomConfig.roomId : "";
    }

    /**
     * Writes the user id into the bundle under "usrId". It takes the feed's uid, and only when
     * that is empty falls back to the configured userID, which is the local user's. For example, a
     * feed with uid "" and config userID "me" gives usrId "me". When both are empty, the key is
     * left out.
     */
    private void parseUserId(FeedInfo feedInfo, Bundle extData){

        String userId = feedInfo.uid;
        if (TextUtils.isEmpty(userId)) {
            if(mRoomConfig != null && !TextUtils.isEmpty(mRoomConfig.userID)){
                userId = mRoomConfig.userID;
            }else{
                LogUtils.debug(TAG, "Failed to get self userId.");
            }
        } else {
            LogUtils.debug(TAG, "Feed uid null, is self situation.");
        }

        if (!TextUtils.isEmpty(userId)) {
            extData.putString("usrId", userId);
        } else {
            LogUtils.debug(TAG, "onBandwidthImportanceChangeNotify### userId null!");
        }
    }

    /**
     * Maps a small set of engine error codes onto the codes sent to H5 and reports; any other code
     * passes through unchanged. For example, -104 becomes -1300, -116 becomes -14001, and -200
     * stays -200.
     */
    private int covertErrorCode(int originRtcCode){
        int finalErrorCode;
        switch (originRtcCode){
            case -104:finalErrorCode = -1300;break;
            case -105:finalErrorCode = -1301;break;
            case -1007:finalErrorCode = -1302;break;
            case -1008:finalErrorCode = -1303;break;
            case -115:finalErrorCode = -14002;break;
            case -116:finalErrorCode = -14001;break;
            default:finalErrorCode = originRtcCode;
        }
        LogUtils.debug(TAG,"covertErrorCode### from " + originRtcCode + ",to" + finalErrorCode);

        return finalErrorCode;
    }

    /**
     * Runs on the IO executor from TaskScheduleService. It compresses the bitmap to JPEG at
     * quality 100, saves it into the multimedia cache with a database record, and turns the cache
     * path into an image URL. The listener is called on that executor thread with code 0 and the
     * URL, or with -2 and a message.
     */
    private void saveBitmapToDiskCacheThenReturnAPFilePath(final Bitmap bitmap, final FeedInfo snapshotFeedInfo, final SnapShotListener listener){
        LogUtils.d(TAG,"saveBitmapToDiskCacheThenReturnAPFilePath### trigger.");
        TaskScheduleService taskScheduleService = ((TaskScheduleService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName()));
        taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.IO).execute(new Runnable() {
            @Override
            public void run() {
                String finalFilePath = null;
                // These failure defaults stay when the cache returns null or an empty path, so
                // that case also reports -2 without throwing.
                int finalErrorCode = -2;
                String errorMsg = "Save snapshot into cache failed.";
                LogUtils.d(TAG,"saveBitmapToDiskCacheThenReturnAPFilePath### running.");
                MultimediaCacheService cacheService = (MultimediaCacheService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(MultimediaCacheService.class.getName());
                try{
                    APCacheSource apCacheSource = new APCacheSource();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    apCacheSource.type = 1;
                    apCacheSource.rawData = baos.toByteArray();
                    //保存到数据库
                    apCacheSource.bSaveDb = true;
                    APCacheInfo apCacheInfo = cacheService.saveIntoCache(apCacheSource);
                    LogUtils.d(TAG,"save to cache return :" + apCacheInfo);
                    if(null != apCacheInfo && !TextUtils.isEmpty(apCacheInfo.path)){
                        // The cache path is first encoded as a local id, and that id is then
                        // turned into an "image" resource URL for H5.
                        finalFilePath = PathToLocalUtil.encodeToLocalId(apCacheInfo.path);
                        finalFilePath = H5ResourceHandlerUtil.localIdToUrl(finalFilePath, "image");
                        finalErrorCode = 0;
                        errorMsg = null;
                    }
                }catch (Exception ex){
                    LogUtils.e(TAG,new Throwable("Save snapshot into cache failed."));
                    errorMsg = "Save snapshot into cache failed.";
                    finalFilePath = null;
                    finalErrorCode = -2;
                }
                LogUtils.d(TAG,"saveBitmapToDiskCacheThenReturnAPFilePath### done.");
                listener.onSnapshot(finalErrorCode,errorMsg,finalFilePath,snapshotFeedInfo.uid,snapshotFeedInfo.feedId);
            }
        });
    }

    /**
     * The view's tag carries an UnsubscribeConfig for this feed, so any code holding the ARTVCView
     * can tell which feed it belongs to; the view is then placed through attachRemoteView.
     */
    private void addRemoteView(FeedInfo feedInfo, ARTVCView artvcView){
        UnsubscribeConfig unsubscribeConfig = new UnsubscribeConfig();
        unsubscribeConfig.feedInfo = feedInfo;
        artvcView.setTag(unsubscribeConfig);
        attachRemoteView(artvcView,feedInfo.uid,feedInfo.feedId);
    }

    /**
     * RTC引擎事件监听
     */
    class TinyRtcListener implements AlipayRtcEngineEventListener {

        /**
         * errorCode 错误code
         * errorStr 错误描述
         * extraInfo 额外信息
         */
        @Override
        public void onError(int errorCode, String errorStr, Bundle extraInfo) {
            LogUtils.e(TAG, "onError errorCode:" + errorCode + " errorMessage:" + errorStr + " extra+" + extraInfo);
            // The engine may pass null extras; a fresh Bundle is created so the error fields can
            // still be added.
            if (null == extraInfo) {
                extraInfo = new Bundle();
            }
            // The converted code, not the raw engine code, goes to both H5 and the error report.
            int finalErrorCode = covertErrorCode(errorCode);
            extraInfo.putInt("error", finalErrorCode);
            extraInfo.putString("errorMessage", errorStr);
            sendNativeMessage(101, -1, EVENT_ERROR, extraInfo);
            reportError(finalErrorCode,errorStr);
        }

        /*
        返回room信息，房间号和token,创建房间自动触发
        */
        @Override
        public void onRoomInfo(RoomInfo roomInfo) {
            LogUtils.i(TAG, "onRoomInfo:" + roomInfo);
            // Storing roomId and token here lets later joins and inviteUser use the
            // server-assigned room; inviteUser refuses to run while roomId is empty.
            mRoomConfig.roomId = roomInfo.roomId;
            mRoomConfig.token = roomInfo.rtoken;
            //每次进入房间或者创建房间，状态都要重置
            resetQualityInfo();

            Bundle bundle = new Bundle();
            bundle.putString("roomId", roomInfo.roomId);
            bundle.putString("token", roomInfo.rtoken);
            sendNativeMessage(101, 1020, "roomInfo", bundle);
            // getRoomId already returns the new roomId here because it was assigned above.
            BehaviorReporter.reportCreateRoom(mAppId,"tinyapp","0","success",serviceId,""+serverType,getRoomId());
        }

        @Override
        public void onEnterRoom(int resultCode) {
            LogUtils.d(TAG, "onEnterRoom result:" + resultCode);
            //每次进入房间或者创建房间，状态都要重置
            resetQualityInfo();
            // Only a zero result sends the 1018 enterRoom message, but the join report is sent for
            // every result, tagged "success" or "fail".
            if (resultCode == 0) {
                sendNativeMessage(101, 1018, "enterRoom", null);
            }
            BehaviorReporter.reportJoinRoom(mAppId,"tinyapp",""+resultCode,resultCode == 0 ? "success" : "fail",serviceId,""+serverType,getRoomId());
        }

        @Override
        public void onLeaveRoom(int resultCode) {
            LogUtils.d(TAG, "onLeaveRoom result:" + resultCode);
            // The leave result code itself is forwarded as the message code.
            sendNativeMessage(101, resultCode, "leaveRoom", null);
            BehaviorReporter.safeRun(new Runnable() {
                @Override
                public void run() {
                    // Reports duration "0" when startTime was never set by resetQualityInfo;
                    // otherwise it reports the milliseconds since the last room entry.
                    String duration = startTime > 0 ? String.valueOf(System.currentTimeMillis() - startTime) : "0";
                    BehaviorReporter.reportQuality(mAppId, "tinyapp", "0", "success", serviceId, ""+serverType, ""+firstFrameCost,""+ mRoomConfig.resolution,
                            ""+videoPushStuckCount, "0", ""+videoReceiveStuckCount, "0", duration,""+mRoomConfig.fps,""+isContainVideo,getRoomId());
                }
            });
        }

        /*
        接收房间内其他成员的回复
        */
        @Override
        public void onInviteReply(ReplyOfInviteInfo replyOfInviteInfo) {
            LogUtils.d(TAG, "onInviteReply replyOfInviteInfo:" + replyOfInviteInfo);
            Bundle bundle = new Bundle();
            // The invitee uid goes out under "inviteId", and the raw reply number is sent as a
            // string, unlike onReplyOfInviteNotify, which maps reply values.
            bundle.putString("inviteId", replyOfInviteInfo.inviteeUid);
            bundle.putString("replyType", String.valueOf(replyOfInviteInfo.reply));
            sendNativeMessage(101, 0, "onReply", bundle);
        }

        /*
            接收服务端的录制任务id
        */
        @Override
        public void onRecordInfo(String recordId) {
            LogUtils.d(TAG, "onRecordInfo info:" + recordId);
            Bundle bundle = new Bundle();
            bundle.putString("recordId",recordId);
            sendNativeMessage(101, 3001, "receiveRecordId",bundle);
        }

        /*
        收到本地camera渲染完成通知
        */
        @Override
        public void onCameraPreviewInfo(ARTVCView artvcView) {
            LogUtils.d(TAG, "onCameraPreviewInfo artvcView:" + artvcView);
            // Places the preview into the pusher wrapper before telling H5, so the view is present
            // when H5 handles "cameraPreviewInfo".
            attachLocalView(artvcView);
            sendNativeMessage(101, 0, "cameraPreviewInfo", null);
        }

        /*
        本地视频帧首帧渲染通知
        */
        @Override
        public void onCameraPreviewFirstFrame() {
            LogUtils.d(TAG, "onCameraPreviewFirstFrame###");
            Bundle extData = null;
            // userId is attached only when a user id is configured; otherwise the message carries
            // a null bundle.
            if(null != mRoomConfig && !TextUtils.isEmpty(mRoomConfig.userID)){
                extData = new Bundle();
                extData.putString("userId",mRoomConfig.userID);
            }
            sendNativeMessage(101, 2003, "firstRender",extData);
        }

        @Override
        //停止本地视频帧渲染通知
        public void onCameraPreviewStop() {
            LogUtils.d(TAG, "onCameraPreviewStop###");
            Bundle extData = null;
            if(null != mRoomConfig && !TextUtils.isEmpty(mRoomConfig.userID)){
                extData = new Bundle();
                extData.putString("userId",mRoomConfig.userID);
            }
            sendNativeMessage(101, 0, "renderStop", extData);
        }

        /*
        本端推流事件通知
        */
        @Override
        public void onPublishEvent(PublishConfig publishConfig, PublishEventCode publishEventCode, String eventDetail, FeedInfo feedInfo) {
            LogUtils.d(TAG, "onPublishEvent publishVideoSource:" + eventDetail +
                    "publishEventCode:" + publishEventCode + " feedInfo:" + feedInfo);
            // PUBLISH_START only records the local feed for later self snapshots and sends
            // nothing; publish event codes outside these three branches are ignored.
            if (PublishEventCode.PUBLISH_SUCCESS == publishEventCode) {
                sendNativeMessage(101, 0, "publishEvent", null);
            } else if (PublishEventCode.PUBLISH_FAIL == publishEventCode) {
                sendNativeMessage(101, -1, "error", getErrorBundle(eventDetail,PublishEventCode.PUBLISH_FAIL.getVal()));
                reportError(PublishEventCode.PUBLISH_FAIL.getVal(),eventDetail);
            } else if (PublishEventCode.PUBLISH_START == publishEventCode) {
                mSelfFeedInfo = feedInfo;
            }
        }

        @Override
        public void onUnpublishEvent(UnpublishConfig unpublishConfig, PublishEventCode unpublishEventCode, String eventDetail) {
            LogUtils.d(TAG, "onUnpublishEvent publishVideoSource:" + eventDetail +
                    "publishEventCode:" + unpublishEventCode + " eventDetail:" + unpublishConfig);
            if (PublishEventCode.UNPUBLISH_SUCCESS == unpublishEventCode) {
                sendNativeMessage(101, 0, "unpublishEvent", null);
            } else if (PublishEventCode.UNPUBLISH_FAIL == unpublishEventCode) {
                sendNativeMessage(101, -1, "error", getErrorBundle(eventDetail,PublishEventCode.UNPUBLISH_FAIL.getVal()));
                reportError(PublishEventCode.UNPUBLISH_FAIL.getVal(),eventDetail);
            }
        }

        @Override
        public void onSubscribeEvent(FeedInfo feedInfo, SubscribeEventCode subscribeEventCode, String eventDetail, ARTVCView artvcView) {
            LogUtils.d(TAG, "onSubscribeEvent feedInfo:" + feedInfo +
                    "subscribeEventCode:" + subscribeEventCode + " eventDetail:" + eventDetail + " artvcView:" + artvcView);
            if (SubscribeEventCode.SUBSCRIBE_SUCCESS == subscribeEventCode) {
                sendNativeMessage(101, 0, "subscribeEvent", null);
                // firstFrameCost is also overwritten in onRemoteViewFirstFrame, so the value
                // reported on leave is whichever of the two events came last.
                firstFrameCost = System.currentTimeMillis() - startTime;
            } else if (SubscribeEventCode.SUBSCRIBE_FAIL == subscribeEventCode) {
                // The error bundle carries the enum's value, not a code from covertErrorCode.
                sendNativeMessage(101, -1, "error", getErrorBundle(eventDetail,SubscribeEventCode.SUBSCRIBE_FAIL.getVal()));
                reportError(SubscribeEventCode.SUBSCRIBE_FAIL.getVal(),eventDetail);
            }
        }

        @Override
        public void onUnsubscribeEvent(FeedInfo feedInfo, SubscribeEventCode subscribeEventCode, String eventDetail) {
            LogUtils.d(TAG, "onUnsubscribeEvent feedInfo:" + feedInfo +
                    "subscribeEventCode:" + subscribeEventCode + " eventDetail:" + eventDetail);
            if (SubscribeEventCode.UNSUBSCRIBE_SUCCESS == subscribeEventCode) {
                sendNativeMessage(101, 0, "unsubscribeEvent", null);
            } else if (SubscribeEventCode.UNSUBSCRIBE_FAIL == subscribeEventCode) {
                sendNativeMessage(101, -1, "error", getErrorBundle(eventDetail,SubscribeEventCode.UNSUBSCRIBE_FAIL.getVal()));
                reportError(SubscribeEventCode.UNSUBSCRIBE_FAIL.getVal(),eventDetail);
            }
        }

        /*
        房间多人进入
        */
        @Override
        public void onParticipantsEnter(List<ParticipantInfo> list) {
            LogUtils.d(TAG, "onParticipantsEnter list:" + list);
            // When no participant has a uid, parseUsers returns null and the message goes out
            // without data.
            sendNativeMessage(101, 1031, "participantEnter",parseUsers(list));
        }

        /**
         * Collects only non-empty uids. It returns null for a null or empty list, and also when
         * every uid is empty. For example, uids "a" and "" give users ["a"].
         */
        private Bundle parseUsers(List<ParticipantInfo> participantsInfoList){

            Bundle destBundle = null;
            if(null != participantsInfoList && !participantsInfoList.isEmpty()){
                ArrayList<String> userList = new ArrayList<>();
                for(ParticipantInfo info : participantsInfoList){
                    if(!TextUtils.isEmpty(info.uid)){
                        userList.add(info.uid);
                    }
                }
                if(!userList.isEmpty()){
                    destBundle = new Bundle();
                    destBundle.putStringArrayList("users",userList);
                }
            }

            return destBundle;
        }

        /*
        房间多人离开
        */
        @Override
        public void onParticipantsLeave(List<ParticipantLeaveInfo> list) {
            LogUtils.d(TAG, "onParticipantsLeave list:" + list);

            // If building fails partway, the exception is logged and the message is still sent
            // with whatever the bundle holds at that point, which may be null.
            Bundle bundle = null;
            try{
                if(null != list && !list.isEmpty()){
                    bundle = new Bundle();
                    ArrayList<String> userList = new ArrayList<>();
                    JSONArray leaveInfoArray = new JSONArray();
                    for(ParticipantLeaveInfo info : list){
                        // Unlike parseUsers, empty uids are added here too, so "users" stays
                        // aligned index by index with the "leaveInfo" array.
                        userList.add(info.uid);
                        leaveInfoArray.add(JSONObject.toJSON(info));
                    }
                    bundle.putStringArrayList("users",userList);
                    bundle.putSerializable("leaveInfo",leaveInfoArray);
                }
            }catch (Exception ex){
                LogUtils.e(TAG,ex);
            }

            sendNativeMessage(101, 1032, "participantLeave",bundle);

            //去除对应的remoteView
            removeRemoteView(list);
        }

        /*
        房间其他成员推流事件通知
        */
        @Override
        public void onPublishNotify(FeedInfo feedInfo) {
            // The notify callbacks in this group only log; the view and the counters are
            // untouched.
            LogUtils.d(TAG, "onPublishNotify feedInfo:" + feedInfo);
        }

        @Override
        public void onUnpublishNotify(FeedInfo feedInfo) {
            LogUtils.d(TAG, "onUnpublishNotify feedInfo:" + feedInfo);
        }

        @Override
        public void onSubscribeNotify(FeedInfo feedInfo, String subdesc) {
            LogUtils.d(TAG, "onSubscribeNotify feedInfo:" + feedInfo + " subscriberInfo:" + subdesc);
        }

        @Override
        public void onUnsubscribeNotify(FeedInfo feedInfo, String subdesc) {
            LogUtils.d(TAG, "onUnpublishNotify feedInfo:" + feedInfo + " subscriberInfo:" + subdesc);
        }

        @Override
        public void onRemoteViewFirstFrame(FeedInfo feedInfo, ARTVCView artvcView) {
            LogUtils.d(TAG, "onRemoteViewFirstFrame feedInfo:" + feedInfo + ",artvcView = " + artvcView);
            //用tag关联feedInfo
            addRemoteView(feedInfo,artvcView);
            firstFrameCost = System.currentTimeMillis() - startTime;
            // Marks the session as having received video; the flag is reported on leave and
            // cleared by resetQualityInfo.
            isContainVideo = true;

            Bundle extData = null;
            if(null != feedInfo && !TextUtils.isEmpty(feedInfo.uid)){
                extData = new Bundle();
                extData.putString("userId",feedInfo.uid);
            }
            sendNativeMessage(101, 0, "firstRender", extData);
        }

        @Override
        public void onRemoteViewStop(FeedInfo feedInfo, ARTVCView artvcView) {
            LogUtils.d(TAG, "onRemoteViewStop###" + feedInfo);

            Bundle extData = null;
            if(null != feedInfo && !TextUtils.isEmpty(feedInfo.uid)){
                extData = new Bundle();
                extData.putString("userId",feedInfo.uid);
            }
            sendNativeMessage(101, 0, "renderStop", extData);
        }

        /*
        当前网络类型
        */
        @Override
        public void onCurrentNetworkType(int networkType) {
            LogUtils.d(TAG, "onCurrentNetworkType Type:" + networkType);
            Bundle bundle = new Bundle();
            bundle.putInt("network", networkType);
            sendNativeMessage(101, 0, "networkType", bundle);
        }

        /*
        音频输出类型
        */
        @Override
        public void onCurrentAudioPlayoutMode(int outMode) {
            LogUtils.d(TAG, "onCurrentAudioPlayoutMode outMode:" + outMode);
            Bundle bundle = new Bundle();
            bundle.putInt("mode", outMode);
            sendNativeMessage(101, 0, "audioPlayoutMode", bundle);
        }

        @Override
        public void onBandwidthImportanceChangeNotify(boolean hasDown, double downloadDif, FeedInfo feedInfo) {
            Bundle bundle = new Bundle();
            // quality is 1 when bandwidth went down and 0 otherwise.
            bundle.putInt("quality", hasDown ? 1 : 0);
            parseUserId(feedInfo,bundle);
            sendNativeMessage(101, 0, "networkQuality", bundle);
        }

        @Override
        public void onSnapShotComplete(Bitmap bitmap, FeedInfo feedInfo) {
            LogUtils.d(TAG,"onSnapShotComplete### bitmap = " + bitmap + "feedInfo = " + feedInfo);
             // Snapshots are matched to their requester by feedId alone, so a result without a
             // feedId is dropped.
             if(null != feedInfo && !TextUtils.isEmpty(feedInfo.feedId)){
                 LogUtils.d(TAG,"onSnapShotComplete### feedId = " + feedInfo.feedId);
                 // Removing the listener before use means it is called at most once per request.
                 SnapShotListener listener = mSnapShotListeners.remove(feedInfo.feedId);
                 if(null != listener){
                     if(null != bitmap){
                         saveBitmapToDiskCacheThenReturnAPFilePath(bitmap,feedInfo,listener);
                     }else{
                         LogUtils.d(TAG,"bitmap null, notify error.");
                         // A null bitmap fails at once on the calling thread, without going
                         // through the IO executor.
                         listener.onSnapshot(-2,"Snapshot return null.",null,feedInfo.uid,feedInfo.feedId);
                     }
                 }else{
                     LogUtils.d(TAG,"Found no snapshot listener.");
                 }
             }else{
                 LogUtils.d(TAG,"onSnapShotComplete### param invalid.");
             }

        }

        @Override
        public void onStatisticDebugInfo(StatisticInfoForDebug statisticInfoForDebug, FeedInfo feedInfo) {
            // Logs are appended only while the panel is shown, so the text does not grow while
            // debugging is off.
            if(mDebugPanel.getVisibility() == View.VISIBLE){
                String recordContent = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA).format(new Date()) + ": FeedInfo : " + feedInfo + "\n" + "StatisticInfoForDebug:" + statisticInfoForDebug + "\n";
                mDebugInfoContent.append(recordContent);
                LogUtils.d(TAG,"Append debug log.");
            }
        }

        @Override
        public void onRealTimeStatisticInfo(RealTimeStatisticReport realTimeStatisticReport, FeedInfo feedInfo) {
            if(null != realTimeStatisticReport){
                try{
                    // Skips values that are empty or the literal "null". A value counts as a stall
                    // when it is below 60% of the configured fps; for example, with fps 15 the
                    // threshold is 9, so "8.5" counts and "9.0" does not. A value that cannot be
                    // parsed throws, and the catch block logs it.
                    if(!TextUtils.isEmpty(realTimeStatisticReport.videoSendFps) && !TextUtils.equals("null",realTimeStatisticReport.videoSendFps)){
                        if(Float.valueOf(realTimeStatisticReport.videoSendFps) < (mRoomConfig.fps * 0.6)){
                            videoPushStuckCount++;
                        }
                    }
                    if(!TextUtils.isEmpty(realTimeStatisticReport.videoRecvFps) && !TextUtils.equals("null",realTimeStatisticReport.videoRecvFps)){
                        if(Float.valueOf(realTimeStatisticReport.videoRecvFps) < (mRoomConfig.fps * 0.6)){
                            videoReceiveStuckCount++;
                        }
                    }
                }catch (Exception ex){
                    LogUtils.e(TAG,ex);
                }
            }
        }
    }

    /**
     * mAppId, serviceId, serverType and the current room id are added to each error report.
     */
    private void reportError(int errorCode,String errorMsg) {

        BehaviorReporter.reportError(mAppId, "tinyapp", ""+errorCode, errorMsg, serviceId, ""+serverType,getRoomId());
    }


    /**
     * Called from both onRoomInfo and onEnterRoom, so every create or join starts a new quality
     * window with a fresh startTime.
     */
    private void resetQualityInfo() {

        startTime = System.currentTimeMillis();
        videoPushStuckCount = 0;
        videoReceiveStuckCount = 0;
        isContainVideo = false;
        firstFrameCost = 0;
    }

    /**
     * desc is stored under both "errorMessage" and "desc".
     */
    private Bundle getErrorBundle(String desc, int errorCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("error", errorCode);
        bundle.putString("errorMessage", desc);
        bundle.putString("desc", desc);
        return bundle;
    }

    /**
     * Called with the leave list after the participantLeave message; a null or empty list removes
     * nothing.
     */
    private void removeRemoteView(List<ParticipantLeaveInfo> participantsInfoList){
        LogUtils.d(TAG,"removeRemoteView### users = " + participantsInfoList);
        if(null != participantsInfoList && !participantsInfoList.isEmpty()){
            for(ParticipantLeaveInfo info : participantsInfoList){
                doRemoveRemoteViews(info.uid);
            }
        }
    }

    /**
     * Keys are collected first and removed in a second loop, because removing from a map while
     * iterating its entry set would throw ConcurrentModificationException.
     */
    private void doRemoveRemoteViews(String userId){
        List<String> wrapperKey2Remove = new LinkedList<>();
        for (Map.Entry<String,ViewGroup> entry : mPlayerWrappers.entrySet()){
            // This matches the key by uid. It collects every feed of the user ("u1|f1",
            // "u1|f2") and also a bare "u1" key created by getPlayerWrapper.
            if(entry.getKey().equals(userId) || entry.getKey().startsWith(userId + "|")){
                wrapperKey2Remove.add(entry.getKey());
            }
        }
        LogUtils.debug(TAG,"Do remove remoteView :" + wrapperKey2Remove);
        for(String wrapperKey : wrapperKey2Remove){
            ViewGroup removedView = mPlayerWrappers.remove(wrapperKey);
            if(null != removedView){
                Bundle extData = new Bundle();
                // type 0 marks a removal. For a bare uid key, getFeedId returns null, so that
                // message carries no feed id.
                extData.putInt("type",0);
                extData.putString("userId",userId);
                extData.putString("feedId",getFeedId(wrapperKey));
                sendNativeMessage(101, 1033, "removeRemoteView", extData);
            }else{
                LogUtils.debug(TAG,"Remove view by key " + wrapperKey + " failed.");
            }
        }
    }

    /**
     * Splits on an escaped pipe because an unescaped "|" in a regex means alternation. For
     * example, "u1|f2" gives "f2", while "u1" or an empty key gives null.
     */
    private String getFeedId(String wrapperKey){
        if(TextUtils.isEmpty(wrapperKey)){
            return null;
        }
        String[] result = wrapperKey.split("\\|");
        if(result.length <= 1){
            return null;
        }
        return result[1];
    }

    /**
     * Used by start only when no roomId is configured and the environment is Alipay; the created
     * room's id and token come back through onRoomInfo.
     */
    private CreateRoomParams buildCreateRoomParams() {
        CreateRoomParams createRoomParams = new CreateRoomParams();
        createRoomParams.bizName = "tinyapp";
        createRoomParams.subBiz = mAppId;
        createRoomParams.uid = mRoomConfig.userID;
        createRoomParams.signature = mRoomConfig.signature;
        createRoomParams.type = 2;
        createRoomParams.extraInfo = new JSONObject();
        //录制模式 true为启用服务端录制 false为不默认启用
        createRoomParams.extraInfo.put("defaultRecord", mRoomConfig.record);
        return createRoomParams;
    }

    private JoinRoomParams buildJoinRoomParams() {
        JoinRoomParams joinRoomParams = new JoinRoomParams();
        //业务线类型
        joinRoomParams.bizName = "tinyapp";
        joinRoomParams.subBiz = mAppId;
        //参与者id
        joinRoomParams.uid = mRoomConfig.userID;
        joinRoomParams.signature = mRoomConfig.signature;
        //房间id
        joinRoomParams.roomId = mRoomConfig.roomId;
        //rtoken
        joinRoomParams.rtoken = mRoomConfig.token;
        // envType is 0 for the Alipay environment and 1 otherwise.
        joinRoomParams.envType = mRoomConfig.isEnvAlipay ? 0 : 1;

        joinRoomParams.extraInfo = new JSONObject();
        //录制模式 true为启用服务端录制 false为不默认启用
        joinRoomParams.extraInfo.put("defaultRecord", mRoomConfig.record);
        // Config extras are merged after defaultRecord, so a "defaultRecord" key in
        // mRoomConfig.extraInfo overrides the record flag.
        if(null != mRoomConfig.extraInfo){
            joinRoomParams.extraInfo.putAll(mRoomConfig.extraInfo);
        }
        LogUtils.d(TAG, "JoinRoomParam extra = " + joinRoomParams.extraInfo);
        return joinRoomParams;
    }

    @Override
    public void start() {
        LogUtils.d(TAG, "start###");
        // The camera preview starts only when the camera is enabled, and its view arrives later
        // through onCameraPreviewInfo.
        if (mRoomConfig.enableCamera) {
            LogUtils.d(TAG, "Enable camera.");
            RTCUtils.startCameraPreview();
        }
        // Video is published only with the camera on, and audio only when not muted.
        PublishConfig publishConfig = buildPublishConfig(mRoomConfig.enableCamera, !mRoomConfig.muted);

        RTCUtils.configAutoPublish(publishConfig);
        RTCUtils.setAutoPublishSubscribe(true, true);
        // A room is created only when no roomId is set and the environment is Alipay; every other
        // case joins, including a non-Alipay config with an empty roomId.
        if (TextUtils.isEmpty(mRoomConfig.roomId) && mRoomConfig.isEnvAlipay) {
            RTCUtils.createRoom(buildCreateRoomParams());
        } else {
            RTCUtils.joinRoom(buildJoinRoomParams());
        }
    }

    /**
     * Sources are changed only to switch video or audio off; otherwise PublishConfig keeps its own
     * defaults. resolution maps 0 to 360x640, 1 to 540x960 and 2 to 720x1280; any other value logs
     * a warning and falls back to 360x640.
     */
    private PublishConfig buildPublishConfig(boolean enableVideo, boolean enableAudio) {
        PublishConfig publishConfig = new PublishConfig();
        if (!enableVideo) {
            publishConfig.videoSource = PublishVideoSource.VIDEO_SOURCE_NULL;
        }
        if (!enableAudio) {
            publishConfig.audioSource = PublishAudioSource.AUDIO_SOURCE_NULL;
        }
        //分辨率和fps来自rtc成员
        publishConfig.videoProfile = VideoProfile.PROFILE_CUSTOM;
        publishConfig.videoCustomFps = mRoomConfig.fps;
        publishConfig.videoCustomMinBitrate = mRoomConfig.minBitrate;
        publishConfig.videoCustomMaxBitrate = mRoomConfig.maxBitrate;
        switch (mRoomConfig.resolution) {
            case 0:
                publishConfig.videoCustomWidth = 360;
                publishConfig.videoCustomHeight = 640;
                break;
            case 1:
                publishConfig.videoCustomWidth = 540;
                publishConfig.videoCustomHeight = 960;
                break;
            case 2:
                publishConfig.videoCustomWidth = 720;
                publishConfig.videoCustomHeight = 1280;
                break;
            default:
                LogUtils.w(TAG, "Resolution invalid, set to default 360P. input = " + mRoomConfig.resolution);
                publishConfig.videoCustomWidth = 360;
                publishConfig.videoCustomHeight = 640;
                break;
        }
        return publishConfig;
    }

    @Override
    public void stop() {
        // The preview is stopped before leaving the room. onLeaveRoom later sends the leave
        // message and the quality report.
        RTCUtils.stopCameraPreview();
        RTCUtils.leaveRoom();
    }

    @Override
    public void mute(boolean mute) {
        RTCUtils.muteAllLocalAudio(mute);
    }

    @Override
    public void switchCamera() {
        RTCUtils.switchCamera();
    }

    @Override
    public void setAudioMode(int audioMode) {
        // Mode 2 turns the speaker on, mode 1 turns it off, and any other value is only logged.
        if (2 == audioMode) {
            RTCUtils.enableSpeaker(true);
        } else if (1 == audioMode) {
            RTCUtils.enableSpeaker(false);
        } else {
            LogUtils.w(TAG, "setAudioMode invalid Mode:" + audioMode);
        }
    }

    @Override
    public void enableDebug() {
        mDebugPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void destroy() {
        // Only the message and invite maps are cleared here; the snapshot listeners and player
        // wrappers stay in their maps.
        RTCUtils.destroy();
        mMessageSenderRecorder.clear();
        mInviteUserRecorder.clear();
    }

    @Override
    public void setAppInfo(String appId, String appVersion, String appName) {
        mAppId = appId;
        // mAppName becomes the "title" of invitations sent by inviteUser.
        mAppName = appName;
        mReportObj.sourceAppId = appId;
        mReportObj.sourceAppVersion = appVersion;
    }

    @Override
    public void setPusherWrapper(ViewGroup pusherWrapper) {
        mPusherWrapper = pusherWrapper;
    }

    @Override
    public ViewGroup getPlayerWrapper(String uid){
        // This map is keyed by the uid alone, while attachRemoteView stores under "uid|feedId".
        // attachRemoteView falls back to this uid entry when no "uid|feedId" wrapper exists.
        ViewGroup wrapper = mPlayerWrappers.get(uid);
        // Creating the wrapper on demand lets a caller get a container for a user before that
        // user's first remote frame; attachRemoteView then fills it.
        if(null == wrapper){
            wrapper = new FrameLayout(getContext());
            wrapper.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            mPlayerWrappers.put(uid,wrapper);
            LogUtils.debug(TAG,"getPlayerWrapper### id = " + uid + ", wrapper null, make new.");
        }
        return wrapper;
    }

    @Override
    public void switchMainWindow(String uid, H5BridgeContext context) {
        //暂时无用
    }

    @Override
    public void setMessageReceiver(INativeMessageReceiver nativeMessageReceiver) {
        mMessageReceiver = nativeMessageReceiver;
    }

    @Override
    public Object getViewTag() {
        // getViewTag and setViewTag pass straight through to the View's own tag.
        return this.getTag();
    }

    @Override
    public void setViewTag(Object tag) {
        this.setTag(tag);
    }

    //远端消息监听
    private AlipayRtcEngineIMListener mRemoteMsgListener = new AlipayRtcEngineIMListener() {
        @Override
        public void onMsgReceive(Msg4Receive msg4Receive) {
            LogUtils.d(TAG, "onMsgReceive### msg: " + msg4Receive);
            // The sender, text, message id and timestamp are forwarded to H5 unchanged under code
            // 1035.
            Bundle bundle = new Bundle();
            bundle.putString("userId", msg4Receive.user);
            bundle.putString("message", msg4Receive.msg);
            bundle.putLong("messageId", msg4Receive.msgId);
            bundle.putLong("timestamp", msg4Receive.timestamp);
            sendNativeMessage(101, 1035, "receiveMessage", bundle);
        }

        @Override
        public void onMsgSend(int error, String errorMsg, long msgId) {
            LogUtils.d(TAG, "onMsgSend### error = " + error + ",msgId = " + msgId);
            boolean isCallbackDispatched = false;

            // The listener is removed before it is called, so each message id is answered at most
            // once; results with unknown ids are only logged.
            if (null != mMessageSenderRecorder && !mMessageSenderRecorder.isEmpty()) {
                MessageSendResultListener listener = mMessageSenderRecorder.remove(msgId);
                if (null != listener) {
                    listener.onMessageSendResult(error, errorMsg, msgId);
                    isCallbackDispatched = true;
                }
            }

            if (!isCallbackDispatched) {
                LogUtils.d(TAG, "onMsgSend dispatch callback ,but no sender found");
            }
        }
    };

    //邀请监听
    private AlipayRtcEngineInviteListener mInviteListener = new DefaultAlipayRtcEngineInviteListener() {
        @Override
        public void onInviteResponse(String taskId, int i, String s) {
            LogUtils.d(TAG, "onInviteResponse, taskId=" + taskId + ", code=" + i + ", message=" + s);
            // An empty task id becomes "DEFAULT_TASK_ID", the same key inviteUser uses when the
            // engine returns no id, so the two sides still match.
            if (TextUtils.isEmpty(taskId)) {
                taskId = "DEFAULT_TASK_ID";
            }

            // When no invite is pending, the response is dropped without a log.
            if (!mInviteUserRecorder.isEmpty()) {
                InviteUserListener listener = mInviteUserRecorder.remove(taskId);
                if (null != listener) {
                    listener.onInviteUserResponse(taskId, i, s);
                } else {
                    LogUtils.e(TAG, "onInviteResponse dispatch callback ,but no taskId found");
                }
            }
        }

        @Override
        public void onReplyOfInviteNotify(ReplyOfInviteInfo replyOfInviteInfo) {
            LogUtils.d(TAG, "onReplyOfInviteNotify, replyOfInviteInfo:" + replyOfInviteInfo);
            Bundle bundle = new Bundle();
            bundle.putString("inviteId", replyOfInviteInfo.inviteeUid);
            // 引擎回复值映射为H5的replyType，其他值不带replyType
            switch (replyOfInviteInfo.reply) {
                // For example, replies 1 and 2 both send "2", and reply 3 leaves "replyType" out
                // of the bundle.
                case 0:bundle.putString("replyType", "1");break;
                case 1:
                case 2:bundle.putString("replyType", "2");break;
                case 4:bundle.putString("replyType", "3");break;
                default:break;
            }
            sendNativeMessage(101, 0, "reply", bundle);
        }
    };

    @Override
    public void sendMessage(List<String> users, String msg, MessageSendResultListener listener) {

        Msg4Send msg4send = new Msg4Send();
        msg4send.users = users;
        msg4send.msg = msg;

        // The listener is registered before the send, so a result that comes back quickly still
        // finds it in onMsgSend.
        mMessageSenderRecorder.put(msg4send.msgId, listener);
        RTCUtils.sendMessage(msg4send);
    }

    @Override
    public void inviteUser(String inviteeUid, String content, int roomType, int duration, String url, JSONObject ext, InviteUserListener inviteUserListener) {
        // Without a roomId, the listener (if any) gets -1 with a null task id, and nothing is sent
        // to the engine.
        if (TextUtils.isEmpty(mRoomConfig.roomId)) {
            LogUtils.e(TAG, "inviteUser, roomId is empty!");
            if(null != inviteUserListener){
                inviteUserListener.onInviteUserResponse(null, -1, null);
            }
            return; //房间还没创建
        }

        // The caller's ext object receives these keys before being passed to the engine, so ext
        // must not be null.
        ext.put("content", content);
        ext.put("title", mAppName);
        ext.put("url", url);//小程序appid+点击消息窗口后的页面链接
        ext.put("roomType", duration);

        String taskId = RTCUtils.inviteUser(inviteeUid, roomType, duration, ext);
        if (null != inviteUserListener) {
            // A listener is stored only when one is given; an empty task id is replaced the same
            // way onInviteResponse replaces it.
            if (TextUtils.isEmpty(taskId)) {
                taskId = "DEFAULT_TASK_ID";
            }
            mInviteUserRecorder.put(taskId, inviteUserListener);
        }
    }

    @Override
    public void snapshot(String uid, String feedId, SnapShotListener listener) {
        LogUtils.d(TAG,"snapshot### uid = " + uid + ",feedId = " + feedId + " ,listener = " + listener);

        // Without a listener there is nobody to deliver a result to, so no snapshot is requested.
        if(null == listener){
            LogUtils.d(TAG,"snapshot called,listener null,ignore.");
            return;
        }

        FeedInfo snapshotInfo = null;
        // Both ids empty targets the local published feed, and both ids set targets that remote
        // feed. Giving only one of them fails, as does a self snapshot before publishing starts.
        if(TextUtils.isEmpty(uid) && TextUtils.isEmpty(feedId)){
            snapshotInfo = mSelfFeedInfo;
        }else if(!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(feedId)){
            snapshotInfo = new FeedInfo();
            snapshotInfo.uid = uid;
            snapshotInfo.feedId = feedId;
        }else{
            LogUtils.d(TAG,"snapshot failed, uid or feedId null.");
        }

        if(null != snapshotInfo){
            // Stored by feedId because onSnapShotComplete looks the listener up by the returned
            // feed's feedId.
            mSnapShotListeners.put(snapshotInfo.feedId,listener);
            RTCUtils.takeSnapshot(snapshotInfo);
        }else{
            LogUtils.d(TAG,"snapshot called, feedInfo null,ignore.");
            listener.onSnapshot(-1,"Invalid uid and feedId to snapshot.",null,null,null);
        }
    }

    /**
     * 给H5发送消息
     */
    private void sendNativeMessage(int requestCode, int code, String action, Bundle extData) {
        // With no receiver set, every event is silently dropped.
        if (null != mMessageReceiver) {
            mMessageReceiver.onReceivedNativeMessage(requestCode, code, action, extData);
        }
    }
}
