/*
 * Hosts a LivePushView inside a FrameLayout and drives camera preview and RTMP pushing from a
 * LivePushConfig. setLiveConfig requests camera and then microphone permission, and only then does
 * startPreview build the inner view, wire its error and state callbacks, apply the config and
 * start the preview. When the inner view reports that it is prepared, handlePrepared can begin
 * pushing automatically. Lifecycle steps go through checkState, which asks LiveStateUtils to
 * switch to a numeric state and, when allowed, passes that number to the ILiveListener. Errors and
 * network changes go to both the listener and PushStatistics, and the keep-screen-on flag follows
 * start, pause, resume and stop.
 */
package com.alipay.mobile.beehive.live.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alipay.mobile.beehive.live.R;
import com.alipay.mobile.beehive.live.config.LivePushConfig;
import com.alipay.mobile.beehive.live.listeners.ILiveListener;
import com.alipay.mobile.beehive.live.statistics.PushReportEvent;
import com.alipay.mobile.beehive.live.statistics.PushStatistics;
import com.alipay.mobile.beehive.live.utils.LogUtils;
import com.alipay.mobile.nebula.permission.H5PermissionCallback;
import com.alipay.mobile.nebula.util.H5NetworkUtil;
import com.alipay.mobile.nebula.util.H5Utils;

/**
 * 推流View，包括照相机和音频相关功能，以及推流相关控制功能
 */

public class BeeLivePushView extends FrameLayout {

    private static final String     TAG = "BeeLivePushView";
    private Context                 context;
    private LivePushView            livePushView;
    private LiveStateUtils          stateUtils;
    private LivePushConfig          liveConfig;
    private ILiveListener           liveListener;
    /**
     * key is only stored and returned; appId is copied into every statistics event.
     */
    private String                  key;
    private String                  appId;
    private Activity                activity;
    /**
     * previewStarted becomes true only at the end of a successful startPreview, so any early
     * return lets a later call try again.
     */
    private boolean                 previewStarted;
    /**
     * cameraStarted and micStarted make the 1101 and 1102 listener callbacks fire once per
     * session, and stop clears both.
     */
    private boolean                 cameraStarted;
    private boolean                 micStarted;
    /**
     * Maps the platform network type to codes: every mobile speed gives 1100, Wi-Fi gives 1101 and
     * no connection gives 1102. Other values send no report. It is registered in startPreview and
     * removed in release.
     */
    private H5NetworkUtil.NetworkListener networkListener = new H5NetworkUtil.NetworkListener() {
        @Override
        public void onNetworkChanged(H5NetworkUtil.Network oldNetwork, H5NetworkUtil.Network now) {
            LogUtils.logDebug(TAG, "onNetworkChanged, now=" + now);
            switch (now){
                case NETWORK_MOBILE_SLOW:
                case NETWORK_MOBILE_MIDDLE:
                case NETWORK_MOBILE_FAST:
                    reportNetworkChanged(1100, "");
                    break;
                case NETWORK_WIFI:
                    reportNetworkChanged(1101, "");

                    break;
                case NETWORK_NO_CONNECTION:
                    reportNetworkChanged(1102, "");
                    break;
            }
        }
    };

    public BeeLivePushView(Context context) {
        super(context);
        initView(context);
    }

    public BeeLivePushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BeeLivePushView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // The Activity is kept for permission requests; for any other context the field stays
        // null.
        if (context != null && context instanceof Activity) {
            this.activity = (Activity)context;
        }
        LayoutInflater.from(this.context).inflate(R.layout.layout_live_push_view, this);
        // One state machine lives for the whole view, and every lifecycle call consults it through
        // checkState.
        stateUtils = new LiveStateUtils(1000);
    }

    /**
     * 设置App信息
     */
    public void setAppInfo(String appId, String appVersion) {
        LogUtils.logDebug(TAG, "setAppInfo, appId=" + appId + ", appVersion=" + appVersion);
        this.appId = appId;
    }

    public void setLiveListener(ILiveListener l) {
        this.liveListener = l;
    }

    /**
     * The config is stored before permission is asked, so the callback reads the field as it
     * stands when permission is granted. On denial, checkCameraAndMicPermission has already
     * reported -1300 or -1301.
     */
    public void setLiveConfig(LivePushConfig config) {
        liveConfig = config;
        
        checkCameraAndMicPermission(new H5PermissionCallback() {
            @Override
            public void onRequestPermissionsResult(boolean result) {
                LogUtils.logWarn(TAG, "setLiveConfig, request Permission, granted=" + result);
                if (result) {
                    startPreview(liveConfig);
                }
            }
        });

    }

    /**
     * Order matters here: the silent switch to 1001 comes first, then the inner view is added and
     * the callbacks are wired, and the preview starts last.
     */
    private void startPreview(LivePushConfig config) {
        if (previewStarted) return;
        if (!checkState(1001, false)) {
            return;
        }
        cameraStarted = false;
        micStarted = false;
        livePushView = new LivePushView(context, context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(livePushView, params);
        // A null config or an empty pushUrl is reported as -1000 through onLiveError.
        if (!isConfigValid(config)) {
            onLiveError(-1000, "Param Invalid", null);
            return;
        }
        // 增加错误监听器
        livePushView.setOnLiveErrorListener(new LivePushView.ILiveErrorListener() {

            @Override
            public void onDeviceError() {
                LogUtils.logError(TAG, "onCameraError");
                onLiveError(-1302, "Camera Error", null);
            }

            @Override
            public void onAudioError() {
                LogUtils.logError(TAG, "onMicError");
                onLiveError(-1303, "Microphone Error", null);
            }

            @Override
            public void onEncodeError() {
                onUnknownError();
            }

            public void onSDCardUnavailable() {
                LogUtils.logError(TAG, "onSDCardUnavailable");
                onLiveError(-1401, "SDCard Unavailable", null);
            }

            @Override
            public void onStorageError() {
                LogUtils.logError(TAG, "onDiskSpaceNotEnough");
                onLiveError(-1400, "Disk Space Not Enough", null);
            }

            @Override
            public void onPushError() {
                LogUtils.logError(TAG, "onNetWorkFailed");
                onLiveError(-1500, "Network Failed", null);
            }

            @Override
            public void onUnknownError() {
                LogUtils.logError(TAG, "onUnknownError");
                onLiveError(-1000, "Unknown Error", null);
            }});
        // Inner states map to listener codes: prepared runs handlePrepared, start becomes 1003,
        // finish or cancel becomes 1005, and congestion start or end is reported as network codes
        // 1000 or 1001.
        livePushView.setOnStateChangedListener(new LivePushView.IStateChangedListener() {
            @Override
            public void onStateChanged(LivePushView.LIVE_STATE livePageStatus) {
                LogUtils.logWarn(TAG, "onState, state=" + livePageStatus);
                switch (livePageStatus) {
                    case STATE_PREPARED: {
                        handlePrepared();
                        break;
                    }
                    case STATE_START: {
                        checkState(1003, true);
                        break;
                    }
                    case STATE_FINISH:
                    case STATE_CANCEL: {
                        checkState(1005, true);
                        break;
                    }
                    case STATE_NET_CONGESTION_START: {
                        reportNetworkChanged(1000, "congestion start");
                        break;
                    }
                    case STATE_NET_CONGESTION_END: {
                        reportNetworkChanged(1001, "congestion end");
                        break;
                    }
                    case STATE_MIC_OPEN: {
                        if (!micStarted && liveListener != null) {
                            liveListener.onStateChanged(1102);
                        }
                        micStarted = true;
                        break;
                    }
                    case STATE_CAMERA_OPEN: {
                        if (!cameraStarted && liveListener != null) {
                            liveListener.onStateChanged(1101);
                        }
                        cameraStarted = true;
                        break;
                    }
                }
                
            }
        });
        livePushView.setOnNetStatusListener(new LivePushView.INetStatusListener(){});
        H5NetworkUtil.getInstance().addListener(networkListener);
        // Validation above used the config parameter, while this call applies the liveConfig
        // field; every caller in this class passes that same field.
        if (!applyPushConfig(livePushView, liveConfig)) {
            onLiveError(-1000, "Param Invalid", null);
            return;
        }
        livePushView.startPreview();
        previewStarted = true;
    }

    /**
     * The microphone is requested only after the camera is granted, so the two requests never run
     * at once. The callback receives true only when both are granted. On each denial the listener
     * first gets -1300 for the camera or -1301 for the microphone.
     */
    private void checkCameraAndMicPermission(final H5PermissionCallback permissionCallback) {

        final String[] cameraPermission = new String[]{"android.permission.CAMERA"};
        final String[] micPermission = new String[]{"android.permission.RECORD_AUDIO"};

        LogUtils.logWarn(TAG, "checkCameraAndMicPermission, request Camera Permission");

        H5Utils.requestPermissions(activity, cameraPermission,
                new H5PermissionCallback() {
                    @Override
                    public void onRequestPermissionsResult(boolean b) {
                        LogUtils.logWarn(TAG, "checkCameraAndMicPermission, Camera Permission="+b);
                        if (b) {
                            LogUtils.logWarn(TAG, "checkCameraAndMicPermission, request Mic Permission");
                            H5Utils.requestPermissions(activity, micPermission, new H5PermissionCallback() {
                                @Override
                                public void onRequestPermissionsResult(boolean b) {
                                    LogUtils.logWarn(TAG, "checkCameraAndMicPermission, Mic Permission="+b);

                                    if (b) {
                                        if (permissionCallback != null) {
                                            permissionCallback.onRequestPermissionsResult(true);
                                        }
                                    } else {
                                        if (liveListener != null) {
                                            liveListener.onError(-1301, "MicroPhone Permission Denied!", null);
                                        }
                                        if (permissionCallback != null) {
                                            permissionCallback.onRequestPermissionsResult(false);
                                        }
                                    }

                                }
                            });
                        } else {
                            if (liveListener != null) {
                                liveListener.onError(-1300, "Camera Permission Denied!", null);
                            }

                            if (permissionCallback != null) {
                                permissionCallback.onRequestPermissionsResult(false);
                            }
                        }
                    }
                });
    }

    private boolean isConfigValid(LivePushConfig config) {
        return !(config == null || TextUtils.isEmpty(config.pushUrl));
    }

    private boolean applyPushConfig(LivePushView lpv,
                                    LivePushConfig config) {
        if ((config == null) || (lpv == null)) {
            return false;
        }
        LogUtils.logDebug(TAG, "setPushConfig, config=" + config);
        if (!TextUtils.isEmpty(config.pushUrl) && config.pushUrl.startsWith("rtmp://")) {
            lpv.setPushUrl(config.pushUrl);
        } else {
            return false;
        }
        // 分辨率：0 标清，1 高清，2 超清
        if (!TextUtils.isEmpty(config.resolution)) {
            // The match ignores case, so "hd" gives 1, while an unknown value such as "4K" falls
            // back to 0.
            if ("SD".equalsIgnoreCase(config.resolution)) {
               lpv.setLiveResolution(0);
            } else if ("HD".equalsIgnoreCase(config.resolution)) {
                lpv.setLiveResolution(1);
            } else if ("FHD".equalsIgnoreCase(config.resolution)) {
                lpv.setLiveResolution(2);
            } else {
                lpv.setLiveResolution(0);
            }

        } else {
            lpv.setLiveResolution(0);
        }

        lpv.setAutoFocus(config.autoFocus);
        lpv.setCameraEnable(config.enableCamera);
        // 方向：1 竖屏，0 横屏
        if (!TextUtils.isEmpty(config.orientation)) {
            if ("vertical".equalsIgnoreCase(config.orientation)) {
                lpv.setLiveOrientation(1);
            } else if ("horizontal".equalsIgnoreCase(config.orientation)) {
                lpv.setLiveOrientation(0);
            } else {
                lpv.setLiveOrientation(1);
            }

        } else {
            lpv.setLiveOrientation(1);
        }
        // 摄像头：0 前置，1 后置
        if("front".equals(config.cameraFacing)){
            lpv.setCameraFacing(0);
        } else if ("back".equals(config.cameraFacing)){
            lpv.setCameraFacing(1);
        }

        // 设置美颜值，不大于0时传-1关闭该效果，最大为90
        int beauty = (int)liveConfig.beauty;
        if (beauty <=0) {
            beauty = -1;
        } else {
            if (beauty > 90) {
                beauty = 90;
            }
        }
        lpv.setBeautyValue(beauty);
        return true;
    }

    /**
     * Runs when the inner view reports prepared. It switches to 1002 with notification, and only
     * if that switch succeeds are mute and autoPush applied.
     */
    private void handlePrepared(){
        if (livePushView == null || liveConfig == null) {
            return;
        }
        LogUtils.logDebug(TAG, "handlePrepared");
        if (checkState(1002, true)) {
            livePushView.setMute(liveConfig.mute);
            if (liveConfig.autoPush) {
                LogUtils.logDebug(TAG, "handlePrepared, auto push, start now");
                start();
            }
        }
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * Permissions are checked again on every call, and realStart runs only when both are granted.
     */
    public void start() {
        LogUtils.logDebug(TAG, "start");
        checkCameraAndMicPermission(new H5PermissionCallback() {
            @Override
            public void onRequestPermissionsResult(boolean b) {
                if (b) {
                    LogUtils.logDebug(TAG, "start, permission="+b);
                    realStart();
                }
            }
        });
    }

    /**
     * When no preview has started yet, autoPush is forced to true. startPreview then leads to
     * handlePrepared, which calls start again, and that second pass takes the else branch and
     * really pushes.
     */
    private void realStart() {
        LogUtils.logDebug(TAG, "realStart");
        if (!previewStarted) {
            LivePushConfig config = liveConfig;
            if (config != null) {
                config.autoPush = true;
            }
            startPreview(config);
        } else {
            if (checkState(1003, true)) {
                if (livePushView != null) {
                    livePushView.start();
                    PushStatistics.reportPushEvent(buildReportEvent("started", 1003));
                    String networkState = H5NetworkUtil.getInstance().getNetworkString();
                    // The network listener fires only on a change, so a mobile connection that
                    // already exists is reported once here when pushing starts. Wi-Fi is not
                    // reported at this point.
                    if (!TextUtils.isEmpty(networkState) && (networkState.equals("4G") || networkState.equals("3G") || networkState.equals("2G"))) {
                        reportNetworkChanged(1100, "");
                    }
                }
            }
        }
        // The screen is kept on even if the state switch failed or only the preview was started.
        applyScreenFlag(true);
    }

    /**
     * Switches silently to 1006 but reports the "stopped" event with code 1005. Clearing the flags
     * lets the next session fire the camera and microphone open callbacks again.
     */
    public void stop() {
        LogUtils.logDebug(TAG, "stop");
        if (checkState(1006, false)) {
            if (livePushView != null) {
                livePushView.stop();
                PushStatistics.reportPushEvent(buildReportEvent("stopped", 1005));
            }
        }
        cameraStarted = false;
        micStarted = false;
        applyScreenFlag(false);
    }

    /**
     * Stops pushing and unregisters the network listener. The inner view stays attached and
     * previewStarted keeps its value.
     */
    public void release(){
        LogUtils.logDebug(TAG, "release");
        stop();
        H5NetworkUtil.getInstance().removeListener(networkListener);
    }

    public void pause() {
        LogUtils.logDebug(TAG, "pause");
        // Pause notifies the listener with 1004, and resume below notifies it with 1003.
        if (checkState(1004, true)) {
            if (livePushView != null) {
                livePushView.pause();
                PushStatistics.reportPushEvent(buildReportEvent("paused", 1004));
            }
        }
        applyScreenFlag(false);

    }

    public void resume() {
        LogUtils.logDebug(TAG, "resume");
        if (checkState(1003, true)) {
            if (livePushView != null) {
                livePushView.resume();
                PushStatistics.reportPushEvent(buildReportEvent("resumed", 1003));
            }
        }
        applyScreenFlag(true);
    }

    public void switchCamera(){
        LogUtils.logDebug(TAG, "switchCamera");
        if (livePushView != null) {
            livePushView.switchCamera();
        }
    }

    public void snapShot(){
        LogUtils.logDebug(TAG, "snapShot, not implemented now");
    }

    public void toggleTorch() {
        LogUtils.logDebug(TAG, "toggleTorch");
        if (livePushView != null) {
            livePushView.toggleTorch();
        }
    }

    /**
     * The answer comes entirely from the state machine, not from the inner view.
     */
    public boolean isPushing() {
        return stateUtils.isPushing();
    }

    /**
     * code holds either a state number or an error code. The config fields are copied only when a
     * config is set.
     */
    private PushReportEvent buildReportEvent(String state, int errorCode) {
        PushReportEvent reportEvent = new PushReportEvent(state);
        reportEvent.code = errorCode;
        reportEvent.appId = appId;

        if (liveConfig != null) {
            reportEvent.id = liveConfig.id;
            reportEvent.pushUrl = liveConfig.pushUrl;
            reportEvent.resolution = liveConfig.resolution;
            reportEvent.extInfo = liveConfig.extInfo;
        }

        return reportEvent;
    }

    /**
     * network is 1000 or 1001 for congestion and 1100 to 1102 for the connection type, and it is
     * sent as a "pushing" event.
     */
    private void reportNetworkChanged(int network, String msg) {
        LogUtils.logDebug(TAG, "networkChanged, code=" + network + ", reason=" + msg);
        if (liveListener != null) {
            liveListener.onNetworkChanged(network);
        }
        PushStatistics.reportPushEvent(buildReportEvent("pushing", network));
    }

    /**
     * The listener hears the error only when the state machine accepts the silent switch to -1,
     * but statistics are always reported. The view then tries to move to 1005 with notification.
     */
    private void onLiveError(int errorCode, String errorMsg, Object o) {
        if(checkState(-1, false)){
            if(liveListener != null){
                liveListener.onError(errorCode, errorMsg, o);
            }
        }
        PushStatistics.reportPushEvent(buildReportEvent("pushing", errorCode));
        checkState(1005, true);
    }

    /**
     * A listener callback is made only when the switch succeeds and callListener is true. The
     * result is returned either way so callers can skip their work.
     */
    private boolean checkState(int toState, boolean callListener){
        boolean switchSuccess = stateUtils.switchState(toState);
        if (switchSuccess && callListener) {
            if (liveListener != null) {
                liveListener.onStateChanged(toState);
            }
        }
        return switchSuccess;
    }

    private void applyScreenFlag(boolean flag) {
        // FLAG_KEEP_SCREEN_ON keeps the display awake during a push. A context that is not an
        // Activity has no window here, so nothing changes.
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity)context;
            if (flag) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }
}
