// Stand-in for the face-liveness SDK's face recorder callback: a face-detection callback that a face-detect-only
// check reports each frame's result to.
package com.alibaba.security.biometrics.face;

public abstract class BaseFaceRecorder extends FaceDetectCallback {
}
