// Stand-in for the stream-media native encoder's GL read into a pixel buffer: no native library, nothing is read.
package com.alipay.streammedia.encode;

public final class FFmpegCameraEncoderJni {
    private FFmpegCameraEncoderJni() {
    }

    public static void glReadPixelsPBOJNI(int x, int y, int width, int height, int format, int type, int offset) {
    }
}
