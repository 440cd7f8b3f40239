// Stand-in for the face-liveness engine's face-detection result; no detector runs here, so none is made.
package com.alibaba.security.biometrics.face;

public class FaceDetectResult {
}
