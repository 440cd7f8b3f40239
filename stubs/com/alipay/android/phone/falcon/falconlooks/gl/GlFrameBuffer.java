// Stand-in for the falcon GL library's frame buffer (GL engine; only reached with a GL context, which the EGL
// stand-in never makes): its id is 0.
package com.alipay.android.phone.falcon.falconlooks.gl;

public class GlFrameBuffer {
    public GlFrameBuffer(int textureId) {
    }

    public int getID() {
        return 0;
    }

    public void release() {
    }
}
