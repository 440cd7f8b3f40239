// Stand-in for the face SDK's detector factory: there is no liveness engine here, so it hands out the plain
// detector stand-in, which fails to start and detects nothing.
package com.alibaba.security.biometrics.face;

import com.alibaba.security.biometrics.auth.params.FaceParamsHelper;
import com.alibaba.security.biometrics.liveness.face.LivenessDetector;

public final class FaceDetectorFactory {
    public static LivenessDetector create(FaceParamsHelper params) {
        return new LivenessDetector();
    }
}
