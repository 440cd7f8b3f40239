/*
 * Draws an external OES texture, such as a camera frame, onto a full-viewport quad turned by 0,
 * 90, 180 or 270 degrees. The constructor hands both shaders to ConvertBase and builds the vertex
 * and texcoord buffers once. renderOES then runs each frame between bind() and unBind(): it sets
 * attributes, picks a rotation matrix, draws, and restores the GL state it changed.
 */
package alipay.webrtc.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;

import static android.opengl.GLES20.*;

public class RotateOES extends ConvertBase {

    /**
     * The matrix multiplies the position, not the texture coordinate, so rotation turns the quad
     * itself in clip space while the texture stays mapped to its corners.
     */
    private static final String VertShader =
                    "precision mediump float;    \n" +
                    "attribute vec4 a_Position;  \n" +
                    "attribute vec2 a_texCoord;  \n" +
                    "uniform mat4 uTexTransMat;  \n" +
                    "varying vec2 v_texCoord;    \n" +
                    "void main()                 \n" +
                    "{                           \n" +
                    "   gl_Position = uTexTransMat * a_Position;\n" +
                    "   v_texCoord = a_texCoord;\n" +
                    "}";

    /**
     * samplerExternalOES needs the extension directive; uTexture is never set here, so it keeps
     * the default unit 0, matching GL_TEXTURE0 in renderOES.
     */
    private static final String FragShader =
                    "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "precision mediump int;\n" +
                    "\n" +
                    "varying vec2 v_texCoord;\n" +
                    "uniform samplerExternalOES uTexture;\n" +
                    "\n" +
                    "void main() {\n" +
                    "    gl_FragColor = texture2D(uTexture, v_texCoord);" +
                    "}";

    /**
     * Corners are ordered for a triangle strip, giving two triangles that cover clip space from -1
     * to 1.
     */
    private static final float[] SQUARE_VERTICES = {
                                            -1.0f, -1.0f,
                                            -1.0f, 1.0f,
                                            1.0f, -1.0f,
                                            1.0f, 1.0f,
                                            };

    /**
     * Each pair matches the vertex of the same index, so (-1,-1) samples (0,0) and (1,1) samples
     * (1,1).
     */
    private static final float[] SQUARE_TEXCOORDS = {
                                            0.0F, 0.0F,
                                            0.0F, 1.0F,
                                            1.0F, 0.0F,
                                            1.0F, 1.0F
                                            };

    private FloatBuffer mVertexBuffer;
    private FloatBuffer mTexcoordBuffer;

    private String TAG = RotateOES.class.getSimpleName();

    public RotateOES(int viewWidth, int viewHeight) {
        super(VertShader, FragShader, viewWidth, viewHeight);

        setRenderToFbo(true);

        mVertexBuffer = GlUtil.createFloatBuffer(SQUARE_VERTICES);
        mTexcoordBuffer  = GlUtil.createFloatBuffer(SQUARE_TEXCOORDS);

        Log.d(TAG, "RotateOESPass viewWidth = " + viewWidth + " viewHeight = " + viewHeight);
    }

    /**
     * rotate is in degrees; any other value, such as 0, 45 or -90, draws unrotated with the
     * identity matrix.
     */
    public void renderOES(int texId, int rotate) {
        bind();

        // Blending is saved and turned off so the frame overwrites the target instead of mixing
        // with it, then restored so the caller's state is unchanged.
        boolean blendEnabled = glIsEnabled(GL_BLEND);
        glDisable(GL_BLEND);

        glUseProgram(mProgram);

        setVertexAttriArray("a_Position", 2, mVertexBuffer);
        setVertexAttriArray("a_texCoord", 2, mTexcoordBuffer);

        if (rotate == 90) {
            setUniformMatrix4fv("uTexTransMat", GlUtil.IDENTITY_MATRIX_270);
        } else if (rotate == 180) {
            setUniformMatrix4fv("uTexTransMat", GlUtil.IDENTITY_MATRIX_180);
        } else if (rotate == 270) {
            setUniformMatrix4fv("uTexTransMat", GlUtil.IDENTITY_MATRIX_90);
        } else {
            setUniformMatrix4fv("uTexTransMat", GlUtil.IDENTITY_MATRIX);
        }

        glActiveTexture(GLES20.GL_TEXTURE0);
        glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,texId);
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);


        // Disabling the attributes and unbinding the program keeps later draws from inheriting
        // them.
        disableVertexAttribArray("a_Position");
        disableVertexAttribArray("a_texCoord");
        glUseProgram(0);

        if (blendEnabled) {
            glEnable(GL_BLEND);
        }

        unBind();
    }
}
