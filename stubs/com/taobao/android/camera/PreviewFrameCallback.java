// Stand-in for the camera kit's preview-frame callback: each frame's bytes, the camera and whether it is the front one.
package com.taobao.android.camera;

import android.hardware.Camera;

public interface PreviewFrameCallback {
    void onFrame(byte[] data, Camera camera, boolean frontCamera);
}
