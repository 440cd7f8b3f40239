// Stand-in for the face-liveness SDK's camera size chooser: no tuning here, the camera's first offered size is taken.
package com.alibaba.security.biometrics.build;

import android.hardware.Camera;

import java.util.List;

public final class CameraSizeSelector {
    private static final CameraSizeSelector INSTANCE = new CameraSizeSelector();

    public static CameraSizeSelector getInstance() {
        return INSTANCE;
    }

    public Camera.Size selectPictureSize(List<Camera.Size> sizes, float rate, int minWidth) {
        return sizes == null || sizes.isEmpty() ? null : sizes.get(0);
    }

    public Camera.Size selectPreviewSize(List<Camera.Size> sizes, float rate, int minWidth, int minHeight) {
        return sizes == null || sizes.isEmpty() ? null : sizes.get(0);
    }
}
