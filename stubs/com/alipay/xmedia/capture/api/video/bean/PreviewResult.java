// Stand-in for the media capture SDK's preview start result: the preview size and the camera's info.
package com.alipay.xmedia.capture.api.video.bean;

import android.hardware.Camera;

public class PreviewResult {
    public Size previewSize;
    public Camera.CameraInfo curCameraInfo;
}
