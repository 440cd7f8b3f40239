// Stand-in for the falcon GL library's skin-smoothing passes (GL engine): no GPU here, so each pass draws nothing.
package com.alipay.android.phone.falcon.falconlooks.gl;

/**
 * Every pass here has an empty body, so nothing is drawn to the target or framebuffer and no GL
 * call is made, unlike the library's passes.
 */
public final class BeautySkinning {
    private BeautySkinning() {
    }

    public static void drawCamera(GlProgram program, int target, int texture, float[] vertices, float[] textureCoord,
                                  float[] textureTransform, float[] vertexMatrix) {
    }

    public static void drawTexture(GlProgram program, int texture, float[] vertexLocation, float[] textureCoord) {
    }

    public static void drawTextureWithMatrix(GlProgram program, int texture, float[] vertexLocation, float[] textureCoord,
                                             float[] matrix) {
    }

    public static void drawGauss(GlProgram program, int frameBuffer, int texture, float[] vertexLocation, float[] textureCoord,
                                 float stepX, float stepY, int width, int height) {
    }

    public static void drawSmooth(GlProgram program, int frameBuffer, int texture, int blurTexture, int smoothTexture,
                                  float[] vertexLocation, float[] textureCoord, int width, int height) {
    }

    public static void drawSmoothToScreen(GlProgram program, int texture, int blurTexture, int smoothTexture,
                                          float[] vertexLocation, float[] textureCoord) {
    }

    public static void drawSmoothWithMatrix(GlProgram program, int texture, int blurTexture, int smoothTexture,
                                            float[] vertexLocation, float[] textureCoord, float[] matrix) {
    }

    public static void drawLowBeauty(GlProgram program, int frameBuffer, int texture, float[] vertexLocation,
                                     float[] textureCoord, int width, int height, float[] params, int level,
                                     float strength) {
    }
}
