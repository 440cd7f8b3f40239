// Stand-in for the face-liveness engine's native YUV-to-RGBA converter: the native library is absent, so the output
// buffer stays as given.
package com.alibaba.security.biometrics.build;

public final class YuvUtil {
    public static void toRgba(byte[] rgba, byte[] yuv, int width, int height) {
    }
}
