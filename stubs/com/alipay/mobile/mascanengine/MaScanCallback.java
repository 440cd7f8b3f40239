// Stand-in for the code decoder's result callback interface.
package com.alipay.mobile.mascanengine;

import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.BQCScanResult;

import java.util.Map;

public interface MaScanCallback extends BQCScanEngine.EngineCallback {

    enum ScanRecognizeState {
        NORMAL, RECOGNIZING, RECOGNIZED
    }

    boolean isFocusAreaChange();
    void onGetOverExposurePosition(int x, int y, int width);
    void onGetMaPosition(int x, int y, int width);
    void onLostMaPosition();
    void onResultMa(MultiMaScanResult result);
    int getCodeStatus(String podData);
    String getCurrentActivity();
    String getSourceId();
    void onGetDiagnosedScanScene(Map<String, String> resultDict);
    void onGetRecognizeStage(int stage);
    void onGetAvgGray(int grayscale, int exposureCompensation);
    void onGetWhetherFrameBlur(float modeFocusing, float modeDelta, boolean lightAdjustment);
    void onGetWhetherFrameBlurSVM(boolean isBlur, long timestamp, long cameraParamId);
    void onGetMaProportionAndSource(float proportion, int totalSucCount, boolean maDetected);
    boolean onMaCodeInterceptor(BQCScanResult result);
    ScanRecognizeState onScanRecognizeState();
    void onScanResultType(int type, MultiMaScanResult result);
}
