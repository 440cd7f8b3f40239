// Stand-in for the on-device NN kit's (shrunk) face detection result: the face's key points (x, y pairs).
package com.taobao.android.alinnkit.entity;

public class d_2 {
    public float[] keyPoints;
}
