// Stand-in for the liveness-detection SDK's detector (com.megvii.livenessdetection.Detector): its action and
// failure kinds.
package com.megvii.livenessdetection;

public class Detector {
    public enum DetectionType {
        NONE, DONE, BLINK, MOUTH, POS_YAW, POS_YAW_LEFT, POS_YAW_RIGHT, POS_PITCH, POS_PITCH_UP, POS_PITCH_DOWN, AIMLESS
    }

    public enum DetectionFailedType {
        NOTVIDEO, ACTIONBLEND, TIMEOUT, MASK, TOOMANYFACELOST, FACELOSTNOTCONTINUOUS, FACENOTCONTINUOUS
    }
}
