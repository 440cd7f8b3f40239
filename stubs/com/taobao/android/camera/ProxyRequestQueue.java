// Stand-in for the camera kit's camera manager (com.taobao.android.camera.ProxyRequestQueue): there is no camera device on
// this host, so there is no camera, and opening one or starting its preview fails.
package com.taobao.android.camera;

import android.content.Context;
import android.hardware.Camera;
import android.widget.FrameLayout;

public class ProxyRequestQueue {
    public ProxyRequestQueue(Context context) {}

    public void setRenderContainer(FrameLayout container) {}

    public Camera getCamera() {
        return null;
    }

    public void addPreviewCallback(PreviewFrameCallback callback) {}

    public void takePicture(CameraThread.PictureCallback callback) {}

    public void openCamera() {
        throw new IllegalStateException("no camera on this device");
    }

    /** Opens the front or the back camera; there is neither. */
    public void openCamera(boolean front) {
        openCamera();
    }

    public boolean isFrontCam() {
        return false;
    }

    public void startPreview() {
        throw new IllegalStateException("no camera opened");
    }

    public void onPause() {}

    public void onResume() {}

    public void onDestroy() {}
}
