// Stand-in for the falcon GL library's matrix helpers: the identity matrix.
package com.alipay.android.phone.falcon.falconlooks.gl;

public final class GlUtil {
    public static final float[] IDENTITY_MATRIX = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

    private GlUtil() {
    }
}
