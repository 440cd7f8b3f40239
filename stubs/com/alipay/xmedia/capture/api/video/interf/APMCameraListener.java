// Stand-in for the media capture SDK's camera events.
package com.alipay.xmedia.capture.api.video.interf;

import android.hardware.Camera;

import com.alipay.xmedia.capture.api.video.bean.CameraResult;

public interface APMCameraListener {
    void onCameraError(int errNo, String reason, CameraResult cameraResult);

    void onCameraOpen(Camera camera, CameraResult cameraResult);

    void onCameraRelease();
}
