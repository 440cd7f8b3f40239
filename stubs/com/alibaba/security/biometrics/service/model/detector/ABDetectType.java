// Stand-in for the face-liveness detector's action types: the actions a check asks the user for (blink, open the
// mouth, turn or nod the head) and the still phases between them.
package com.alibaba.security.biometrics.service.model.detector;

public enum ABDetectType {
    BLINK, BLINK_STILL, MOUTH, MOUTH_STILL, POS_YAW, POS_YAW_LEFT, POS_YAW_RIGHT, YAW_STILL, POS_PITCH_UP,
    POS_PITCH_DOWN, PITCH_STILL
}
