// Stand-in for the on-device NN kit's output buffer kinds (com.taobao.android.alinnkit.core.AliNNBufferType).
package com.taobao.android.alinnkit.core;

public enum AliNNBufferType {
    FLOAT, INT
}
