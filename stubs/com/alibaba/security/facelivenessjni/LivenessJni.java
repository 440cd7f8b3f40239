// Stand-in for the face-liveness native library's entry: the library is absent, so it reports itself disabled.
package com.alibaba.security.facelivenessjni;

public final class LivenessJni {
    public static boolean IsEnabled() {
        return false;
    }

    public static void Reset() {
    }
}
