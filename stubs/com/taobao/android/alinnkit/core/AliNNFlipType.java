// Stand-in for the on-device NN kit's image flip of an inference input.
package com.taobao.android.alinnkit.core;

public enum AliNNFlipType {
    FLIP_NONE, FLIP_X, FLIP_Y
}
