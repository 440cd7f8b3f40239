/*
 * Exposes an orientation-only AR session to mini-app pages through bridge actions, and streams
 * device pose from the rotation-vector sensor. supportsARSession and createARSession accept only
 * the orientation mode, and createARSession stores the report interval. startARSession registers
 * the sensor listener and keeps the ApiContext used to send events; stopARSession or onFinalized
 * unregisters it. Each sensor event becomes a 4x4 camera transform in mOutpuMatrix, and an ARFrame
 * event goes to the page once the report interval has passed since the last one.
 */
package com.alibaba.triver.embed.aicamera.api;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

/**
 * AR能力桥接扩展接口
 */
public class ARBridgeExtension implements SensorEventListener,
        BridgeExtension {

    /**
     * Tag字符串
     */
    private static final String TAG = "ARBridge";

    /**
     * 方向追踪模式
     */
    private static final String AR_MODEL_ORIENTATION = "orientationTracking";

    /**
     * 世界坐标追踪
     */
    private static final String AR_MODEL_WORLD = "worldTracking";

    /**
     * AR Frame事件
     */
    private static final String EVENT_NAME = "ARFrame";

    /**
     * 坐标转换矩阵，android和ARKit有差异，默认的是android坐标系
     * 这里转换Android坐标系和ARKit一到同一水平面上
     */
    private static final float[] mCoordinateTransform = {
            -1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f
    };

    /**
     * 默认的帧率
     */
    private static final float AR_FRAME_DEF_INTERVAL = 33.33f;

    /**
     * Set only after registration succeeds and cleared only after unregistering, so repeated start
     * or stop calls do nothing.
     */
    private volatile boolean mMotionListening = false;

    private boolean mNeedFrame = true;

    /**
     * Assigned on each successful startARSession, after the listener is registered;
     * notifyEventNoFrame sends every ARFrame event through it.
     */
    private ApiContext mApiContext = null;

    /**
     * 输出矩阵
     */
    private final float[] mOutpuMatrix = new float[16];

    /**
     * Holds 16 floats, so getRotationMatrixFromVector fills it as a 4x4 rotation matrix.
     */
    private final float[] mRawRatateMatrix = new float[16];

    private final float[] mTransformedMatrix = new float[16];

    /**
     * Fetched from the application context on the first successful start and reused afterwards.
     */
    private SensorManager mSensorManager;

    /**
     * Milliseconds of the last sent event; it starts at 0, so the first sensor event always passes
     * isIntervalOk.
     */
    private long mLastReportTime;

    /**
     * Minimum milliseconds between events; the default 33 gives roughly 30 events per second.
     */
    private long mReportInterval = 33;

    /**
     * 是否支持AR模式中的某一个
     *
     * @param mode 模式
     */
    @ActionFilter
    public void supportsARSession(
            @BindingParam(value = {"mode"}, stringDefault = AR_MODEL_ORIENTATION) String mode,
            @BindingNode(Page.class) Page page,
            @BindingCallback BridgeCallback callback) {
        // Any value other than "orientationTracking", including "worldTracking", gets NOT_FOUND.
        if (mode.compareTo(AR_MODEL_ORIENTATION) != 0) {
            callback.sendBridgeResponse(BridgeResponse.NOT_FOUND);
        } else {
            // 当前只支持方向追踪
            callback.sendBridgeResponse(BridgeResponse.SUCCESS);
        }
    }

    /**
     * 创建AR
     */
    @ActionFilter
    public void createARSession(
            @BindingParam(value = {"mode"}, stringDefault = AR_MODEL_ORIENTATION) String mode,
            @BindingParam(value = {"interval"},
                floatDefault = AR_FRAME_DEF_INTERVAL)float interval,
            @BindingParam(value = {"useCapturedImage"},
                booleanDefault = true)boolean useCapturedImage,
            @BindingNode(Page.class) Page page,
            @BindingCallback BridgeCallback callback) {
        // 只支持方向追踪
        if (mode.compareTo(AR_MODEL_ORIENTATION) != 0) {
            callback.sendBridgeResponse(BridgeResponse.NOT_FOUND);
        } else {
            mNeedFrame = useCapturedImage;
            // The cast drops the fraction, so 33.33 becomes 33 and 0.9 becomes 0; with 0, every
            // sensor event is reported.
            mReportInterval = (long)interval;
            callback.sendBridgeResponse(BridgeResponse.SUCCESS);
        }
    }

    /**
     * 开始AR追踪的会话
     */
    @ActionFilter
    public void startARSession(@BindingNode(App.class) App app,
            @BindingNode(Page.class) Page page,
            @BindingCallback BridgeCallback callback,
            @BindingApiContext ApiContext apiContext) {
        // If already listening, the start is skipped and counts as success, so a second call only
        // rebinds the ApiContext.
        if (!mMotionListening && !startMotionListen()) {
            callback.sendBridgeResponse(BridgeResponse.newError(
                    3, "无法获取手机姿态信息"));
            return;
        }

        mApiContext = apiContext;
        callback.sendBridgeResponse(BridgeResponse.SUCCESS);
    }

    /**
     * stopARSession
     */
    @ActionFilter
    public void stopARSession(@BindingNode(Page.class) Page page,
            @BindingCallback BridgeCallback callback) {
        // Stopping when not listening succeeds without touching the sensor manager.
        if (mMotionListening && !stopMotionListen()) {
            callback.sendBridgeResponse(BridgeResponse.newError(
                    3, "停止获取手机姿态错误"));
            return;
        }
        callback.sendBridgeResponse(BridgeResponse.SUCCESS);
    }

    /**
     * Returns false, with a log entry, when the environment service, sensor service or sensor is
     * missing, or when registration is refused; a thrown Throwable also yields false because ret
     * is still false.
     */
    private boolean startMotionListen() {
        boolean ret = false;
        try {
            if (mMotionListening) {
                return true;
            }
            if (mSensorManager == null) {
                RVEnvironmentService service = RVProxy.get(RVEnvironmentService.class);
                if (service == null) {
                    RVLogger.e(TAG, "Can't get RVEnvironmentService");
                    return false;
                }
                mSensorManager = (SensorManager) service.getApplicationContext()
                        .getSystemService(Context.SENSOR_SERVICE);
                if (mSensorManager == null) {
                    RVLogger.e(TAG, "Can't get SENSOR_SERVICE");
                    return false;
                }
            }
            Sensor motionSensor = mSensorManager.getDefaultSensor(
                    Sensor.TYPE_ROTATION_VECTOR);
            if (motionSensor == null) {
                RVLogger.e(TAG, "Can't get ROTATION_VECTOR sensor");
                return false;
            }
            // 10000 microseconds asks for about 100 samples per second, more often than the
            // default report interval, so isIntervalOk drops the extra samples.
            if (!mSensorManager.registerListener(this, motionSensor, 10000)) {
                RVLogger.e(TAG, "Can't get rotation sensor data");
                return false;
            }
            ret = true;
            mMotionListening = true;
        } catch (Throwable e) {
            RVLogger.e(TAG, "motion reg exception:" + e);
        }
        return ret;
    }

    /**
     * Returns true when not listening or when unregistering succeeds; returns false if no manager
     * was ever obtained or if an exception is thrown.
     */
    private boolean stopMotionListen() {
        boolean ret = true;
        try {
            if (mMotionListening) {
                if (mSensorManager == null) {
                    RVLogger.e(TAG, "Motion sensor should not been started!");
                    return false;
                }
                mSensorManager.unregisterListener(this);
                mMotionListening = false;
            }
        } catch (Throwable e) {
            ret = false;
            RVLogger.e(TAG, "stop motion exception: " + e);
        }
        return ret;
    }

    /**
     * 通知更新间隔
     */
    private boolean isIntervalOk() {
        long ct = System.currentTimeMillis();
        // With an interval of 33 and a last report at 1000, an event at 1020 gives 20 < 33 and is
        // dropped; an event at 1040 gives 40, is reported, and sets the last time to 1040.
        if ((float)(ct - mLastReportTime) < mReportInterval) {
            return false;
        }
        // Updated only when a report is allowed, so the spacing is measured from the last sent
        // event, not the last sensor event.
        mLastReportTime = ct;
        return true;
    }

    /**
     * 不需要后续的视频通知
     */
    private void notifyEventNoFrame() {
        JSONObject data = new JSONObject();
        JSONObject camJSON = new JSONObject();
        // The page receives data.camera carrying the 16-element transform and a fixed "normal"
        // tracking state.
        camJSON.put("transform", mOutpuMatrix);
        camJSON.put("trackingState", "normal");
        data.put("camera", camJSON);

        JSONObject eventParam = new JSONObject();
        eventParam.put("data", data);
        mApiContext.sendEvent(EVENT_NAME, eventParam, null);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            SensorManager.getRotationMatrixFromVector(mRawRatateMatrix, sensorEvent.values);
            // Multiplying on the right by mCoordinateTransform, which negates one axis and swaps
            // the other two, maps Android sensor axes onto the ARKit-style axes the page expects.
            Matrix.multiplyMM(mTransformedMatrix, 0, mRawRatateMatrix,
                    0, mCoordinateTransform, 0);
            // 转置成opengl的列优先矩阵
            Matrix.transposeM(mOutpuMatrix, 0, mTransformedMatrix, 0);

            // The matrices are refreshed on every event, even when throttled, so the next report
            // uses the latest pose.
            if (isIntervalOk()) {
                notifyEventNoFrame();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        RVLogger.d(TAG, "onAccuracyChanged, new accuracy: " + i);
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {
        // Releases the sensor listener when the extension is finalized, so the sensor manager
        // stops delivering events to this object.
        if (mMotionListening) {
            stopMotionListen();
        }
    }

    @Override
    public Permission permit() {
        return null;
    }
}
