/*
 * Abstracts a camera that is opened, previewed onto a surface at a given rate, fed a frame
 * callback, focused and stopped, with outcomes reported to a listener.
 */
package com.alibaba.security.biometrics.face.auth.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.taobao.verify.Verifier;

public interface AndroidCamera {
    Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

    void openCamera();

    void startPreview(SurfaceHolder surfaceHolder, float previewRate);

    void setPreviewCallback(Camera.PreviewCallback previewCallback);

    void setListener(AndroidCameraListener listener);

    void stopCamera();

    void autoFocus();

}
