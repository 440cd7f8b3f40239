// Stand-in for the face SDK's environment checker: a face check needs the camera permission and a camera.
package com.alibaba.security.biometrics.face.auth.service.enviroment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;

public class EnvironmentChecker implements Inspector {
    public static final int ERROR_NO_CAMERA_PERMISSION = 1010;
    public static final int ERROR_NO_CAMERA = 1011;

    private final Context context;
    private int errorCode;

    public EnvironmentChecker(Context context) {
        this.context = context;
    }

    @Override
    public boolean checkEnvironment(Bundle authParams) {
        errorCode = 0;
        if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            errorCode = ERROR_NO_CAMERA_PERMISSION;
        } else if (Camera.getNumberOfCameras() <= 0) {
            errorCode = ERROR_NO_CAMERA;
        }
        return errorCode == 0;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }
}
