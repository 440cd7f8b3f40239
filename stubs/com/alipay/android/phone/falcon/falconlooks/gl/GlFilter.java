// Stand-in for the falcon GL library's filter shaders (GL engine): the plain pass-through vertex shader.
package com.alipay.android.phone.falcon.falconlooks.gl;

public final class GlFilter {
    private GlFilter() {
    }

    public static String getVertexShader() {
        return "attribute vec4 position;attribute vec2 inputTextureCoordinate;varying vec2 textureCoordinate;"
                + "void main(){gl_Position=position;textureCoordinate=inputTextureCoordinate;}";
    }
}
