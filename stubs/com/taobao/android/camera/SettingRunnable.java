// Stand-in for the camera kit's camera-setting task: run on the camera thread with the open camera (null when none is open).
package com.taobao.android.camera;

import android.hardware.Camera;

public interface SettingRunnable {
    void makeSetting(Camera camera);
}
