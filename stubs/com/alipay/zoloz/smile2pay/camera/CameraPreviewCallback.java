// Stand-in for the face-pay SDK's camera callback.
package com.alipay.zoloz.smile2pay.camera;

import java.util.Map;

public interface CameraPreviewCallback {
    void onCameraInit(CameraParams cameraParams, Map<String, Object> extra);

    void onCameraRelease(Map<String, Object> extra);

    void onError(int code, String message, Map<String, Object> extra);

    void onPreviewFrame(byte[] data);
}
