// Stand-in for the falcon GL library's Walden colour filter pass (GL engine): no GPU here, so it draws nothing.
package com.alipay.android.phone.falcon.falconlooks.filters;

import com.alipay.android.phone.falcon.falconlooks.gl.GlProgram;

public final class WaldenFilter {
    private WaldenFilter() {
    }

    public static void draw(GlProgram program, int frameBuffer, int texture, float[] vertexLocation, float[] textureCoord,
                            int[] lookupTextures) {
    }
}
