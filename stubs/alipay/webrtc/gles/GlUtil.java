// Stand-in for the RTC media layer's GL helpers: direct float buffers and the identity matrix turned by quarter turns.
package alipay.webrtc.gles;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlUtil {
    public static final float[] IDENTITY_MATRIX = rotated(0);
    public static final float[] IDENTITY_MATRIX_90 = rotated(90);
    public static final float[] IDENTITY_MATRIX_180 = rotated(180);
    public static final float[] IDENTITY_MATRIX_270 = rotated(270);

    private static float[] rotated(int degrees) {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        if (degrees != 0) {
            Matrix.rotateM(m, 0, degrees, 0f, 0f, 1f);
        }
        return m;
    }

    public static FloatBuffer createFloatBuffer(float[] coords) {
        FloatBuffer fb = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(coords);
        fb.position(0);
        return fb;
    }
}
