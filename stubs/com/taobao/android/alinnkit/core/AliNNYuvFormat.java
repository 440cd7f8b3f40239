// Stand-in for the on-device NN kit's camera frame layouts (com.taobao.android.alinnkit.core.AliNNYuvFormat).
package com.taobao.android.alinnkit.core;

public enum AliNNYuvFormat {
    YUV_NV21, YUV_NV12
}
