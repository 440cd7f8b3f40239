// Stand-in for the camera kit's opener: opens the first camera facing the asked way (the platform's camera API).
package com.taobao.android.camera;

import android.hardware.Camera;

public class CameraOpener {
    /** The opened camera; throws when the device has no camera facing that way. */
    @SuppressWarnings("deprecation")
    public Camera open(boolean front) {
        int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return Camera.open(i);
            }
        }
        throw new RuntimeException("no " + (front ? "front" : "back") + " camera");
    }
}
