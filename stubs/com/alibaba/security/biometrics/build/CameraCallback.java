// Stand-in for the face-liveness SDK's camera callback (its shortened build package): what the camera widget's
// preview surface tells the camera when the surface comes and goes.
package com.alibaba.security.biometrics.build;

import android.view.Surface;

public interface CameraCallback {
    void onSurfaceCreated(Surface surface, int width, int height);

    void onSurfaceDestroyed();
}
