// Stand-in for the face-liveness SDK's listener of a taken picture (JPEG bytes).
package com.alibaba.security.biometrics.build;

public interface CameraPictureListener {
    void onPictureTaken(byte[] data);
}
