// Stand-in for the falcon GL library's Lomo colour filter pass (GL engine): no GPU here, so it draws nothing.
package com.alipay.android.phone.falcon.falconlooks.filters;

import com.alipay.android.phone.falcon.falconlooks.gl.GlProgram;

public final class LomoFilter {
    private LomoFilter() {
    }

    public static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;uniform sampler2D inputImageTexture;"
            + "void main(){gl_FragColor=texture2D(inputImageTexture,textureCoordinate);}";

    public static void draw(GlProgram program, int frameBuffer, int texture, float[] vertexLocation, float[] textureCoord,
                            int[] lookupTextures) {
    }
}
