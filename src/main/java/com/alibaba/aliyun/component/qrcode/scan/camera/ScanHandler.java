package com.alibaba.aliyun.component.qrcode.scan.camera;

import android.content.Context;
import android.media.AudioManager;

import com.alibaba.aliyun.component.qrcode.scan.widget.ScanType;
import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.MPaasScanService;

/**
 * Connects the scan screen to the scan service: it asks the screen for the result callback of the
 * chosen scan type and turns recognition on and off.
 */
public class ScanHandler {

    /** The screen side: makes the callback that receives what an engine of a type recognises. */
    public interface ScanResultCallbackProducer {
        BQCScanEngine.EngineCallback makeScanResultCallback(ScanType scanType);
    }

    private MPaasScanService scanService;
    private Context context;
    private ScanResultCallbackProducer producer;
    private ScanType scanType;
    private BQCCameraParam.MaEngineType engineType;
    private BQCScanEngine.EngineCallback engineCallback;
    private boolean enginesRegistered;

    public void setBqcScanService(MPaasScanService scanService) {
        this.scanService = scanService;
    }

    public void setContext(Context context, ScanResultCallbackProducer producer) {
        this.context = context;
        this.producer = producer;
    }

    public void removeContext() {
        context = null;
        producer = null;
    }

    /** Makes the callbacks again; {@code keepCurrent} keeps the ones made before. */
    public void registerAllEngine(boolean keepCurrent) {
        if (keepCurrent && enginesRegistered) {
            return;
        }
        enginesRegistered = true;
        if (scanType != null && producer != null) {
            engineCallback = producer.makeScanResultCallback(scanType);
        }
    }

    public void setScanType(ScanType scanType, BQCCameraParam.MaEngineType engineType) {
        this.scanType = scanType;
        this.engineType = engineType;
        engineCallback = producer == null ? null : producer.makeScanResultCallback(scanType);
    }

    /** The callback that receives what the current engine recognises, or null. */
    public BQCScanEngine.EngineCallback getEngineCallback() {
        return engineCallback;
    }

    public BQCCameraParam.MaEngineType getEngineType() {
        return engineType;
    }

    public void enableScan() {
        if (scanService != null) {
            scanService.setScanEnable(true);
        }
    }

    public void disableScan() {
        if (scanService != null) {
            scanService.setScanEnable(false);
        }
    }

    /** Plays the click that tells the user a code was recognised. */
    public void shootSound() {
        if (context == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
    }

    /** Forgets the callbacks so the next surface binding makes them again. */
    public void reset() {
        enginesRegistered = false;
        engineCallback = null;
    }

    public void destroy() {
        reset();
        scanService = null;
        scanType = null;
    }
}
