/*
 * Embeds a camera view in a WindVane web page and turns camera events into JavaScript events. When
 * the host asks for the view, generateView builds a TBMiniAppCamera, connects it to the shared
 * iCameraCallback, and asks for the CAMERA permission. The camera is initialised only once the
 * permission is known to be granted, either at once or when a PerReceiver hears the result
 * broadcast. Scan results, errors and stops reach the page as an "embedviewevent" carrying the
 * bridgeId saved in init, so init must run before any event fires. Host lifecycle calls are passed
 * on to the camera.
 */
package com.taobao.android.minicamera;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.embed.BaseEmbedView;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.minivideo.util.LogUtil;
import com.uc.webview.export.extension.EmbedViewConfig;

import java.util.ArrayList;
import java.util.List;

public class MiniAppEmbedCameraView extends BaseEmbedView {

    /**
     * Empty until init stores its first argument; every event JSON sent to the page carries this
     * value under "bridgeId".
     */
    private String bridgeId = "";

    /**
     * Request code 0x21 (33) given to requestPermissions; PerReceiver acts only on result
     * broadcasts that carry this same code.
     */
    private static final int REQUEST_CAMERA_PERMISSION_CODE = 0x21;

    /**
     * Created in generateView and null before that, which is why each lifecycle method checks it
     * first.
     */
    private TBMiniAppCamera tbMiniAppCamera;

    private Activity mContext;

    @Override
    public boolean init(String s, String s1, IWVWebView iwvWebView, EmbedViewConfig embedViewConfig) {
        bridgeId = s;
        return super.init(s, s1, iwvWebView, embedViewConfig);
    }


    @Override
    protected String getViewType() {
        LogUtil.logi("MiniAppEmbedCameraView", "getViewType");
        return "wmlCamera";
    }

    @Override
    protected View generateView(Context context) {
        LogUtil.logi("MiniAppEmbedCameraView", "generateView");
        // The cast requires the host to pass an Activity; any other Context throws
        // ClassCastException here, before the camera is built.
        this.mContext = (Activity) context;
        tbMiniAppCamera = new TBMiniAppCamera(context);
        // The callback must be set before the permission request, because the granted path may
        // call tbMiniAppCamera.init() synchronously inside requestPermission, and init reports its
        // failures through this callback.
        tbMiniAppCamera.setCameraCallback(iCameraCallback);

        requestPermission(this.mContext, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                try {
                    LogUtil.logi("MiniAppEmbedCameraView", "onPermissionsGranted");
                    // Opens the camera and starts the preview; any exception thrown here becomes a
                    // "stop" event with data "UNKNOWN_ERROR".
                    tbMiniAppCamera.init();
                } catch (Exception e) {
                    iCameraCallback.onStop("UNKNOWN_ERROR");
                    e.printStackTrace();
                }
            }

            @Override
            public void onPermissionsDenied(String permission) {
                LogUtil.logi("MiniAppEmbedCameraView", "onPermissionsDenied");
                // The user sees a long toast, the camera view is hidden but keeps its place in the
                // layout, and the page gets an "error" event with data "USER_DENYED"; the denied
                // permission name is not passed on.
                Toast.makeText(mContext, "您拒绝了本次服务所需要的权限,本次服务无法正常提供", Toast.LENGTH_LONG).show();
                tbMiniAppCamera.setVisibility(View.INVISIBLE);
                iCameraCallback.onError("USER_DENYED");
            }
        }, Manifest.permission.CAMERA);

        return tbMiniAppCamera;
    }

    /**
     * Calls onPermissionsGranted directly when the API level is below 23 (M), where permissions
     * are granted at install, or when every requested permission is already held; in both cases
     * the callback runs before this method returns. Otherwise only the missing permissions are
     * requested and the answer is left to a new PerReceiver.
     */
    private void requestPermission(Activity context, PermissionCallback permissionCallback, String... permissionStr) {
        LogUtil.logi("MiniAppEmbedCameraView", "requestPermission enter");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<String>();
            for (String str : permissionStr) {
                if (ActivityCompat.checkSelfPermission(context, str) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(str);
                }
            }
            if (permissions.size() == 0) {
                if (null != permissionCallback) {
                    permissionCallback.onPermissionsGranted();
                }

                return;
            } else {
                try {
                    // If requesting or registering throws, the error is only logged and no
                    // callback fires, so the camera stays uninitialised and the page gets no
                    // event.
                    ActivityCompat.requestPermissions(context, permissions.toArray(new String[permissions.size()]), REQUEST_CAMERA_PERMISSION_CODE);
                    // The receiver hears only local broadcasts with action
                    // "actionRequestPermissionsResult" and reads the extras requestCode,
                    // grantResults and permissions from them.
                    LocalBroadcastManager.getInstance(context).registerReceiver(new PerReceiver(permissionCallback), new IntentFilter("actionRequestPermissionsResult"));
                    LogUtil.logi("MiniAppEmbedCameraView", "requestPermission");
                } catch (Throwable throwable) {
                    Log.e("Bridge", Log.getStackTraceString(throwable));
                }


            }
        } else {
            if (null != permissionCallback) {
                permissionCallback.onPermissionsGranted();
            }
        }

    }

    @Override
    public boolean execute(String s, String s1, WVCallBackContext wvCallBackContext) {

        // Returns false without looking at the action name or its parameters.
        return false;
    }

    @Override
    public void onPause() {
        LogUtil.logi("MiniAppEmbedCameraView", "onPause");
        super.onPause();
        if (tbMiniAppCamera != null) {
            tbMiniAppCamera.pause();
        }

    }

    @Override
    public void onResume() {
        LogUtil.logi("MiniAppEmbedCameraView", "onResume");
        super.onResume();
        if (tbMiniAppCamera != null) {
            tbMiniAppCamera.resume();
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.logi("MiniAppEmbedCameraView", "onDestroy");
        super.onDestroy();
        if (tbMiniAppCamera != null) {
            tbMiniAppCamera.destroy();
        }
    }

    /**
     * Result of one permission request; for each decided request exactly one of these methods is
     * called.
     */
    private interface PermissionCallback {
        public void onPermissionsGranted();

        public void onPermissionsDenied(String str);
    }

    /**
     * One-shot receiver. It unregisters itself after the broadcast with its own request code and
     * ignores the others.
     */
    private static class PerReceiver extends BroadcastReceiver {
        PermissionCallback callback;

        PerReceiver(PermissionCallback callback) {
            this.callback = callback;
        }


        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                LogUtil.logi("MiniAppEmbedCameraView", "requestPermission onReceive");
                // A missing requestCode defaults to 0, which never equals 0x21, so the broadcast
                // is ignored.
                if (intent.getIntExtra("requestCode", 0) == REQUEST_CAMERA_PERMISSION_CODE) {
                    int[] result = intent.getIntArrayExtra("grantResults");
                    String[] permissions = intent.getStringArrayExtra("permissions");
                    boolean isGranted = true;

                    // only the first denied permission is reported
                    for (int i = 0; result != null && i < result.length; i++) {
                        if (result[i] != PackageManager.PERMISSION_GRANTED) {
                            isGranted = false;
                            // Example: results [GRANTED, DENIED] with permissions [A, B] report B;
                            // if the permissions array is missing or shorter than the results,
                            // null is reported instead.
                            callback.onPermissionsDenied(permissions != null && i < permissions.length ? permissions[i] : null);
                            break;
                        }

                    }

                    // An empty or missing result array counts as denied, with no permission name.
                    if (result == null || result.length == 0) {
                        callback.onPermissionsDenied(null);
                    } else if (isGranted) {
                        callback.onPermissionsGranted();
                    }

                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                }
            } catch (Throwable throwable) {
                Log.e("Bridge", Log.getStackTraceString(throwable));
            }

        }
    }

    /**
     * Shared sink for camera events: each handled event becomes a JSON object with bridgeId,
     * eventType and data, fired on the web view as "embedviewevent"; deviceState and flashState
     * calls are ignored.
     */
    public ICameraCallback iCameraCallback = new ICameraCallback() {
        @Override
        public void deviceState(int state) {

        }

        @Override
        public void flashState(int flag) {

        }

        @Override
        public void scanSuccess(Object data) {

            LogUtil.logi("MiniAppEmbedCameraView", "scanSuccess");
            JSONObject result = new JSONObject();
            result.put("bridgeId", bridgeId);
            result.put("eventType", "scancode");
            // String.valueOf turns a null result into the text "null", while onError and onStop
            // put their object in as is.
            result.put("data", String.valueOf(data));
            webView.fireEvent("embedviewevent",result.toJSONString());
        }

        @Override
        public void onError(Object error) {

            LogUtil.logi("MiniAppEmbedCameraView", "onError");
            JSONObject result = new JSONObject();
            result.put("bridgeId", bridgeId);
            result.put("eventType", "error");
            result.put("data", error);
            webView.fireEvent("embedviewevent",result.toJSONString());

        }

        @Override
        public void onStop(Object data) {

            LogUtil.logi("MiniAppEmbedCameraView", "onStop");
            JSONObject result = new JSONObject();
            result.put("bridgeId", bridgeId);
            result.put("eventType", "stop");
            result.put("data", data);
            webView.fireEvent("embedviewevent",result.toJSONString());
        }
    };


}
