// Stand-in for the on-device NN kit's compute backends (com.taobao.android.alinnkit.core.AliNNForwardType), with their codes.
package com.taobao.android.alinnkit.core;

public enum AliNNForwardType {
    FORWARD_CPU(0), FORWARD_OPENCL(1);

    public final int type;

    AliNNForwardType(int type) {
        this.type = type;
    }
}
