// Stand-in for the multimedia SDK's camera settings, as the live-push view fills them in.
package com.alipay.android.phone.mobilecommon.multimedia.video.data;

public class CameraParams {
    public boolean bZoomEnable = true;
    public int recordType;
    public boolean mLandscapeVideo;
    public boolean mIgnoreOrientation;
    public boolean autoFucus = true;
    private boolean defaultCameraFront;
    private boolean beautyEnabled;

    public void setDefaultCameraFront(boolean front) {
        defaultCameraFront = front;
    }

    public boolean isDefaultCameraFront() {
        return defaultCameraFront;
    }

    public void enableBeauty(boolean enable) {
        beautyEnabled = enable;
    }

    public boolean isBeautyEnabled() {
        return beautyEnabled;
    }
}
