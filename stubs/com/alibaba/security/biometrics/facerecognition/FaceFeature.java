// Stand-in for the face-recognition engine's face feature; no recognizer makes one here.
package com.alibaba.security.biometrics.facerecognition;

public class FaceFeature {
    private byte[] feature;

    public byte[] getFeature() {
        return feature;
    }
}
