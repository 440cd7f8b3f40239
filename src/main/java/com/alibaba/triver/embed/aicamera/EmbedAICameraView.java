/*
 * Embeds a native camera preview in a web page and answers page messages for taking photos,
 * checking for a headset and running face detection on preview frames. getView wraps a CameraView
 * in a full-size FrameLayout, and page attributes set its facing and flash through applyParams on
 * creation and updateParams on later renders. On each render the required permissions are checked;
 * the camera starts at once when all are granted, otherwise only after a matching permission
 * broadcast arrives. Face detection prepares a detector asynchronously, guarded by faceNetLock and
 * a generation counter so a stop or restart can discard stale detectors. Each preview frame is
 * rotated by the sensor-derived device orientation and run through inference, and the key points
 * go back through the bridge callback as labelled point lists.
 */
package com.alibaba.triver.embed.aicamera;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.SensorManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.embed.camera.base.AspectRatio;
import com.alibaba.triver.embed.camera.base.CameraViewImpl;
import com.alibaba.triver.embed.camera.view.CameraView;
import com.taobao.android.alinnkit.core.AliNNFlipType;
import com.taobao.android.alinnkit.entity.d_2;
import com.taobao.android.alinnkit.intf.NetPreparedListener;
import com.taobao.android.alinnkit.net.AliNNKitBaseNet;
import com.taobao.android.alinnkit.net.FaceDetectionNet;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EmbedAICameraView extends BaseEmbedView {
    private static final String LOG_TAG = "EmbedAICameraView";
    /**
     * Sent with the reflective permission request; LocalPermissionReceiver ignores any broadcast
     * whose requestCode extra differs from this value.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x113; // 275
    /**
     * Passed unchanged to FaceDetectionNet.prepareFaceNet each time face detection starts.
     */
    private static final String FACE_NET_KEY = "jwH6QKsj+j1mHV3+pbi26Kh55aMzO/mKmHUqTY+E414CkWcXIqkh8kYP+7hkQn3lvEfmfx4RrRcitG0aMWLRsz2upDoAfAG/Yd5ry/iQf2M=";

    /**
     * Bridge action names. onReceivedMessage compares them case-insensitively, so "TAKEPHOTO" also
     * selects the photo path.
     */
    private static final String TAKE_PHOTO = "takePhoto";
    private static final String START_RECORD = "startRecord";
    private static final String STOP_RECORD = "stopRecord";
    private static final String START_AUDIO_RECOGNIZE = "startAudioRecognize";
    private static final String STOP_AUDIO_RECOGNIZE = "stopAudioRecognize";
    private static final String HAS_HEADSET = "hasHeadset";
    private static final String START_VIDEO_RECOGNIZE = "startVideoRecognize";
    private static final String STOP_VIDEO_RECOGNIZE = "stopVideoRecognize";

    /**
     * Created in getView. Any method that reaches it before getView runs sees null, and most
     * callers guard for that.
     */
    private CameraView cameraView;
    private static final int DEFAULT_MODE = 1;
    /**
     * Width divided by height of the last size passed to getView, or 0 when that height was not
     * positive.
     */
    private float aspectRatio;
    public static final String TYPE = "ai-camera";

    private static final String QUALITY_NORMAL = "normal";
    private static final String QUALITY_LOW = "low";


    //相机参数
    private static final String DEVICE_POSITION = "devicePosition";
    private static final String FLASH = "flash";
    private static final String ORIENTATION = "orientation";
    private static final String OUTPUT_DIMENSION = "outputDimension";

    /**
     * Kept from getView so applyParams can rebuild the aspect ratio on every parameter change
     * without the size being passed again.
     */
    private int viewHeight;
    private int viewWidth;

    //所需的权限
    protected static String[] sRequirePermissions = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };

    /**
     * Shared between the preparation callback, releaseFaceDetector and the preview-frame callback.
     * Writes and inference happen under faceNetLock, so a release cannot free the detector while a
     * frame is inside inference.
     */
    private FaceDetectionNet faceDetectionNet;
    private OrientationEventListener orientationListener;
    /**
     * Device rotation snapped to 0, 90, 180 or 270, written by the orientation listener and read
     * by the frame callback when it computes the inference rotation.
     */
    private int deviceOrientation;
    private final Object faceNetLock = new Object();
    /**
     * Bumped under faceNetLock by every start and every release. A preparation that finishes after
     * a newer start or a stop finds a different value and releases its own detector rather than
     * installing it.
     */
    private int faceDetectGeneration;

    @Override
    public void onCreate(Map<String, String> params) {
        super.onCreate(params);
        // The orientation listener is created here, before any face detection starts, so
        // deviceOrientation is already tracking the device when frames arrive.
        initOrientationListener(mOuterApp.getAppContext().getContext());
    }

    @Override
    public View getView(int width, int height, String appId, String pageUrl, Map<String, String> params) {
        // The size is recorded before applyParams runs because applyParams reads viewHeight and
        // viewWidth to set the camera aspect ratio.
        updateAspectRatio(width, height);
        this.viewHeight = height;
        this.viewWidth = width;

        Context context = mOuterApp.getAppContext().getContext();
        cameraView = new CameraView(context);
        // Applies the initial attributes, with defaults for absent keys, before the view is
        // attached. The camera is not started here; that waits for the permission check in
        // onReceivedRender.
        applyParams(params);
        FrameLayout viewContainer = new FrameLayout(context);
        ViewGroup.LayoutParams parentLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewContainer.setLayoutParams(parentLp);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        viewContainer.addView(cameraView, layoutParams);
        return viewContainer;
    }

    @Override
    public void onAttachedToWebView() {
        Activity activity = mOuterPage.getPageContext().getActivity();
        if (activity == null) {
            RVLogger.e(LOG_TAG, "onAttachedToWebView Get activity context is null!");
        }
    }

    @Override
    public void onDetachedToWebView() {
        // Stops the preview whenever the view leaves the web view. onWebViewResume can start it
        // again later.
        if (cameraView != null) {
            cameraView.stop();
        }
    }

    @Override
    public void onParamChanged(String[] keys, String[] values) {
        try {
            super.onParamChanged(keys, values);
            // keys and values are paired by index. A values array shorter than keys throws, and
            // the catch below only logs it, so no parameter from that call is applied.
            Map<String, String> paramMap = new HashMap<>();
            for (int i = 0; i < keys.length; i++) {
                paramMap.put(keys[i], values[i]);
            }
            // applyParams rather than updateParams: any attribute missing from this change is
            // reset to its default (back camera, auto flash).
            applyParams(paramMap);
        } catch (Exception ex) {
            Log.e(LOG_TAG, "onParamChanged exception:", ex);
        }
    }

    @Override
    public String getType(){
        return TYPE;
    }

    @Override
    public Bitmap getSnapshot() {
        return null;
    }


    @Override
    public void onRequestPermissionResult(int requestCode, String[] strings, int[] ints) {

    }

    @Override
    public void onEmbedViewVisibilityChanged(int visibility) {

    }

    @Override
    public void onReceivedRender(JSONObject renderData, BridgeCallback cb) {
        // Every render value is read as a string, so a numeric or boolean attribute reaches
        // updateParams as its text form.
        if (renderData != null) {
            Map<String, String> paramMap = new HashMap<>();
            for (String key : renderData.keySet()) {
                String value = renderData.getString(key);
                paramMap.put(key, value);
            }
            updateParams(paramMap);
        }
        Activity activity = mOuterPage.getPageContext().getActivity();
        // Runs on every render, not only the first. With all permissions granted this starts the
        // camera directly through requestPermissions.
        requestPermissions(activity);
    }

    @Override
    public void onWebViewResume() {
        // isCameraOpened stops an already running camera from being started a second time on
        // resume, and the pause branch below likewise stops it only when it is open.
        if (cameraView != null && !cameraView.isCameraOpened()) {
            cameraView.start();
        }
    }

    @Override
    public void onWebViewPause() {
        if (cameraView != null && cameraView.isCameraOpened()) {
            cameraView.stop();
        }
    }


    @Override
    public void onReceivedMessage(String action, JSONObject param, BridgeCallback cb) {
        // Messages that arrive before getView has built the view are dropped without any response
        // to cb.
        if (cameraView == null) {
            RVLogger.e(LOG_TAG, "onReceivedMessage error, view is null");
            return;
        }

        // The serialized parameters are not used further in this method.
        String paramStr = JSON.toJSONString(param);

        try {
            // Actions that match no branch, or match a branch with no body, return without calling
            // cb. Any exception thrown by a handler is logged below and also produces no response.
            if (TAKE_PHOTO.equalsIgnoreCase(action)) {
                takePhoto(param, cb);
            } else if (START_RECORD.equalsIgnoreCase(action)) {
            } else if (STOP_RECORD.equalsIgnoreCase(action)) {

            } else if (START_AUDIO_RECOGNIZE.equalsIgnoreCase(action)) {

            } else if (STOP_AUDIO_RECOGNIZE.equalsIgnoreCase(action)) {
            } else if (HAS_HEADSET.equalsIgnoreCase(action)) {
                checkHeadset(cb);
            } else if (START_VIDEO_RECOGNIZE.equalsIgnoreCase(action)) {
                startVideoRecognize(param, cb);
            } else if (STOP_VIDEO_RECOGNIZE.equalsIgnoreCase(action)) {
                stopVideoRecognize(param, cb);
            }
        } catch (Exception ex) {
            RVLogger.e(LOG_TAG, "onReceivedMessage exception:", ex);
        }
    }

    private void stopVideoRecognize(JSONObject param, final BridgeCallback cb) {
        // Stopping only releases the detector. Per-frame responses already sent are not followed
        // by a final message here.
        releaseFaceDetector();
    }

    private void releaseFaceDetector() {
        synchronized (faceNetLock) {
            // The counter advances even when no detector exists yet, so a preparation still in
            // flight is rejected when it completes after this stop.
            faceDetectGeneration++;
            if (faceDetectionNet != null) {
                faceDetectionNet.release();
                faceDetectionNet = null;
                // Removing the frame callback stops inference work per frame. It runs only when a
                // detector was installed, because the callback is set only after one is.
                cameraView.setOnFrameCallback(null);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disabling the listener stops sensor updates so the anonymous listener no longer writes
        // deviceOrientation after destruction.
        if (orientationListener != null) {
            orientationListener.disable();
        }
        releaseFaceDetector();
        if (cameraView != null && cameraView.isCameraOpened()) {
            cameraView.stop();
        }
    }

    private void startVideoRecognize(JSONObject param, final BridgeCallback cb) {
        // Only the "FaceDetect" bizType starts anything. A null, empty or other value falls
        // through without a response, and a null param throws and is logged by onReceivedMessage.
        String mode = param.getString("bizType");
        if (!TextUtils.isEmpty(mode)) {
            switch (mode) {
                case "FaceDetect":
                    startFaceDetect(param, cb);
                    break;
                default:
                    break;
            }
        }
    }

    void initOrientationListener(Context context) {
        orientationListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int rotation) {
                // ORIENTATION_UNKNOWN arrives when the device lies roughly flat; the last known
                // orientation is kept in that case.
                if (rotation != OrientationEventListener.ORIENTATION_UNKNOWN) {
                    // Rounds to the nearest multiple of 90 with integer division. Example: 50
                    // gives (95 / 90) * 90 = 90, and 320 gives (365 / 90) * 90 = 360, which the
                    // modulo below turns into 0.
                    int normalized = (rotation + 45) / 90 * 90;
                    deviceOrientation = normalized % 360;
                }
            }
        };
        // When the device cannot report orientation the listener stays off and deviceOrientation
        // keeps its initial 0, so frames use the sensor rotation alone.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    private void startFaceDetect(JSONObject param, final BridgeCallback cb) {
        final int generation;
        synchronized (faceNetLock) {
            // The generation is taken under the lock before preparation begins, so it identifies
            // this start request and no other.
            generation = ++faceDetectGeneration;
        }
        // Preparation is asynchronous and reports through the listener below; it may finish after
        // another start or a stop has changed the generation.
        FaceDetectionNet.prepareFaceNet(cameraView.getContext(), FaceDetectionNet.FaceDetectMode.MOBILE_DETECT_MODE_VIDEO, true, true, FACE_NET_KEY, new NetPreparedListener() {
            @Override
            public void onSucceeded(AliNNKitBaseNet aliNNKitBaseNet) {
                onNetPrepared((FaceDetectionNet)aliNNKitBaseNet);
            }

            public void onNetPrepared(FaceDetectionNet net) {
                RVLogger.d(LOG_TAG, "onSucceeded");
                synchronized (faceNetLock) {
                    // A stale preparation frees its own detector and leaves both the current
                    // detector and the frame callback untouched.
                    if (generation != faceDetectGeneration) {
                        net.release();
                        return;
                    }
                    // When a newer start completes while an older detector is still installed, the
                    // older one is released before being replaced, so at most one detector stays
                    // live.
                    if (faceDetectionNet != null && faceDetectionNet != net) {
                        faceDetectionNet.release();
                    }
                    faceDetectionNet = net;
                    faceDetectionNet.setSmileThreshold(0.1f);
                    // Detector settings are applied inside the lock, before the frame callback is
                    // installed, so no frame is inferred on an unconfigured detector.
                    faceDetectionNet.setParamThreshold(FaceDetectionNet.DetectParamType.FACE_PARAM_DETECT_INTERVAL, 5.0f);

                    faceDetectionNet.setSmileThreshold(0.1f);
                }

                // Installed after the lock is released. Each preview frame then sends one response
                // through the same cb, so the page gets a stream of results until detection stops.
                cameraView.setOnFrameCallback(new CameraViewImpl.PreviewCallback() {

                    @Override
                    public void onPreviewFrame(byte[] data, int imageFormat, int width, int height, int sensorRotation, int xYRowStride, boolean isMirrored) {
                        // This check happens outside the lock and is repeated inside it, because a
                        // release can run between the two.
                        if (faceDetectionNet != null) {
                            int rotation = sensorRotation;
                            if (isMirrored) {
                                // For a mirrored (front) frame the device rotation is subtracted.
                                // Example: sensor 270 and device 90 give (270 + 360 - 90) % 360 =
                                // 180. Adding 360 keeps the value non-negative before the modulo.
                                rotation = (sensorRotation + 360 - deviceOrientation) % 360;
                            } else {

                                // For an unmirrored frame the rotations add. Example: device 90
                                // and sensor 90 give 180, and device 270 with sensor 90 give 360 %
                                // 360 = 0.
                                rotation = (deviceOrientation + sensorRotation) % 360;
                            }
                            AliNNFlipType flipType;
                            if (isMirrored) {
                                // The flip follows the mirroring flag so the key points line up
                                // with what the user sees on screen.
                                flipType = AliNNFlipType.FLIP_Y;
                            } else {
                                flipType =AliNNFlipType.FLIP_NONE;
                            }

                            long start = System.currentTimeMillis();
                            long format = 62L;
                            d_2[] results;
                            // Inference runs under faceNetLock so releaseFaceDetector waits for a
                            // frame in progress before freeing the detector.
                            synchronized (faceNetLock) {
                                if (faceDetectionNet == null) {
                                    return;
                                }
                                results = faceDetectionNet.inference(data, width, height, rotation, format, 0, flipType, true, null);
                            }
                            RVLogger.d(LOG_TAG, "FaceDetect:" + (System.currentTimeMillis() - start));
                            if (results != null && results.length > 0) {
                                JSONObject bridgeData = new JSONObject();
                                bridgeData.put("success", true);
                                // Only the first detection result's key points are reported, even
                                // when several faces are found. buildFaceResult wraps them in its
                                // own success flag inside "result".
                                bridgeData.put("result", buildFaceResult(results[0].keyPoints));
                                cb.sendJSONResponse(bridgeData);
                            } else {
                                JSONObject bridgeData = new JSONObject();
                                bridgeData.put("success", false);
                                cb.sendJSONResponse(bridgeData);
                            }
                        }


                    }
                });

            }

            @Override
            public void onProgressUpdate(int i) {
                RVLogger.d(LOG_TAG, "onProgressUpdate: " + i);
            }

            @Override
            public void onFailed(Throwable throwable) {
                // A failed preparation sends one failure response but leaves the generation
                // unchanged, so a later start can try again.
                RVLogger.e(LOG_TAG, "prepareFaceNet error", throwable);
                JSONObject bridgeData = new JSONObject();
                bridgeData.put("success", false);
                bridgeData.put("errorMessage", "prepareFaceNet error");
                cb.sendJSONResponse(bridgeData);
            }
        });
    }

    private void checkHeadset(final BridgeCallback cb) {
        boolean hasWiredHeadset = false;
        AudioManager audioManager = (AudioManager) cameraView.getContext().getSystemService(Context.AUDIO_SERVICE);

        // On Android M and later the connected output and input devices are scanned; wired
        // headsets, wired headphones and USB devices all count as a headset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AudioDeviceInfo audioDevices[] = audioManager.getDevices(AudioManager.GET_DEVICES_ALL);
            for (AudioDeviceInfo deviceInfo : audioDevices) {
                int type = deviceInfo.getType();
                // The loop stops at the first match, so the answer is true as soon as any one
                // qualifying device is present.
                if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || type == AudioDeviceInfo.TYPE_USB_DEVICE || type == AudioDeviceInfo.TYPE_USB_HEADSET) {
                    hasWiredHeadset = true;
                    Log.d(LOG_TAG, "hasWiredHeadset: found wired headset");
                    break;
                }
            }
        } else {
            //不推荐
            hasWiredHeadset = audioManager.isWiredHeadsetOn();
        }
        JSONObject bridgeData = new JSONObject();
        // A single boolean is sent; no other detail about the device is reported.
        bridgeData.put("hasHeadset", hasWiredHeadset);
        cb.sendJSONResponse(bridgeData);
    }

    /**
     * pointArr holds interleaved x, y values, so point i is at [2i] and [2i + 1]. Both indexes are
     * inclusive; for example, 33 to 37 yields five [x, y] pairs.
     */
    private JSONArray toPointArray(float[] pointArr, int startIndex, int endIndex) {
        JSONArray jsonArray = new JSONArray();
        // An inverted range, or an end point whose x index falls past the array, gives an empty
        // list rather than a partial one.
        if (endIndex < startIndex || (endIndex * 2) >= pointArr.length) {
            return jsonArray;
        }
        for (int i = startIndex; i <= endIndex; i++) {
            JSONArray point = new JSONArray();
            point.add(pointArr[i * 2]);
            point.add(pointArr[i * 2 + 1]);
            jsonArray.add(point);
        }
        return jsonArray;
    }

    private JSONArray mergePoints(JSONArray first, JSONArray second) {
        // Appends second into first and returns first itself, so the caller's first array changes;
        // each call here passes fresh arrays from toPointArray.
        first.addAll(second);
        return first;
    }

    private JSONObject buildFaceResult(float[] result) {
        JSONObject bridgeData = new JSONObject();
        // 212 floats are 106 interleaved points, indexed 0 to 105. Any other length produces only
        // a failure flag, with no points.
        if (result.length == 212) {
            bridgeData.put("success", true);
            JSONArray dataArr = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("label", "face_frame");
            // Points 0 to 32 inclusive, that is 33 points, form the first group. Later groups take
            // fixed index ranges and sometimes join two ranges with mergePoints.
            obj.put("points", toPointArray(result, 0, 32));
            dataArr.add(obj);
            obj = new JSONObject();
            obj.put("label", "left_eyebrow");
            // Five points from 33 to 37 followed by four from 64 to 67, nine in all, kept in that
            // order.
            obj.put("points", mergePoints(toPointArray(result, 33, 37), toPointArray(result, 64, 67)));
            dataArr.add(obj);
            obj = new JSONObject();
            obj.put("label", "left_eyelid");
            obj.put("points", toPointArray(result, 52, 57));
            dataArr.add(obj);
            obj = new JSONObject();
            obj.put("label", "left_eye_pupil");
            // A single-index range such as 104 to 104 contributes exactly one point to the merged
            // list.
            obj.put("points", mergePoints(toPointArray(result, 72, 74), toPointArray(result, 104, 104)));
            dataArr.add(obj);
            obj = new JSONObject();
            obj.put("label", "lower_nose");
            obj.put("points", toPointArray(result, 47, 51));
            dataArr.add(obj);
            obj = new JSONObject();
            obj.put("label", "upper_lip");
            obj.put("points", mergePoints(toPointArray(result, 84, 90), toPointArray(result, 96, 100)));
            dataArr.add(obj);
            obj = new JSONObject();
            obj.put("label", "nose_bridge");
            obj.put("points", toPointArray(result, 43, 46));
            dataArr.add(obj);
            obj = new JSONObject();
            obj.put("label", "right_eyebrow");
            obj.put("points", mergePoints(toPointArray(result, 38, 42), toPointArray(result, 68, 71)));
            dataArr.add(obj);
            obj = new JSONObject();
            obj.put("label", "right_eyelid");
            obj.put("points", toPointArray(result, 58, 63));
            dataArr.add(obj);
            obj = new JSONObject();
            obj.put("label", "right_eye_pupil");
            obj.put("points", mergePoints(toPointArray(result, 75, 77), toPointArray(result, 105, 105)));
            dataArr.add(obj);
            obj = new JSONObject();
            obj.put("label", "nose_outside");
            obj.put("points", toPointArray(result, 78, 83));
            dataArr.add(obj);
            obj = new JSONObject();
            obj.put("label", "lower_lip");
            obj.put("points", mergePoints(toPointArray(result, 91, 95), toPointArray(result, 101, 103)));
            dataArr.add(obj);
            bridgeData.put("result", dataArr);
        } else {
            // The bridge response still has success true at the outer level; the failure shows
            // only in this nested flag.
            RVLogger.e(LOG_TAG, "result length is error");
            bridgeData.put("success", false);
        }
        return bridgeData;
    }

    private void takePhoto(JSONObject param, BridgeCallback cb) {
        final String quality = param.getString("quality");
        // The quality string maps to a JPEG quality: "normal" 80, "low" 60, and anything else,
        // including a missing value, keeps 100, which skips re-encoding later.
        int qualityValue = 100;
        if (QUALITY_NORMAL.equalsIgnoreCase(quality)) {
            qualityValue = 80;
        } else if (QUALITY_LOW.equalsIgnoreCase(quality)) {
            qualityValue = 60;
        }
        // The value is cast directly to Boolean. A non-Boolean value, such as the string "true",
        // makes the cast throw; onReceivedMessage catches and logs it, and no response is sent.
        boolean needBase64 = (Boolean) param.getOrDefault("isNeedBase64", Boolean.FALSE);
        // The handler keeps cb, so the photo result or error is delivered asynchronously after the
        // capture finishes.
        cameraView.takePicture(new TakePictureHandler(cameraView.getContext(), qualityValue, needBase64, cb));
    }

    private void requestPermissions(Activity activity) {
        try {
            List<String> lacksPermissions = new ArrayList<>();
            // Every permission not yet granted is collected, so only the missing ones are
            // requested.
            for (String name : sRequirePermissions) {
                int permissionCheck = ContextCompat.checkSelfPermission(activity, name);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    lacksPermissions.add(name);
                }
            }

            // With nothing missing the camera starts at once and no broadcast receiver is
            // registered.
            if (lacksPermissions.size() == 0) {
                if (cameraView != null) {
                    cameraView.start();
                }
            } else {
                String[] permissions = lacksPermissions.toArray(new String[lacksPermissions.
                        size()]);
                // The method is looked up by name through reflection and invoked on the activity.
                // If it is not found, or the activity is null, the exception is logged and the
                // camera is not started.
                Method requestPermissions = activity.getClass().getMethod("requestPermissions",   new Class[]{String[].class, Integer.TYPE});
                requestPermissions.invoke(activity, permissions, PERMISSION_REQUEST_CODE);
                // The grant result is expected as a local broadcast with this action, not through
                // onRequestPermissionResult. A new receiver is registered for each request and
                // removes itself after one broadcast with its request code.
                LocalBroadcastManager.getInstance(activity).registerReceiver(new LocalPermissionReceiver(activity), new IntentFilter("actionRequestPermissionsResult"));
            }
        } catch (Exception ex) {
            RVLogger.e(LOG_TAG, "requestPermission exception:", ex);
        }

    }

    private void applyParams(Map<String, String> params) {
        // Without a view nothing is applied; getView calls this only after creating cameraView.
        if (cameraView != null) {

            //device-position、flash、orientation和output-dimension使用
            String devicePosition = "back";
            // Defaults for absent keys. A value that is present but differs from "back" selects
            // the front camera, and any flash value other than "auto" or "on" turns the flash off.
            String flash = "auto";
            String orientation = "";
            String outputDimension = "";
            if (params != null && params.containsKey(DEVICE_POSITION)) {
                devicePosition = params.get(DEVICE_POSITION);
            }

            if (params != null && params.containsKey(FLASH)) {
                flash = params.get(FLASH);
            }

            if (params != null && params.containsKey(ORIENTATION)) {
                orientation = params.get(ORIENTATION);
            }

            if (params != null && params.containsKey(OUTPUT_DIMENSION)) {
                outputDimension = params.get(OUTPUT_DIMENSION);
            }
            // facing: 0 back, 1 front
            if (devicePosition.equalsIgnoreCase("back")) {
                // A key present with a null value would make equalsIgnoreCase throw here. getView
                // has no catch around this call, while onParamChanged catches and logs.
                cameraView.setFacing(0);
            } else {
                cameraView.setFacing(1);
            }

            // flash: 3 auto, 1 on, 0 off
            if (flash.equalsIgnoreCase("auto")) {
                cameraView.setFlash(3);
            } else if (flash.equalsIgnoreCase("on")) {
                cameraView.setFlash(1);
            } else {
                cameraView.setFlash(0);
            }
            // Reapplied on every call, using the size last stored by getView.
            cameraView.setAspectRatio(AspectRatio.of(viewHeight, viewWidth));
        }
    }


    private void updateParams(Map<String, String> params) {

        if (cameraView != null) {

            //更新部分属性
            String devicePosition = "";
            // Empty strings mean "not given", so only the attributes present in this render are
            // changed and the rest keep their current state.
            String flash = "";
            String ori = "";
            String dim = "";
            if (params != null && params.containsKey(DEVICE_POSITION)) {
                devicePosition = params.get(DEVICE_POSITION);
            }

            if (params != null && params.containsKey(FLASH)) {
                flash = params.get(FLASH);
            }

            if (params != null && params.containsKey(ORIENTATION)) {
                ori = params.get(ORIENTATION);
            }

            if (params != null && params.containsKey(OUTPUT_DIMENSION)) {
                dim = params.get(OUTPUT_DIMENSION);
            }

            //可以更新
            if (!TextUtils.isEmpty(devicePosition)) {
                // The current facing is compared first so that a value already in effect does not
                // reset the camera. Values other than "back" or "front" are ignored here, unlike
                // in applyParams.
                if (devicePosition.equalsIgnoreCase("back") && cameraView.getFacing() != 0) {
                    cameraView.setFacing(0);
                } else if (devicePosition.equalsIgnoreCase("front") && cameraView.getFacing() != 1) {
                    cameraView.setFacing(1);
                }
            }
            if (!TextUtils.isEmpty(flash)) {
                // Only "auto", "on" and "off" are recognized. An unknown value leaves the flash as
                // it is instead of forcing it off.
                if (flash.equalsIgnoreCase("auto") && cameraView.getFlash() != 3) {
                    cameraView.setFlash(3);
                } else if (flash.equalsIgnoreCase("on") && cameraView.getFlash() != 1) {
                    cameraView.setFlash(1);
                } else if (flash.equalsIgnoreCase("off") && cameraView.getFlash() != 0) {
                    cameraView.setFlash(0);
                }
            }
        }

    }


    /**
     * Carries the per-request quality, Base64 choice, context and bridge callback from takePhoto
     * into the asynchronous capture result.
     */
    private class TakePictureHandler implements CameraViewImpl.TakePictureCallback {
        private int quality;
        private boolean needBase64;
        private Context context;
        private BridgeCallback cb;

        public TakePictureHandler(Context context, int quality, boolean needBase64, BridgeCallback cb) {
            this.quality = quality;
            this.needBase64 = needBase64;
            this.context = context;
            this.cb = cb;
        }

        @Override
        public void onPictureError(int errorCode, String errorMsg) {
            // Errors from the camera are passed back using buildErrorResult's error and
            // errorMessage keys.
            JSONObject bridgeData = buildErrorResult(errorCode, errorMsg);
            if (cb != null) {
                cb.sendJSONResponse(bridgeData);
            }

        }

        @Override
        public void onPictureTaken(final byte[] data) {
            // Decoding, compressing, saving to the media store and Base64 encoding run on the
            // shared AsyncTask pool, off the thread that delivers the capture.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        byte[] outputData = data;

                        // At quality 100 the original bytes are used as is. Otherwise they are
                        // re-encoded as JPEG, and the bitmap is decoded again from the compressed
                        // bytes so the saved image matches the Base64 data.
                        if (quality != 100) {
                            ByteArrayOutputStream fOut = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fOut);
                            bitmap.recycle();
                            outputData = fOut.toByteArray();
                            bitmap = BitmapFactory.decodeByteArray(outputData, 0, outputData.length);
                            fOut.flush();
                            fOut.close();
                        }

                        String base64Data = null;
                        if (needBase64) {
                            // The Base64 text is taken from outputData, so it reflects the chosen
                            // quality. With Base64.DEFAULT it contains line breaks.
                            base64Data = Base64.encodeToString(outputData, Base64.DEFAULT);
                        }
                        String displayName = createFileName();
                        // insertImage stores the bitmap in the shared image collection under the
                        // generated display name and returns its content URI as a string.
                        String pathResult = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, displayName, "");
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.parse(pathResult);
                        intent.setData(uri);
                        context.sendBroadcast(intent);
                        JSONObject bridgeData = new JSONObject();
                        // The returned path is converted into a local id before being sent to the
                        // page.
                        bridgeData.put("tempImagePath", com.alibaba.ariver.commonability.file.proxy.a_2.get().encodeToLocalId(pathResult));
                        if (base64Data == null) {
                            // When Base64 is not requested the field is still sent, as an empty
                            // string.
                            base64Data = "";
                        }
                        bridgeData.put("imageBase64", base64Data);
                        if (cb != null) {
                            cb.sendJSONResponse(bridgeData);
                        }
                    } catch (Throwable throwable) {
                        RVLogger.e(LOG_TAG, "onPictureTaken e:", throwable);
                        if (cb != null) {
                            JSONObject bridgeData = new JSONObject();
                            // String.valueOf turns a null exception message into the text "null"
                            // rather than throwing again inside the catch.
                            bridgeData.put("errorMessage", String.valueOf(throwable.getMessage()));
                            cb.sendJSONResponse(bridgeData);
                        }
                    }
                }
            });

        }


        private String createFileName() {
            // Locale.US keeps the timestamp digits and separators in a fixed form whatever the
            // device language; captures within the same second get the same name.
            String result = "AI-CAMERA" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date()) + ".jpg";
            return result;
        }
    }

    private class LocalPermissionReceiver extends BroadcastReceiver {

        private static final String LOG_TAG = "LocalPermissionReceiver";
        final Context context;

        LocalPermissionReceiver(Context context) {
            this.context = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with no requestCode extra reads as 0, which never matches, so it is
            // ignored and this receiver stays registered.
            int requestCode = intent.getIntExtra("requestCode", 0);
            if (requestCode != EmbedAICameraView.PERMISSION_REQUEST_CODE) {
                return;
            }
            try {
                // A missing grantResults array makes the length check throw; the catch logs it and
                // the finally block still unregisters the receiver.
                int[] grantResults = intent.getIntArrayExtra("grantResults");

                // Only the first result is checked here, and it belongs to the first permission
                // that was missing at request time.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    this.reportMissingCameraPermission();
                    return;
                }

                for (int grantResult : grantResults) {
                    // 0 is PackageManager.PERMISSION_GRANTED, so any denied permission in the set
                    // keeps the camera stopped.
                    if (grantResult != 0) {
                        RVLogger.e(LOG_TAG, "No permission");
                        return;
                    }
                }

                // Reads the outer view's field, so the camera that starts is the one built by
                // getView.
                if (cameraView != null) {
                    cameraView.start();
                }
            } catch (Exception ex) {
                Log.e(LOG_TAG, "onReceive e:", ex);
            } finally {
                // This runs on every path after the request code matched, including the early
                // returns, so each receiver handles exactly one matching broadcast.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(LocalPermissionReceiver.this);
            }
        }

        private void reportMissingCameraPermission() {
            RVLogger.e(LOG_TAG, "No Camera permission");
        }
    }



    private JSONObject buildErrorResult(int errorCode, String errorMsg) {
        JSONObject res = new JSONObject();
        // Numeric code and message go under fixed keys so the page can tell a camera error from a
        // successful photo result.
        res.put("error", errorCode);
        res.put("errorMessage", errorMsg);
        return res;
    }

    private void updateAspectRatio(int width, int height) {
        // The guard keeps the ratio finite: float division by zero would give Infinity or NaN.
        // Example: 1080 by 1920 gives 0.5625.
        if (height > 0) {
            aspectRatio = (float)width / (float)height;
        } else {
            aspectRatio = 0;
        }

    }
}
