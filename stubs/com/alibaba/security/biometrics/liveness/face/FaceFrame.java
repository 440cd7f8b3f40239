// Stand-in for the face-liveness engine's camera frame with its face data; no detector makes one here.
package com.alibaba.security.biometrics.liveness.face;

public class FaceFrame {
}
