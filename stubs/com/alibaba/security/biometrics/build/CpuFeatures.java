// Stand-in for the face-liveness engine's native CPU probe: the native engine is absent, so NEON is reported missing.
package com.alibaba.security.biometrics.build;

public final class CpuFeatures {
    public static boolean isNeonSupported() {
        return false;
    }
}
