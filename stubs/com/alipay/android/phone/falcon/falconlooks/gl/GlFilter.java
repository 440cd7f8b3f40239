// Stand-in for the falcon GL library's filter shaders (GL engine): the plain pass-through vertex shader.
package com.alipay.android.phone.falcon.falconlooks.gl;

/**
 * The smooth and Gaussian shaders here ignore radius and sigma and only copy the texture
 * unchanged, with no smoothing or blur.
 */
public final class GlFilter {
    private GlFilter() {
    }

    public static String getVertexShader() {
        return "attribute vec4 position;attribute vec2 inputTextureCoordinate;varying vec2 textureCoordinate;"
                + "void main(){gl_Position=position;textureCoordinate=inputTextureCoordinate;}";
    }

    private static final String COPY = "varying vec2 textureCoordinate;uniform sampler2D inputImageTexture;"
            + "void main(){gl_FragColor=texture2D(inputImageTexture,textureCoordinate);}";

    public static String textureVertexShader() {
        return getVertexShader();
    }

    public static String textureFragmentShader() {
        return "precision mediump float;" + COPY;
    }

    public static String cameraVertexShader() {
        return getVertexShader();
    }

    public static String cameraFragmentShader(int target) {
        return target == 36197 ? "#extension GL_OES_EGL_image_external : require\nprecision mediump float;"
                + COPY.replace("sampler2D", "samplerExternalOES") : textureFragmentShader();
    }

    public static String smoothVertexShader() {
        return getVertexShader();
    }

    public static String smoothFragmentShader() {
        return textureFragmentShader();
    }

    public static String gaussVertexShader(int radius, float sigma) {
        return getVertexShader();
    }

    public static String gaussFragmentShader(int radius, float sigma) {
        return textureFragmentShader();
    }
}
