// Stand-in for the liveness engine's detector: the kinds of action a liveness check asks for; there is no engine
// here, so it cannot start (init answers false) and detects no frame (doDetect answers false).
package com.alibaba.security.biometrics.liveness.face;

import android.content.Context;

import java.util.HashMap;

public class LivenessDetector {
    public enum DetectType {
        NONE, AIMLESS, DONE, BLINK, BLINK_STILL, MOUTH, MOUTH_STILL, POS_YAW, POS_YAW_LEFT, POS_YAW_RIGHT,
        YAW_STILL, POS_PITCH_UP, POS_PITCH_DOWN, PITCH_STILL
    }

    public enum DetectFailedType {
        NOTVIDEO, TIMEOUT, FACELOST, ACTIONBLEND
    }

    public interface DetectListener {
        void onFrameDetected(long frameTimestamp, DetectFrame result);

        DetectType onDetectSuccess(DetectFrame detectFrame, DetectType currentAction);

        void onDetectFailed(DetectFailedType failedType);
    }

    public boolean init(Context context, HashMap<String, String> params) {
        return false;
    }

    public void setDetectListener(DetectListener listener) {
    }

    public boolean doDetect(byte[] data, int width, int height, int angle) {
        return false;
    }

    /** The Dravelin algorithm's id among the detectors a check may name (K_ALG); the only one here. */
    public static final int ALGORITHM_DRAVELIN = 1;

    private DetectType detectType = DetectType.NONE;

    public void changeDetectType(DetectType type) {
        detectType = type;
    }

    public DetectType getDetectType() {
        return detectType;
    }

    /** The frames the detection kept as valid (none without an engine). */
    public java.util.List<DetectFrame> getValidFrame() {
        return new java.util.ArrayList<DetectFrame>();
    }

    public boolean doDetect(byte[] data, int width, int height, int angle, android.os.Bundle params) {
        return doDetect(data, width, height, angle);
    }
}
