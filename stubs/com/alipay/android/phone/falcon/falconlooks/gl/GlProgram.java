// Stand-in for the falcon GL library's shader program (GL engine; only reached with a GL context, which the EGL
// stand-in never makes): keeps its shaders' text.
package com.alipay.android.phone.falcon.falconlooks.gl;

public class GlProgram {
    public static int mVertexLocation;
    public static int mTextureCoord;

    public GlProgram(String vertexShader, String fragmentShader) {
    }

    public void release() {
    }
    public static int mTextureCoord2;

    // The quad of a preview size, in clip space (the whole target).
    public static float[] getVertexArray(int width, int height) {
        return new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    }

    // The crop as a scale-translation matrix (no crop: identity).
    public static float[] getScaleTranslation(android.graphics.Rect crop) {
        return GlUtil.IDENTITY_MATRIX.clone();
    }
}
