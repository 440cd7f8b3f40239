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
}
