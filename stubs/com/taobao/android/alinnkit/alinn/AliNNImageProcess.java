// Stand-in for the on-device NN kit's image converter (com.taobao.android.alinnkit.alinn.AliNNImageProcess): the conversion
// into a tensor is the native engine's, absent here, so nothing is converted.
package com.taobao.android.alinnkit.alinn;

import android.graphics.Matrix;

public class AliNNImageProcess {
    public enum Format {
        YUV_NV21, RGBA, RGB, BGR, GRAY
    }

    public static class Config {
        public float[] mean;
        public float[] normal;
        public Format source;
        public Format dest;
    }

    public static boolean convertBuffer(byte[] data, int width, int height, AliNNNetInstance.Session.Tensor tensor,
                                        Config config, Matrix matrix) {
        return false;
    }
}
