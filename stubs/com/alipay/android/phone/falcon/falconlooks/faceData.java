// Stand-in for the face SDK's native detection result: the number of faces and their key points.
package com.alipay.android.phone.falcon.falconlooks;

public class faceData {
    public int nFace;
    public float[][] facepoint;
}
