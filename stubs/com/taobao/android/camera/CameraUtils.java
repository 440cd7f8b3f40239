// Stand-in for the camera kit's orientation helper: the back camera's sensor orientation for a display in its natural rotation.
package com.taobao.android.camera;

import android.hardware.Camera;

public class CameraUtils {
    @SuppressWarnings("deprecation")
    public static int getCameraDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return (info.orientation + 360) % 360;
            }
        }
        return 90;
    }
}
