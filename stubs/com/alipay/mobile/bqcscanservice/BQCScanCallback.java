// Stand-in for the scan engine's camera/service event callback interface.
package com.alipay.mobile.bqcscanservice;

public interface BQCScanCallback {
    String getBizToken();
    void onCameraReady();
    void onCameraClose();
    void onEngineLoadSuccess();
    void onCameraFrameRecognized(boolean isTextureView, long timeStamp);
    void onFirstFrameRecognized();
    void onFrameRecognized(byte[] data, int baseScanType);
    void onPreviewFrameShow();
    void onParametersConfirmed();
    void onOperateCameraException(BQCScanError.OperateCameraException exception);
    void onSetEnable();
    void onStartingPreview();
    void onPreOpenCamera();
    void onCameraOpened();
    void onCameraErrorResult(int error);
    void onCameraParametersSetFailed();
    void onParametersSetted(long cameraParamId);
    void onCameraAutoFocus(boolean success);
    void onCameraManualFocusResult(boolean success);
    void onOuterEnvDetected(boolean outer);
    void onSurfaceUpdated();
    void onError(BQCScanError error);
    void onSurfaceAvaliable();
}
