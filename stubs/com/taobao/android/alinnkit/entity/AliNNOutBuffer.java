// Stand-in for the on-device NN kit's output buffer (com.taobao.android.alinnkit.entity.AliNNOutBuffer): a named layer's data.
package com.taobao.android.alinnkit.entity;

public class AliNNOutBuffer {
    public String name;
    public Object buffer;
}
