// Stand-in for the RTC media layer's renderer helpers: scaling kinds, render events and 4x4 texture matrices.
package alipay.webrtc;

public class RendererCommon {
    public enum ScalingType { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED }

    public interface RendererEvents {
        void onFirstFrameRendered();

        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }

    public interface GlDrawer {
        void release();
    }

    /** Column-major 4x4 product a * b, as android.opengl.Matrix multiplies. */
    public static float[] multiplyMatrices(float[] a, float[] b) {
        float[] result = new float[16];
        android.opengl.Matrix.multiplyMM(result, 0, a, 0, b, 0);
        return result;
    }

    public static float[] horizontalFlipMatrix() {
        return new float[] {-1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 1, 0, 0, 1};
    }

    /** The 2D affine part of a column-major 4x4 texture matrix as an android.graphics.Matrix. */
    public static android.graphics.Matrix convertMatrixToAndroidGraphicsMatrix(float[] m) {
        float[] values = {m[0], m[4], m[12], m[1], m[5], m[13], m[3], m[7], m[15]};
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setValues(values);
        return matrix;
    }
}
