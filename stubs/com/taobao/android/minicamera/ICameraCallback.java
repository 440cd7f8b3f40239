// Stand-in for the mini-app camera kit's callback contract (com.taobao.android.minicamera.ICameraCallback): what the camera
// view tells its embed (device and flash state, a scanned code, an error, a stop).
package com.taobao.android.minicamera;

public interface ICameraCallback {
    void deviceState(int state);

    void flashState(int flag);

    void scanSuccess(Object data);

    void onError(Object error);

    void onStop(Object data);
}
