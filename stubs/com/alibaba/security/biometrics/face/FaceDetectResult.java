// Stand-in for the face-liveness engine's face-detection result: what a detection found in one frame (face count,
// place and size, quality figures, the best image, the detector's error codes).
package com.alibaba.security.biometrics.face;

import android.graphics.Rect;
import android.graphics.RectF;

public class FaceDetectResult {
    private float faceQuality = -1f;
    private float brightness = -1f;
    private float gaussianBlur = -1f;
    private int imageWidth;
    private int imageHeight;
    private int facesDetected;
    private RectF facePosition;
    private Rect faceSize;
    private boolean success;
    private byte[] bestImageData;
    private int[] errors;

    public float getFaceQuality() { return faceQuality; }
    public void setFaceQuality(float faceQuality) { this.faceQuality = faceQuality; }
    public float getBrightness() { return brightness; }
    public void setBrightness(float brightness) { this.brightness = brightness; }
    public float getGaussianBlur() { return gaussianBlur; }
    public void setGaussianBlur(float gaussianBlur) { this.gaussianBlur = gaussianBlur; }
    public int getImageWidth() { return imageWidth; }
    public void setImageWidth(int imageWidth) { this.imageWidth = imageWidth; }
    public int getImageHeight() { return imageHeight; }
    public void setImageHeight(int imageHeight) { this.imageHeight = imageHeight; }
    public int getFacesDetected() { return facesDetected; }
    public void setFacesDetected(int facesDetected) { this.facesDetected = facesDetected; }
    public RectF getFacePosition() { return facePosition; }
    public void setFacePosition(RectF facePosition) { this.facePosition = facePosition; }
    public Rect getFaceSize() { return faceSize; }
    public void setFaceSize(Rect faceSize) { this.faceSize = faceSize; }
    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public byte[] getBestImageData() { return bestImageData; }
    public void setBestImageData(byte[] bestImageData) { this.bestImageData = bestImageData; }
    public int[] getErrors() { return errors; }
    public void setErrors(int[] errors) { this.errors = errors; }
}
