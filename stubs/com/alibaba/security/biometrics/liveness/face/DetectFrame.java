// Stand-in for the liveness engine's camera frame handed to face checks, an engine frame with the detection's
// findings (no liveness engine here, so no frame carries a face).
package com.alibaba.security.biometrics.liveness.face;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;

public class DetectFrame extends FaceFrame {
    protected int facesDetected;
    protected RectF facePos;
    protected Bundle exts;

    public int facesDetected() {
        return facesDetected;
    }

    public boolean hasFace() {
        return facesDetected > 0;
    }

    /** The face's place in the frame. */
    public RectF getFacePos() {
        return facePos;
    }

    /** The detection's extra findings (the detector's result and error codes). */
    public Bundle getExts() {
        return exts;
    }

    /** The engine's face found in a frame. */
    public static class DetectInfo {
        protected Rect faceSize = new Rect();
        protected float faceQuality = -1f;
        protected float brightness = -1f;
        protected float gaussianBlur = -1f;

        public Rect getFaceSize() {
            return faceSize;
        }

        public float getFaceQuality() {
            return faceQuality;
        }

        public float getBrightness() {
            return brightness;
        }

        public float getGaussianBlur() {
            return gaussianBlur;
        }
    }
}
