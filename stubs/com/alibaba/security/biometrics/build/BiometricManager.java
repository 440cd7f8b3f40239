// Stand-in for the liveness SDK's biometric manager: the process's liveness session holder (no liveness engine here):
// the check's params, listener and look, as its caller set them.
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.biometrics.theme.ALBiometricsConfig;

public class BiometricManager {
    private ALBiometricsParams params;
    private ALBiometricsEventListener eventListener;
    private ALBiometricsConfig config;

    public BiometricManager() {
    }

    public BiometricManager(ALBiometricsParams params, ALBiometricsEventListener eventListener, ALBiometricsConfig config) {
        this.params = params;
        this.eventListener = eventListener;
        this.config = config;
    }

    public ALBiometricsParams getParams() {
        return params;
    }

    public ALBiometricsEventListener getEventListener() {
        return eventListener;
    }

    public ALBiometricsConfig getConfig() {
        return config;
    }
}
