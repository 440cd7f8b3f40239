// Stand-in for the liveness-detection SDK's detector (com.megvii.livenessdetection.Detector): its action and
// failure kinds, and the set-up the filing screens call. No detection engine is here: init accepts any non-empty
// model text and nothing is ever detected.
package com.megvii.livenessdetection;

import android.content.Context;

public class Detector {
    public enum DetectionType {
        NONE, DONE, BLINK, MOUTH, POS_YAW, POS_YAW_LEFT, POS_YAW_RIGHT, POS_PITCH, POS_PITCH_UP, POS_PITCH_DOWN, AIMLESS
    }

    public enum DetectionFailedType {
        NOTVIDEO, ACTIONBLEND, TIMEOUT, MASK, TOOMANYFACELOST, FACELOSTNOTCONTINUOUS, FACENOTCONTINUOUS
    }

    private final DetectionConfig config;
    private boolean ready;

    public Detector(Context context, DetectionConfig config) {
        this.config = config;
    }

    /** True when a model was given; the licence text is not checked here. */
    public boolean init(Context context, String model, String license) {
        ready = model != null && !model.isEmpty();
        return ready;
    }

    public void release() {
        ready = false;
    }
}
