// Stand-in for the face-recognition engine's recognizer contract; no recognizer exists on this host.
package com.alibaba.security.biometrics.facerecognition;

public interface IFaceRecognizer {
}
