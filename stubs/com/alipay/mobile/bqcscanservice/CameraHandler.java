// Stand-in for the scan service's camera handler. There is no camera device here: opening the
// camera only confirms its parameters to the callback (with a new parameter id) so the screen
// goes on to bind its preview view; no frames are delivered.
package com.alipay.mobile.bqcscanservice;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class CameraHandler {

    public static boolean mConsiderContext;

    private static final AtomicLong PARAM_IDS = new AtomicLong();

    private Context context;
    private BQCScanCallback callback;
    private long openParamId = -1;
    private boolean surfaceReady;

    public void init(Context context, BQCScanCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void configAndOpenCamera(Map<String, Object> cameraParams) {
        if (callback == null) {
            return;
        }
        callback.onPreOpenCamera();
        openParamId = PARAM_IDS.incrementAndGet();
        callback.onCameraOpened();
        callback.onParametersSetted(openParamId);
    }

    public void onSurfaceViewAvailable() {
        surfaceReady = true;
        if (callback != null && openParamId >= 0) {
            callback.onSurfaceUpdated();
        }
    }

    public boolean isCameraOpen() {
        return openParamId >= 0;
    }

    public void closeCamera() {
        if (openParamId >= 0 && callback != null) {
            callback.onCameraClose();
        }
        openParamId = -1;
        surfaceReady = false;
    }

    /** Releases the camera opened with {@code cameraParamId}; an older id is ignored. */
    public void release(long cameraParamId) {
        if (cameraParamId == openParamId) {
            closeCamera();
        }
    }
}
