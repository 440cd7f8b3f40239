// Stand-in for the Dravelin face SDK's liveness detector (under its shortened name): the SDK's native engine is not
// on this host, so, like the plain detector, it cannot start.
package com.dravelin.FaceSDK;

import com.alibaba.security.biometrics.liveness.face.LivenessConfig;
import com.alibaba.security.biometrics.liveness.face.LivenessDetector;

public class b_2 extends LivenessDetector {
    private final LivenessConfig config;

    public b_2(LivenessConfig config) {
        this.config = config;
    }

    public LivenessConfig getConfig() {
        return config;
    }
}
