// Stand-in for the scan service implementation: keeps the settings the screen gives it (display,
// region, zoom, torch, enable) and owns the camera handler; it decodes nothing.
package com.alipay.mobile.bqcscanservice.impl;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.TextureView;

import com.alipay.mobile.bqcscanservice.CameraHandler;
import com.alipay.mobile.bqcscanservice.MPaasLogger;
import com.alipay.mobile.bqcscanservice.MPaasScanService;

import java.util.HashMap;
import java.util.Map;

public class MPaasScanServiceImpl implements MPaasScanService {

    private final Map<String, String> serviceParams = new HashMap<>();
    private final Map<String, Object> cameraParams = new HashMap<>();
    private CameraHandler cameraHandler;
    private boolean torchOn;
    private boolean scanEnable;
    private Rect scanRegion;
    private Rect focusArea;
    private float zoomRatio = 1f;
    private int zoom;
    private Object display;

    @Override
    public void serviceInit(Bundle params) {
        cameraHandler = new CameraHandler();
    }

    @Override
    public void serviceOut(Bundle params) {
        if (cameraHandler != null) {
            cameraHandler.closeCamera();
        }
        cameraHandler = null;
        display = null;
        scanEnable = false;
    }

    @Override
    public void setServiceParameters(Map<String, String> params) {
        if (params != null) {
            serviceParams.putAll(params);
        }
    }

    @Override
    public CameraHandler getCameraHandler() {
        return cameraHandler;
    }

    @Override
    public void setTraceLogger(MPaasLogger.BqcLogger logger) {
        MPaasLogger.setLogger(logger);
    }

    @Override
    public boolean isTorchOn() {
        return torchOn && cameraHandler != null && cameraHandler.isCameraOpen();
    }

    @Override
    public void setTorch(boolean on) {
        // Only the flag is kept here, where the library's service switches the camera's flash;
        // isTorchOn reports it only while the handler's camera is open.
        torchOn = on;
    }

    @Override
    public Camera getCamera() {
        // Always null in this stub, unlike the library's scan service, which hands back the device
        // camera it has opened.
        return null;
    }

    @Override
    public void setDisplay(TextureView view) {
        display = view;
    }

    @Override
    public void setDisplay(SurfaceView view) {
        display = view;
    }

    @Override
    public Object getCameraParam(String key) {
        return cameraParams.get(key);
    }

    @Override
    public void setScanRegion(Rect region) {
        scanRegion = region == null ? null : new Rect(region);
    }

    public Rect getScanRegion() {
        return scanRegion;
    }

    @Override
    public void setFocusArea(Rect area) {
        focusArea = area == null ? null : new Rect(area);
    }

    @Override
    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public int getZoom() {
        return zoom;
    }

    @Override
    public void setActualZoomRatio(float ratio, boolean actual, boolean animate) {
        zoomRatio = ratio;
    }

    @Override
    public void setScanEnable(boolean enable) {
        scanEnable = enable;
    }

    @Override
    public boolean isScanEnable() {
        return scanEnable;
    }
}
