// Stand-in for the capture SDK's GL matrix helpers: the identity matrix and a rotation about the screen's axis.
package com.alipay.multimedia.gles;

import android.opengl.Matrix;

public final class GlUtil {
    public static final float[] IDENTITY_MATRIX = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

    private GlUtil() {
    }

    public static float[] getRotateMatrix(int degrees) {
        float[] m = new float[16];
        Matrix.setRotateM(m, 0, degrees, 0, 0, 1);
        return m;
    }
}
