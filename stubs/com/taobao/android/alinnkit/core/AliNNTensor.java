// Stand-in for the on-device NN kit's tensor (com.taobao.android.alinnkit.core.AliNNTensor): tensors live in the native
// inference engine, which is absent, so none is made from a frame.
package com.taobao.android.alinnkit.core;

public class AliNNTensor {
    public static AliNNTensor nativeCreateFromYUV420SPWithClipScaleAngle(int format, byte[] yuv, int width, int height,
                                                                         int clipWidth, int clipHeight, int outWidth,
                                                                         int outHeight, int degree) {
        return null;
    }

    public void release() {}
}
