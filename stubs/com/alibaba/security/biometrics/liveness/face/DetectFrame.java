// Stand-in for the liveness engine's camera frame handed to face checks (no liveness engine here, so no frame
// carries a face).
package com.alibaba.security.biometrics.liveness.face;

import android.graphics.Rect;

public class DetectFrame {
    public int facesDetected() {
        return 0;
    }

    public DetectInfo getDetectInfo() {
        return null;
    }

    public int getImageWidth() {
        return 0;
    }

    public int getImageHeight() {
        return 0;
    }

    /** The engine's face found in a frame. */
    public static class DetectInfo {
        public Rect getFaceSize() {
            return new Rect();
        }
    }
}
