/*
 * Embeds a native camera preview in a web page and configures it from string attributes: mode,
 * frame-size, devicePosition and flash. A render request applies the new settings, checks
 * permissions and starts the camera, either directly or after a permission-result broadcast.
 * Bridge messages start or stop a frame listener, which resizes the preview and routes frames to
 * an EglPreviewProcessor. In scanCode mode, ScanPreviewCallback instead throttles frames onto the
 * HandlerThread built in onCreate and sends scancode events. The preview thread and the worker
 * thread share the volatile scanning flag, and onDestroy stops the camera, releases the processor
 * and quits the thread.
 */
package com.alibaba.triver.embed.camera;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.embed.camera.base.AspectRatio;
import com.alibaba.triver.embed.camera.base.CameraViewImpl;
import com.alibaba.triver.embed.camera.egl.EglPreviewProcessor;
import com.alibaba.triver.embed.camera.view.CameraView;
import com.alipay.ma.decode.DecodeResult;
import com.alipay.ma.decode.DecodeType;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getType reports this embed view as "camera".
 */
public class EmbedUniversalCameraView extends BaseEmbedView {

    public static final String TYPE = "camera";

    private static final String TAG = "EmbedUniversalCameraView";

    /**
     * These keys are read from the attribute maps by configureCamera and updateConfig.
     */
    private static final String KEY_MODE = "mode";

    private static final String KEY_FRAME_SIZE = "frame-size";

    private static final String KEY_DEVICE_POSITION = "devicePosition";

    private static final String KEY_FLASH = "flash";

    private static final String KEY_ORIENTATION = "orientation";//支持方向

    private static final String KEY_OUTPUT_DIMENSION = "outputDimension";//输出方向与横竖

    /**
     * startFrameListener compares these values case-sensitively, while updateConfig accepts them
     * in any case.
     */
    public static final String LARGE_FRAME_SIZE = "large";

    public static final String MEDIUM_FRAME_SIZE = "medium";

    public static final String SMALL_FRAME_SIZE = "small";

    /**
     * Sizes are given as width by height in portrait order, and are matched exactly, swapped, against
     * camera sizes in landscape order.
     */
    public static final FrameSize smallFrameSize = new FrameSize(360, 640);

    /**
     * Medium is also the fallback for any frame-size string that startFrameListener does not
     * recognise.
     */
    public static final FrameSize mediumFrameSize = new FrameSize(540, 960);

    public static final FrameSize largeFrameSize = new FrameSize(720, 1280);

    /**
     * This code is passed to requestPermissions, and LocalPermissionReceiver ignores any broadcast
     * that carries a different code.
     */
    private static final int REQUEST_CODE_PERMISSION = 275;

    /**
     * Permissions the camera needs.
     */
    protected static String[] sRequirePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * Caps the short edge of the scan box, in view pixels, inside computeScanRect.
     */
    private static final int MAX_SCAN_SIZE = 450;

    /**
     * Each scan is posted with this delay, and frames that arrive while it is pending are dropped.
     * Scans therefore start at most once per 750 ms plus the time each decode takes.
     */
    private static final int SCAN_DELAY_MS = 750;

    private CameraView cameraView;

    private String frameSize;

    /**
     * Only a value of scanCode has an effect, and only inside configureCamera, where it installs
     * the scan callback.
     */
    private String mode;

    /**
     * Stays null until the first frameListenerStart message arrives.
     */
    private FrameSize targetFrameSize;

    /**
     * getView fills these two fields from its first two ints and replaces 0 with 1.
     * configureCamera passes them to AspectRatio.of in swapped order, y first.
     */
    private int aspectX;

    private int aspectY;

    /**
     * Holds a value only between a frameListenerStart and the next stopFrameListener call.
     */
    private EglPreviewProcessor eglProcessor;

    /**
     * Scan runnables run on this thread's looper, and onDestroy quits it.
     */
    private HandlerThread handlerThread;

    private Handler workHandler;

    // id attribute of the embedded element
    private String viewId;

    //是否处于识别状态
    private volatile boolean scanning = false;

    public FrameSize getTargetFrameSize() {
        return targetFrameSize;
    }

    /**
     * Must run before any scan frame arrives. Without workHandler, postDelayed would throw, and
     * the callback's catch would only log the error.
     */
    @Override
    public void onCreate(Map<String, String> params) {
        super.onCreate(params);
        handlerThread = new HandlerThread("universal-camera-thread");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * Does nothing until getView has created cameraView. Any key that is missing falls back to a
     * default: normal, medium, back or auto. A call with an empty map therefore resets facing to
     * back and flash to auto. Any position other than back selects the front camera, and any flash
     * value other than auto or on turns the flash off.
     */
    private void configureCamera(Map<String, String> params) {

        if (cameraView != null) {
            mode = params != null && params.containsKey(KEY_MODE) ? params.get(KEY_MODE) : "normal";
            frameSize = params != null && params.containsKey(KEY_FRAME_SIZE) ? params.get(KEY_FRAME_SIZE) : "medium";
            String devicePosition = params != null && params.containsKey(KEY_DEVICE_POSITION) ? params.get(KEY_DEVICE_POSITION) : "back";
            String flash = params != null && params.containsKey(KEY_FLASH) ? params.get(KEY_FLASH) : "auto";

            if (devicePosition.equalsIgnoreCase("back")) {
                cameraView.setFacing(CameraView.FACING_BACK);
            } else {
                cameraView.setFacing(CameraView.FACING_FRONT);
            }

            if (flash.equalsIgnoreCase("auto")) {
                cameraView.setFlash(CameraView.FLASH_AUTO);
            } else if (flash.equalsIgnoreCase("on")) {
                cameraView.setFlash(CameraView.FLASH_ON);
            } else {
                cameraView.setFlash(CameraView.FLASH_OFF);
            }

            if(mode.equalsIgnoreCase("scanCode")){//如果是扫码的mode，监听镜头的变化
                cameraView.setOnFrameCallback(new ScanPreviewCallback());
            }

            cameraView.setAspectRatio(AspectRatio.of(aspectY, aspectX));

        }
    }

    @Override
    public View getView(int i, int i1, String s, String s1, Map<String, String> params) {

        aspectX = i != 0 ? i : 1;

        aspectY = i1 != 0 ? i1 : 1;

        viewId = params.get("id");

        Context context = mOuterApp.getAppContext().getContext();

        cameraView = new CameraView(context);

        // Runs after cameraView is assigned, because configureCamera returns early while the view
        // is null.
        configureCamera(params);

        FrameLayout frameLayout = new FrameLayout(context);

        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        frameLayout.addView(cameraView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        return frameLayout;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public void onAttachedToWebView() {

    }

    @Override
    public void onDetachedToWebView() {
        // Detaching only stops the camera. Any frame processor stays allocated until a stop
        // message or onDestroy.
        if (cameraView != null) {
            cameraView.stop();
        }
    }

    @Override
    public void onReceivedMessage(String event, JSONObject param, BridgeCallback callback) {

        Log.e(TAG, event);

        if (cameraView == null) {
            RVLogger.e(TAG, "onReceivedMessage error, view is null");
            return;
        }

        if (event == null) {
            RVLogger.e(TAG, "onReceivedMessage error, action is null");
            return;
        }

        switch (event) {
            case "frameListenerStart":
                startFrameListener(param, callback);
                break;
            case "frameListenerStop":
                stopFrameListener();
                break;
        }

        // The flag is sent as the string "true", not as a boolean.
        JSONObject result = new JSONObject();
        result.put("success", "true");
        callback.sendJSONResponse(result);

    }

    /**
     * Steps run in this order: pick the target, stop the preview, choose and apply a supported
     * preview size, rebuild the frame processor, then restart the preview. The preview is stopped
     * first so the new preview size can be applied to the camera.
     */
    private void startFrameListener(JSONObject param, BridgeCallback callback) {

        String recvFrameSize = MEDIUM_FRAME_SIZE;

        if (param != null && param.containsKey("frame-size")) {
            recvFrameSize = param.getString("frame-size");
        }

        // Matching is exact, so a value such as "Large" falls through to medium.
        if (recvFrameSize.equals(SMALL_FRAME_SIZE)) {
            targetFrameSize = smallFrameSize;
        } else if (recvFrameSize.equals(LARGE_FRAME_SIZE)) {
            targetFrameSize = largeFrameSize;
        } else {
            targetFrameSize = mediumFrameSize;
        }


        Camera camera = cameraView.getRealCamera();

        cameraView.stopPreview();

        Camera.Size suitablePreviewSize = findPreviewSize(camera, targetFrameSize);

        Camera.Parameters parameters = camera.getParameters();

        parameters.setPreviewSize(suitablePreviewSize.width, suitablePreviewSize.height);

        camera.setParameters(parameters);

        // Keeps CameraView's copy of the parameters in step with what was just set directly on the
        // Camera.
        cameraView.updateCameraParam(parameters);

        // Any earlier processor is released and a new one is built with this call's preview size.
        // It also replaces any scan callback as the frame
        // callback.
        stopFrameListener();
        if (eglProcessor == null) {
            eglProcessor = new EglPreviewProcessor(this, getOuterPage().getPageURI(), getViewId(), viewId, callback,
                    mOuterApp.getAppContext().getContext(), suitablePreviewSize.width, suitablePreviewSize.height);
            cameraView.setOnFrameCallback(eglProcessor);
        }

        // The preview restarts only after the new frame callback is in place, so the first frames
        // reach the new processor.
        cameraView.startPreview();

    }

    private Camera.Size findPreviewSize(Camera camera, FrameSize targetSize) {
        Camera.Size result = null;
        Camera.Parameters parameters = camera.getParameters();
        // An exact match ends the search. Otherwise the smallest size that is strictly larger than
        // the target, taken in landscape order, in both width and height is kept. A candidate
        // replaces the current pick only if neither dimension grows. Example: target 540x960 with
        // sizes 1920x1080 then 1000x600 picks 1000x600.
        for (Camera.Size s : parameters.getSupportedPreviewSizes()) {
            // The camera lists sizes in landscape order, so target 540x960 matches a camera size
            // of 960x540.
            if (s.width == targetSize.getHeight() && s.height == targetSize.getWidth()) {
                Log.e(TAG, "find suitable preview size : " + s.width + "\t" + s.height);
                result = s;
                break;
            } else {
                if (result == null) {
                    if (s.width > targetSize.getHeight() && s.height > targetSize.getWidth()) {
                        result = s;
                    }
                } else {
                    // A candidate that is smaller in one dimension but larger in the other does
                    // not replace the pick, so the result can depend on list order. For example,
                    // target 540x960 with 1280x600 listed before 1000x720 keeps 1280x600.
                    if (s.width > targetSize.getHeight() && s.height > targetSize.getWidth()
                            && s.width <= result.width && s.height <= result.height) {
                        result = s;
                    }
                }
            }
        }

        // Example: target 720x1280 where the largest supported size is 1024x768. No size exceeds
        // both 1280 and 720, so the camera's current preview size is used.
        if (result == null) {
            result = parameters.getPreviewSize();
            Log.e(TAG, "Cant find suitable preview size , using default size : " + result.width + "\t" + result.height);
        }

        return result;
    }

    /**
     * Clears whatever frame callback is set, including a scan callback. Repeated calls only clear
     * the callback again. cameraView must not be null.
     */
    private void stopFrameListener() {
        cameraView.setOnFrameCallback(null);
        if (eglProcessor != null) {
            eglProcessor.release();
            eglProcessor = null;
        }
    }

    @Override
    public void onRequestPermissionResult(int i, String[] strings, int[] ints) {

    }

    @Override
    public void onParamChanged(String[] keySet, String[] values) {
        try {
            super.onParamChanged(keySet, values);

            Map<String, String> params = new HashMap<>();

            for (int i = 0; i < keySet.length; i++) {
                params.put(keySet[i], values[i]);
            }

            configureCamera(params);
        } catch (Exception e) {
            Log.e(TAG, "onParamChanged exception:", e);
        }
    }

    /**
     * Unlike configureCamera, an absent or empty position or flash leaves the current setting in
     * place, and unknown mode or frame-size values are ignored. Setters run only when the value
     * actually differs. An absent mode still defaults to normal, which passes validation, so mode
     * returns to normal. This method neither installs the scan callback nor sets the aspect ratio.
     */
    private void updateConfig(Map<String, String> params) {

        if (cameraView != null) {

            String newMode = params != null && params.containsKey(KEY_MODE) ? params.get(KEY_MODE)
                    : "normal";

            String newFrameSize = params != null && params.containsKey(KEY_FRAME_SIZE) ? params.get(KEY_FRAME_SIZE)
                    : "medium";

            String newDevicePosition = params != null && params.containsKey(KEY_DEVICE_POSITION) ? params.get(KEY_DEVICE_POSITION)
                    : "";

            String newFlash = params != null && params.containsKey(KEY_FLASH) ? params.get(KEY_FLASH)
                    : "";

            if (!TextUtils.isEmpty(newMode) && (newMode.equalsIgnoreCase("normal")
                    || newMode.equalsIgnoreCase("scanCode"))) {
                mode = newMode;
            }
            if (!TextUtils.isEmpty(newFrameSize) && (newFrameSize.equalsIgnoreCase("small")
                    || newFrameSize.equalsIgnoreCase("medium")
                    || newFrameSize.equalsIgnoreCase("large"))) {
                frameSize = newFrameSize;
            }

            if (!TextUtils.isEmpty(newDevicePosition)) {
                if (newDevicePosition.equalsIgnoreCase("back") && cameraView.getFacing() != CameraView.FACING_BACK) {
                    cameraView.setFacing(CameraView.FACING_BACK);
                } else if (newDevicePosition.equalsIgnoreCase("front") && cameraView.getFacing() != CameraView.FACING_FRONT) {
                    cameraView.setFacing(CameraView.FACING_FRONT);
                }
            }

            if (!TextUtils.isEmpty(newFlash)) {
                if (newFlash.equalsIgnoreCase("auto") && cameraView.getFlash() != CameraView.FLASH_AUTO) {
                    cameraView.setFlash(CameraView.FLASH_AUTO);
                } else if (newFlash.equalsIgnoreCase("on") && cameraView.getFlash() !=CameraView.FLASH_ON) {
                    cameraView.setFlash(CameraView.FLASH_ON);
                } else if (newFlash.equalsIgnoreCase("off") && cameraView.getFlash() != CameraView.FLASH_OFF) {
                    cameraView.setFlash(CameraView.FLASH_OFF);
                }
            }
        }
    }

    /**
     * A mutable width-and-height pair. The three static instances are shared by every embed view,
     * so a setter call on one affects all of them.
     */
    public static class FrameSize {

        private int width;

        private int height;

        /**
         * Compares in the same order, without the swap that findPreviewSize applies.
         */
        public boolean equalsWithCameraSize(Camera.Size size) {
            return size.width == width && size.height == height;
        }


        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public FrameSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * If every permission is already granted, the camera starts at once. Otherwise only the
     * missing permissions are requested, through a runtime lookup of the activity's
     * requestPermissions(String[], int). If that method is not found, the exception is logged and
     * the camera is not started.
     */
    private void requestCameraPermission(Activity requestPermissionActivity) {

        try {

            List<String> requestPermissions = new ArrayList<>();

            for (String s : sRequirePermissions) {
                // Both permissions are checked, so a missing storage grant alone also triggers a
                // request.
                if (ContextCompat.checkSelfPermission(requestPermissionActivity, s) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions.add(s);
                }
            }
            if (requestPermissions.size() == 0) {// HAS PERMISSION
                if (cameraView != null) {
                    cameraView.start();
                }
            } else {
                String[] permissionArray = requestPermissions.toArray(new String[requestPermissions.size()]);

                Method method = requestPermissionActivity.getClass().getMethod("requestPermissions", String[].class, int.class);
                method.invoke(requestPermissionActivity, permissionArray, REQUEST_CODE_PERMISSION);
                // A new receiver is registered for each request. Each one removes itself after the
                // first broadcast with its request code.
                LocalBroadcastManager.getInstance(requestPermissionActivity).registerReceiver(new LocalPermissionReceiver(requestPermissionActivity), new IntentFilter("actionRequestPermissionsResult"));
            }
        } catch (Exception exception) {
            RVLogger.e(TAG, "requestPermission exception:", exception);
        }

    }

    /**
     * Handles the permission result broadcast for REQUEST_CODE_PERMISSION. Broadcasts with other
     * codes are ignored and leave the receiver registered.
     */
    private class LocalPermissionReceiver extends BroadcastReceiver {
        /**
         * Shadows the outer TAG, so logs from this class carry the receiver's own tag.
         */
        private static final String TAG = "LocalPermissionReceiver";

        final Context context;

        LocalPermissionReceiver(Context context) {
            this.context = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // 处理动态授权的回调
            if (intent.getIntExtra("requestCode", 0) != REQUEST_CODE_PERMISSION) {
                return;
            }
            try {
                // try-catch and finally
                do {
                    try {
                        // The early check already passed, so this value always equals
                        // REQUEST_CODE_PERMISSION and the inner branch is always taken.
                        int requestCode = intent.getIntExtra("requestCode", 0);
                        // A missing array makes the length check below throw. The error is logged,
                        // and the finally block still unregisters the receiver.
                        int[] grantResults = intent.getIntArrayExtra("grantResults");
                        if (requestCode == REQUEST_CODE_PERMISSION) {
                            // Entries follow the order of the requested array. For example, if
                            // storage was already granted and camera was denied, the request is
                            // [CAMERA], entry 0 is denied, and the denial is reported. A denial in
                            // a later entry is only logged.
                            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                                reportNoCameraPermission();
                                return;
                            }

                            // Every entry is checked before start() is called once.
                            for (int grantResult : grantResults) {
                                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                                    RVLogger.e(TAG, "No permission");
                                    return;
                                }
                            }
                            if(cameraView != null){
                                cameraView.start();
                            }

                        }
                    } catch (Exception exception) {
                        Log.e(TAG, "onReceive e:", exception);
                    }
                } while (false);
            } finally {
                // Runs on every path after the request code matched, including the early returns.
                // It uses the broadcast's context parameter, not the field.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }

        }

        /**
         * 没有相机权限上报
         */
        private void reportNoCameraPermission() {
            RVLogger.e(TAG, "No Camera permission");

        }
    }

    @Override
    public void onReceivedRender(JSONObject params, BridgeCallback bridgeCallback) {

        if (params != null) {
            Map<String, String> newParams = new HashMap<>();
            for (String key : params.keySet()) {
                String value = params.getString(key);
                newParams.put(key, value);
            }

            updateConfig(newParams);

        }

        Activity activity = mOuterPage.getPageContext().getActivity();
        requestCameraPermission(activity);
    }

    @Override
    public void onWebViewResume() {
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
    public void onDestroy() {
        super.onDestroy();

        // The camera is stopped if still open, and the frame listener is always released.
        if (cameraView != null) {
            if (cameraView.isCameraOpened()) {
                cameraView.stop();
            }
            stopFrameListener();
        }
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    @Override
    public void onEmbedViewVisibilityChanged(int visibility) {

    }

    /**
     * No snapshot image is produced for this view.
     */
    @Override
    public Bitmap getSnapshot() {
        return null;
    }


    /**
     * Gates frames with the volatile scanning flag. Only one scan is pending or running at any
     * time, and the worker thread clears the flag when its run ends.
     */
    private class ScanPreviewCallback implements CameraViewImpl.PreviewCallback {

        @Override
        public void onPreviewFrame(final byte[] data, final int format, final int width, final int height, int rowStride,
                               int pixelStride, boolean flipVertical) {
            try {
                // Frames that arrive while a scan is pending or running are skipped.
                if (data != null && !scanning) {
                    workHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Passing null strides means the row strides are taken from the width
                            // and the format.
                            final YuvImage yuvImage = new YuvImage(data, format, width, height, null);
                            // The call receives the image, the scan rectangle and three DecodeType
                            // values. Only the first entry of the returned array is used.
                            final DecodeResult[] decodeResults = com.alipay.ma.a.a.a_2
                                    .decode(
                                            yuvImage,
                                            computeScanRect(yuvImage),
                                            DecodeType.PRODUCT, DecodeType.QRCODE, DecodeType.ALLBARCODE);
                            Log.d(TAG, "Scan code run");
                            if (decodeResults != null && decodeResults.length > 0 && decodeResults[0] != null) {
                                Log.d(TAG, "Scan code result : " + decodeResults[0].strCode);
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("type", decodeResults[0].type);
                                jsonObject.put("result", decodeResults[0].strCode);
                                jsonObject.put("charSet", decodeResults[0].encodeCharset);
                                // The page receives the code type, the decoded text and its
                                // character set.
                                sendEvent("scancode", jsonObject, null);
                            }
                            // Reopens the gate after each run, whether or not a code was found.
                            scanning = false;

                        }
                    }, SCAN_DELAY_MS);
                    // Set after posting, which is not a race: the posted task runs at least 750 ms
                    // later, so its write of false always follows this one.
                    scanning = true;
                }
            } catch (Exception e) {
                RVLogger.e(TAG, "onPreviewFrame exception:", e);
            }
        }
    }

    // 获取扫描框在摄像头数据上的显示位置
    private Rect computeScanRect(YuvImage mYuvImage) {
        // 已知viewSize，frameSize，算出缩放比例。
        // 已知目标扫描框在viewSize上的位置，算出目标扫描框在frameSize上的位置
        int mFrameWidth = mYuvImage.getWidth() > mYuvImage
                .getHeight() ? mYuvImage.getWidth() : mYuvImage
                .getHeight();
        int mFrameHeight = mYuvImage.getWidth() > mYuvImage.getHeight() ?
                mYuvImage.getHeight() : mYuvImage.getWidth();
        int mViewWidth = cameraView.getRight() >= cameraView
                .getBottom() ? cameraView.getRight() : cameraView
                .getBottom();
        int mViewHeight = cameraView.getRight() >= cameraView.getBottom() ?
                cameraView.getBottom() : cameraView.getRight();
        // 逻辑的scanBox皆为横屏状态下的模式
        float widthScale = ((float) mFrameWidth) / mViewWidth;
        float heightScale = ((float) mFrameHeight) / mViewHeight;
        int frameShortEdge;
        // Example: a short view edge of 300 is under the cap, so the box spans the whole 300.
        if (mViewHeight < MAX_SCAN_SIZE) {
            frameShortEdge = mViewHeight;
        } else {
            // The scan frame is the smaller one of narrow edge and define max scan size
            frameShortEdge = MAX_SCAN_SIZE;
        }
        Rect rect = new Rect();
        // Halving the image size and the box edge uses integer division before scaling. The
        // horizontal span uses widthScale when the frame is landscape, and heightScale otherwise.
        rect.left = Math.round(mYuvImage.getWidth() / 2 - (frameShortEdge / 2) * (mYuvImage.getWidth() >= mYuvImage.getHeight()
                ? widthScale : heightScale));
        rect.right = Math.round(mYuvImage.getWidth() / 2 + ((frameShortEdge / 2) * (mYuvImage.getWidth() >= mYuvImage.getHeight()
                ? widthScale : heightScale)));
        rect.top = Math
                .round(mYuvImage.getHeight() / 2 - (frameShortEdge / 2) * (mYuvImage.getWidth() < mYuvImage.getHeight() ?
                        widthScale : heightScale));
        rect.bottom = Math.round(mYuvImage.getHeight() / 2 + ((frameShortEdge / 2) * (mYuvImage.getWidth() < mYuvImage.getHeight() ?
                widthScale : heightScale)));
        RVLogger.d(TAG, "rect is " + rect.left + ", " + rect.right + ", " + rect.top + ", " + rect.bottom);
        return rect;
    }
}
