// Stand-in for the falcon GL library's shader program (GL engine; only reached with a GL context, which the EGL
// stand-in never makes): keeps its shaders' text.
package com.alipay.android.phone.falcon.falconlooks.gl;

public class GlProgram {
    // The full quad and its texture coordinates, and the same coordinates turned upside down.
    public static float[] mVertexLocation = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    public static float[] mTextureCoord = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    public GlProgram(String vertexShader, String fragmentShader) {
    }

    public void release() {
    }
    public static float[] mTextureCoord2 = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    // The quad of a preview size, in clip space (the whole target).
    public static float[] getVertexArray(int width, int height) {
        return mVertexLocation.clone();
    }

    // The crop as a scale-translation matrix (no crop: identity).
    public static float[] getScaleTranslation(android.graphics.Rect crop) {
        return GlUtil.IDENTITY_MATRIX.clone();
    }
}
