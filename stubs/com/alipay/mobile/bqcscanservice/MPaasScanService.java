// Stand-in for the scan service interface (camera, preview display, scan region, zoom, torch).
package com.alipay.mobile.bqcscanservice;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.TextureView;

import java.util.Map;

public interface MPaasScanService {
    void serviceInit(Bundle params);
    void serviceOut(Bundle params);
    void setServiceParameters(Map<String, String> params);
    CameraHandler getCameraHandler();
    void setTraceLogger(MPaasLogger.BqcLogger logger);
    boolean isTorchOn();
    void setTorch(boolean on);
    Camera getCamera();
    void setDisplay(TextureView view);
    void setDisplay(SurfaceView view);
    Object getCameraParam(String key);
    void setScanRegion(Rect region);
    void setFocusArea(Rect area);
    void setZoom(int zoom);
    void setActualZoomRatio(float ratio, boolean actual, boolean animate);
    void setScanEnable(boolean enable);
    boolean isScanEnable();
}
