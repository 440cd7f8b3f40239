// Stand-in for the face-liveness engine's camera frame with its face data (the camera image, its size and angle,
// the face's place in it); no detector makes one here.
package com.alibaba.security.biometrics.liveness.face;

import android.graphics.Rect;

public class FaceFrame {
    protected byte[] imageData;
    protected int imageWidth;
    protected int imageHeight;
    protected int imageAngle;
    protected Rect faceSize;
    protected DetectFrame.DetectInfo detectInfo;

    public byte[] getImageData() {
        return imageData;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageAngle() {
        return imageAngle;
    }

    public Rect getFaceSize() {
        return faceSize;
    }

    public DetectFrame.DetectInfo getDetectInfo() {
        return detectInfo;
    }
}
