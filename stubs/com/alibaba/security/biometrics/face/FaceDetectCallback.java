// Stand-in for the face-liveness SDK's face-detection callback: an AuthCallback whose answer is a detected face.
package com.alibaba.security.biometrics.face;

import android.os.Bundle;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.liveness.face.FaceFrame;

public abstract class FaceDetectCallback implements AuthContext.AuthCallback {
    protected int state;
    protected FaceDetectResult faceDetectResult;

    public abstract void onFaceDetected(AuthContext context, FaceDetectResult result, FaceFrame lastFrame);

    public int getState() {
        return state;
    }

    public FaceDetectResult getFaceDetectResult() {
        return faceDetectResult;
    }

    @Override
    public void onSuccess(AuthContext authContext, Bundle data) {
    }

    @Override
    public void onMessage(AuthContext authContext, String msg, Bundle data) {
    }

    @Override
    public void onRecordVideo(AuthContext authContext, String videoPath, boolean isSuccess) {
    }
}
