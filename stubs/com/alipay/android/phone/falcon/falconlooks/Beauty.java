// Stand-in for the falcon GL library's beauty pass (GL engine; only reached with a GL context, which the EGL
// stand-in never makes): draws nothing.
package com.alipay.android.phone.falcon.falconlooks;

import com.alipay.android.phone.falcon.falconlooks.gl.GlProgram;

public final class Beauty {
    private Beauty() {
    }

    public static void drawBeauty(GlProgram program, int frameBuffer, int texture, float[] vertexLocation, float[] textureCoord, float strength) {
    }
}
