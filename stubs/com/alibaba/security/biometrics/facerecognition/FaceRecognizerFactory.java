// Stand-in for the face-recognition engine's factory: the native recognizer is absent, so there is none.
package com.alibaba.security.biometrics.facerecognition;

public final class FaceRecognizerFactory {
    public static IFaceRecognizer getInstance() {
        return null;
    }
}
