// Stand-in for the face-liveness SDK's camera event listener: errors, a failed camera and a started preview; each is
// ignored unless a listener overrides it.
package com.alibaba.security.biometrics.build;

public abstract class CameraListener {
    public void onError(int errorCode) {
    }

    public void onCameraError() {
    }

    public void onPreviewStarted() {
    }
}
