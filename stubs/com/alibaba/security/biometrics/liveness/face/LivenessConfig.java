// Stand-in for the liveness engine's detector settings: the smallest face and the detection's time limit.
package com.alibaba.security.biometrics.liveness.face;

public class LivenessConfig {
    private int minFaceSize;
    private long timeout;

    public void setMinFaceSize(int minFaceSize) {
        this.minFaceSize = minFaceSize;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getTimeout() {
        return timeout;
    }
}
