// Stand-in for the RTC media layer's GL pass base: builds the shader program and, when asked, an output framebuffer of the view's size.
package alipay.webrtc.gles;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class ConvertBase {
    protected int mProgram;
    protected final int mWidth;
    protected final int mHeight;
    private boolean renderToFbo;
    private int[] fbo;
    private int[] fboTexture;

    public ConvertBase(String vertexShader, String fragmentShader, int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
        int vs = compile(GLES20.GL_VERTEX_SHADER, vertexShader);
        int fs = compile(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, vs);
        GLES20.glAttachShader(mProgram, fs);
        GLES20.glLinkProgram(mProgram);
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public void setRenderToFbo(boolean renderToFbo) {
        this.renderToFbo = renderToFbo;
    }

    /** The texture the pass draws into, or 0 when it draws to the current surface. */
    public int getOutputTexture() {
        return fboTexture == null ? 0 : fboTexture[0];
    }

    protected void bind() {
        if (!renderToFbo) {
            return;
        }
        if (fbo == null) {
            fbo = new int[1];
            fboTexture = new int[1];
            GLES20.glGenTextures(1, fboTexture, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fboTexture[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mWidth, mHeight, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glGenFramebuffers(1, fbo, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, fboTexture[0], 0);
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
        }
        GLES20.glViewport(0, 0, mWidth, mHeight);
    }

    protected void unBind() {
        if (renderToFbo) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    protected void setVertexAttriArray(String name, int size, FloatBuffer buffer) {
        int loc = GLES20.glGetAttribLocation(mProgram, name);
        GLES20.glEnableVertexAttribArray(loc);
        buffer.position(0);
        GLES20.glVertexAttribPointer(loc, size, GLES20.GL_FLOAT, false, 0, buffer);
    }

    protected void disableVertexAttribArray(String name) {
        GLES20.glDisableVertexAttribArray(GLES20.glGetAttribLocation(mProgram, name));
    }

    protected void setUniformMatrix4fv(String name, float[] matrix) {
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, name), 1, false, matrix, 0);
    }
}
