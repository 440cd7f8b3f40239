// Stand-in for the face-liveness SDK's camera listener that also hears the camera's other events.
package com.alibaba.security.biometrics.build;

public abstract class CameraStateListener extends CameraListener {
    public void onCameraEvent() {
    }
}
