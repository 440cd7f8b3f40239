// Stand-in for the falcon GL library's sticker passes (GL engine): pass-through shaders; no GPU here, so nothing is
// drawn or blended.
package com.alipay.android.phone.falcon.falconlooks.Tietu;

import com.alipay.android.phone.falcon.falconlooks.gl.GlFilter;
import com.alipay.android.phone.falcon.falconlooks.gl.GlProgram;
import com.alipay.android.phone.falcon.falconlooks.gl.GlTexture;

public final class Tietu {
    /**
     * Plain texture shaders stand in for the library's sticker and blend shaders; the draw methods
     * below have empty bodies.
     */
    public static final String STICKER_VERTEX_SHADER = GlFilter.textureVertexShader();
    public static final String STICKER_FRAGMENT_SHADER = GlFilter.textureFragmentShader();
    public static final String BLEND_VERTEX_SHADER = GlFilter.textureVertexShader();
    public static final String BLEND_FRAGMENT_SHADER = GlFilter.textureFragmentShader();

    private Tietu() {
    }

    public static void drawSticker(GlProgram program, int frameBuffer, int texture, float[] vertices,
                                   float[] textureCoord, int width, int height) {
    }

    public static void blendSticker(GlProgram program, int frameBuffer, int texture, int stickerTexture,
                                    float[] vertexLocation, float[] textureCoord, float[] stickerCoord) {
    }

    public static void blendStickers(GlProgram program, int frameBuffer, int texture, GlTexture[] stickers,
                                     float[] vertexLocation, float[] textureCoord, float[] stickerCoord, int count) {
    }
}
