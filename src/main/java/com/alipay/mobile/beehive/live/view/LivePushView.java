/*
 * Wraps a camera view obtained from MultimediaVideoService inside a FrameLayout to preview and
 * push a live stream. Setters store configuration such as URL, resolution, orientation, facing,
 * mute, focus and beauty. initView() applies that configuration when it builds the camera view, on
 * the first startPreview() or start() after construction or after stop(). start() pushes at once
 * if the camera is already prepared; otherwise it sets startPending, and onPrepared() begins the
 * push under the same lock. Record callbacks become LIVE_STATE values for the state listener and
 * error-category calls for the error listener.
 */
package com.alipay.mobile.beehive.live.view;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaVideoService;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.APVideoRecordRsp;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.CameraParams;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.VideoRecordParams;
import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;
import com.alipay.mobile.beehive.live.utils.LogUtils;
import com.alipay.mobile.nebula.util.H5Utils;

/**
 * @Description  直播推流视图
 */
public class LivePushView extends FrameLayout {
    /**
     * 事件监听器
     */
    private IStateChangedListener stateListener; // 状态监听器
    private ILiveErrorListener errorListener; // 错误监听器

    /**
     * 直播状态码
     */
    public static enum LIVE_STATE {
        /**
         * Each constant carries a numeric code; Unknown takes Integer.MAX_VALUE, above every
         * listed code.
         */
        STATE_RETRY_START(0), STATE_RETRY_END(1), STATE_NET_CONGESTION_START(2), STATE_NET_CONGESTION_END(3), STATE_START(
                4), STATE_FINISH(5), STATE_CANCEL(6), STATE_CAMERA_OPEN(7), STATE_MIC_OPEN(8), STATE_PREPARED(
                9), Unknown(
                Integer.MAX_VALUE);

        private int code;

        private LIVE_STATE(int code) {
            this.code = code;
        }
    }

    private static String logTag = "LivePushView"; // 日志tag

    private SightCameraView cameraView; // 相机控件
    private String streamId; // 流id
    private String pushUrl; // 直播pushURL

    private Camera camera; // camera
    /**
     * Stored in Camera.CameraInfo terms, where front is 1 and back is 0. initView() uses it to
     * pick the default camera and toggleTorch() uses it to refuse the front camera; onPrepared()
     * overwrites it with the opened camera's real facing.
     */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT; // 摄像头方向
    private int resolution; // 直播分辨率
    private int torchState = 0; // 0=off, 1=on
    private boolean muted = false; // 是否静音
    private boolean autoFocus = true; // 是否自动对焦
    private boolean initialized = false; // 是否已初始化
    private boolean prepared = false; // camera是否已初始化，准备开播
    private boolean startPending = false; // 是否等待推流
    private int orientation; // 方向
    private int beautyValue = 60; // 美颜值

    /**
     * Guards prepared and startPending together, so that start() and onPrepared() agree on which
     * one of them calls startLive().
     */
    private Object lock = new Object(); // 锁
    private Context context; // 上下文
    private SightCameraView.OnRecordListener recordListener = new SightCameraView.OnRecordListener() {
        @Override
        public void onStart() {
            if (stateListener != null) {
                stateListener.onStateChanged(LIVE_STATE.STATE_START);
            }
        }

        @Override
        public void onError(final APVideoRecordRsp aPVideoRecordRsp) {
            LogUtils.logError(logTag, "onError, code=" + aPVideoRecordRsp.mRspCode);
            // Each response code maps to one error callback; with no error listener set, the error
            // is only logged.
            switch (aPVideoRecordRsp.mRspCode) {
                case 200: { // 存储不足
                    if (errorListener != null) {
                        errorListener.onStorageError();
                    }
                    break;
                }
                case 100: { // 推流失败
                    if (errorListener != null) {
                        errorListener.onPushError();
                    }
                    break;
                }
                case 8: { // 编码错误
                    if (errorListener != null) {
                        errorListener.onEncodeError();
                    }
                    break;
                }
                case 300: { // 录音错误
                    if (errorListener != null) {
                        errorListener.onAudioError();
                    }
                    break;
                }
                // Codes 1 through 6 all fall into the device-error category.
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6: {
                    if (errorListener != null) {
                        errorListener.onDeviceError();
                    }
                    break;
                }
                default: { // 其它错误
                    if (errorListener != null) {
                        errorListener.onUnknownError();
                    }
                    break;
                }
            }
        }

        @Override
        public void onFinish(final APVideoRecordRsp aPVideoRecordRsp) {
            if (stateListener != null) {
                stateListener.onStateChanged(LIVE_STATE.STATE_FINISH);
            }
        }

        @Override
        public void onCancel() {
            if (stateListener != null) {
                stateListener.onStateChanged(LIVE_STATE.STATE_CANCEL);
            }
        }

        @Override
        public void onInfo(final int infoCode, final Bundle extra) {
            LogUtils.logInfo(logTag, "owner，onInfo code " + infoCode + " extra " + extra);
            // Info codes other than 7001, 7002, 7101, 7102, 7201 and 7202 are only logged and
            // produce no state change.
            if (infoCode == 7001) { // 重连开始
                if (stateListener != null) {
                    stateListener.onStateChanged(LIVE_STATE.STATE_RETRY_START);
                }
            } else if (infoCode == 7002) { // 重连结束
                if (stateListener != null) {
                    stateListener.onStateChanged(LIVE_STATE.STATE_RETRY_END);
                }
            } else if (infoCode == 7101) { // 网络
                // 卡顿
                // 开始
                LogUtils.logError(logTag, "network congestion start~~~~~~~~~~");
                if (stateListener != null) {
                    stateListener.onStateChanged(LIVE_STATE.STATE_NET_CONGESTION_START);
                }
            } else if (infoCode == 7102) { // 网络
                // 卡顿
                // 结束
                LogUtils.logError(logTag, "network congestion end~~~~~~~~~~");
                if (stateListener != null) {
                    stateListener.onStateChanged(LIVE_STATE.STATE_NET_CONGESTION_END);
                }
            } else if (infoCode == 7201) { // 相机打开
                LogUtils.logError(logTag, "network congestion end~~~~~~~~~~");
                if (stateListener != null) {
                    stateListener.onStateChanged(LIVE_STATE.STATE_CAMERA_OPEN);
                }
            } else if (infoCode == 7202) { // 录音开启
                LogUtils.logError(logTag, "network congestion end~~~~~~~~~~");
                if (stateListener != null) {
                    stateListener.onStateChanged(LIVE_STATE.STATE_MIC_OPEN);
                }
            }
        }

        @Override
        public void onPrepared(final APVideoRecordRsp aPVideoRecordRsp) {
            LogUtils.logInfo(logTag, "Camera onPrepared");
            // This camera is the one toggleTorch() later reconfigures, until switchCamera()
            // replaces it.
            camera = aPVideoRecordRsp.mCamera;
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Facing is read from the camera that actually opened rather than from
            // setCameraFacing(), so toggleTorch() and switchCamera() start from the real state.
            Camera.getCameraInfo(cameraView.getCameraId(), info);
            cameraFacing = info.facing;
            // If start() ran before preparation, it left startPending set. Setting prepared and
            // checking the flag inside one lock makes the deferred startLive() run here, and any
            // later start() sees prepared and pushes directly.
            synchronized (lock) { // 在prepare后开始推流
                prepared = true;
                if (startPending) {
                    startLive();
                }
            }
            if (stateListener != null) {
                stateListener.onStateChanged(LIVE_STATE.STATE_PREPARED);
            }
        }
    };
    /**
     * Passed to createCameraView(). Only the (Context, Object) constructor sets it, so views built
     * with the other constructors pass null.
     */
    private Object owner;

    /**
     * 网络状态监听器
     */
    public interface INetStatusListener {
    }

    /**
     * 状态变更监听器
     */
    public interface IStateChangedListener {
        void onStateChanged(LIVE_STATE state);
    }

    /**
     * 推流错误监听器
     */
    public interface ILiveErrorListener {
        void onPushError();

        void onDeviceError();

        void onStorageError();

        void onAudioError();

        void onEncodeError();

        void onUnknownError();
    }

    public LivePushView(Context context, Object owner) {
        super(context);
        this.context = context;
        this.owner = owner;
    }

    /**
     * 构造方法
     * @param context
     */
    public LivePushView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 构造方法
     * @param context
     */
    public LivePushView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 构造方法
     * @param context
     */
    public LivePushView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setPushUrl(String url) { // 设置直播地址
        // A new stream id, built from the current time in milliseconds, is made on each call;
        // resume() reuses it through setLive().
        streamId = "" + System.currentTimeMillis();
        pushUrl = url;
    }

    public void setLiveResolution(int resolution) { // 设置直播分辨率
        this.resolution = resolution;
    }

    public void setMute(boolean mute) { // 设置静音
        // switchMute() toggles, so it is called only when the requested value differs from the
        // current one. Without a camera view the value is stored and applied by initView().
        if (cameraView != null && (muted ^ mute)) {
            cameraView.switchMute();
        }
        muted = mute;
    }

    public void setAutoFocus(boolean auto) { // 设置自动对焦
        autoFocus = auto;
    }

    public void setBeautyValue(int beauty) { // 设置美颜
        LogUtils.logDebug(logTag, "setBeautyValue, beauty=" + beauty);
        // Without a camera view, or when the view lacks live beauty support, the value is only
        // stored. initView() applies it later, or -1 when isBeautySupported() is false.
        if (cameraView != null && cameraView.isSupportLiveBeauty()) {
            cameraView.setBeautyValue(beauty);
        }
        beautyValue = beauty;
    }

    public void setCameraEnable(boolean able) { // 暂不支持该功能

    }

    public void setLiveOrientation(int orientation) { // 设置方向
        LogUtils.logDebug(logTag, "setLiveOrientation, orientation=" + orientation);
        // Read only by initView(), so a change takes effect when the camera view is next built.
        this.orientation = orientation;
    }

    public void startPreview() { // 开始预览
        // Builds the camera view once. startPending is cleared so that a preview-only session does
        // not begin pushing when onPrepared() fires.
        if (!initialized) {
            initView();
        }
        startPending = false;
    }

    public void start() { // 开始直播
        if (!initialized) {
            initView();
        }
        // Example: on the first start(), initView() has just reset prepared to false, so
        // startPending becomes true and the push waits for onPrepared(). A second start() after
        // preparation pushes at once.
        synchronized (lock) {
            if (prepared) {
                startPending = false;
            } else {
                startPending = true;
            }
        }
        if (!startPending) {
            startLive();
        }
    }

    private void startLive() { // 启动直播
        if (null != cameraView) {
            // The id and URL from setPushUrl() that are current at this moment are handed to the
            // view before every startRecord().
            cameraView.setLive(streamId, pushUrl);
            cameraView.startRecord();
        }
    }

    public void stop() { // 结束直播
        if (null != cameraView) {
            cameraView.stopRecord();
            // Clearing initialized makes the next startPreview() or start() call initView() again,
            // which builds a fresh camera view and removes this one.
            initialized = false;
        }
    }

    public void pause() { // 暂停直播
        if (null != cameraView) {
            cameraView.pauseLiveRecord();
        }
    }

    public void resume() { // 恢复直播
        if (null != cameraView) {
            // The stream id and URL are reapplied before retrying, so the resumed push uses the
            // same stream id as before the pause.
            cameraView.setLive(streamId, pushUrl);
            cameraView.retryLiveRecord();
        }
    }

    public void switchCamera() { // 切换相机
        if (null != cameraView) {
            // cameraFacing is flipped locally rather than read back from the newly opened camera.
            camera = cameraView.switchCamera();
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
            } else {
                cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            }
        }
    }

    public void toggleTorch() { // 切换手电筒
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return; // 前置摄像头不支持手电筒
        }

        // Math.abs(1 - torchState) maps 0 to 1 and 1 to 0.
        int newTorchState = Math.abs(1 - torchState);

        // torchState changes only after setParameters() succeeds. Any exception, including one
        // from a camera not yet set by onPrepared(), is logged and leaves torchState as it was.
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(newTorchState == 1 ? Camera.Parameters.FLASH_MODE_TORCH
                    : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            torchState = newTorchState;
        } catch (Exception e) {
            LogUtils.logExceptionWithMessage(logTag, "switch flash fail", e);
        }
    }

    public void setOnStateChangedListener(IStateChangedListener listener) { // 设置状态监听器
        stateListener = listener;
    }

    public void setCameraFacing(int facing) { // 设置相机面向
        // Inputs are mapped crosswise: 0 stores 1 (CAMERA_FACING_FRONT) and 1 stores 0
        // (CAMERA_FACING_BACK). Any other value leaves cameraFacing unchanged, and the result only
        // picks the default camera of the next initView().
        if (facing == 0) {
            cameraFacing = 1;
        } else if (facing == 1) {
            cameraFacing = 0;
        }
    }

    public void setOnNetStatusListener(INetStatusListener listener) {

    }

    public void setOnLiveErrorListener(final ILiveErrorListener listener) { // 设置错误监听器
        errorListener = listener;
    }

    private void initView() {
        // prepared is reset so that start() waits for the new view's onPrepared() instead of
        // pushing to a view that is not yet ready.
        prepared = false;
        LogUtils.logDebug(logTag, "init");
        MultimediaVideoService service = (MultimediaVideoService) H5Utils
                .getExtServiceByInterface(MultimediaVideoService.class.getName());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        // Zoom is disabled and recordType is fixed at 1. Beauty is enabled only when
        // isBeautySupported() holds, and all of this is set before the view is created from these
        // params.
        CameraParams params = new CameraParams();
        params.bZoomEnable = false;
        // Only a back facing selects the back camera; every other value defaults to front.
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            params.setDefaultCameraFront(false);
        } else {
            params.setDefaultCameraFront(true);
        }

        params.recordType = 1;
        if (orientation == 0) { // 横屏
            params.mLandscapeVideo = true;
        } else { // 竖屏
            params.mLandscapeVideo = false;
        }
        if (!isBeautySupported()) {
            params.enableBeauty(false);
        } else {
            params.enableBeauty(true);
        }
        params.autoFucus = autoFocus;
        cameraView = service.createCameraView(this.owner, this.context, params);
        VideoRecordParams videoParams = new VideoRecordParams();
        videoParams.recordResolution = resolution;
        cameraView.setRecordParamas(videoParams);
        cameraView.setRetryParam(2000L, 2);
        if (isBeautySupported()) {
            LogUtils.logDebug(logTag, "init, set beauty, peautyPercent=" + beautyValue);
            cameraView.setBeautyValue(beautyValue);
        } else {
            cameraView.setBeautyValue(-1); // 关闭美颜
        }
        cameraView.setOnRecordListener(recordListener);
        if (muted) { // 新相机控件默认不静音，同步静音状态
            cameraView.switchMute();
        }
        cameraView.setLayoutParams(layoutParams);
        // Any earlier camera view is removed, so the layout holds exactly one camera view, at
        // index 0.
        removeAllViews();
        addView(cameraView, 0, layoutParams);
        initialized = true;
        LogUtils.logDebug(logTag, "init finished");
    }

    /**
     * API 17 以上支持美颜
     * @return
     */
    private boolean isBeautySupported() {
        // Returns true only for SDK_INT 18 and above.
        return Build.VERSION.SDK_INT <= 17 ? false : true;
    }
}
