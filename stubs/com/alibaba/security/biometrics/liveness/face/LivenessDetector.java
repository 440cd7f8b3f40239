// Stand-in for the liveness engine's detector: only the kinds of action a liveness check asks for (no engine here).
package com.alibaba.security.biometrics.liveness.face;

public class LivenessDetector {
    public enum DetectType {
        NONE, AIMLESS, DONE, BLINK, BLINK_STILL, MOUTH, MOUTH_STILL, POS_YAW, POS_YAW_LEFT, POS_YAW_RIGHT,
        YAW_STILL, POS_PITCH_UP, POS_PITCH_DOWN, PITCH_STILL
    }
}
