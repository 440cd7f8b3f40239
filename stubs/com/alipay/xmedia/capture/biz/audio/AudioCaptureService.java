// Stand-in for the media SDK's shared audio capture service (a device), also as the recorder's capture contract: it keeps the session's settings and
// listener while started; no microphone delivers frames here, so the listener hears no audio.
package com.alipay.xmedia.capture.biz.audio;

import com.alipay.xmedia.capture.api.APMAudioCaptureListener;
import com.alipay.xmedia.capture.api.APMAudioConfig;

public enum AudioCaptureService implements com.alipay.xmedia.capture.api.APMAudioCaptureService {
    INS;

    private APMAudioConfig config;
    private APMAudioCaptureListener listener;
    private boolean started;
    private int sessionId;

    public synchronized void start(APMAudioConfig config, APMAudioCaptureListener listener) {
        if (config == null) {
            throw new IllegalArgumentException("no capture config");
        }
        this.config = config;
        this.listener = listener;
        if (!started) {
            started = true;
            sessionId++;
        }
    }

    public synchronized void stop() {
        started = false;
        listener = null;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized APMAudioConfig getConfig() {
        return config;
    }

    /** Nanoseconds of audio captured: none here. */
    public synchronized long getCaptureDuration() {
        return 0L;
    }

    /** The current capture session's number (0 before the first start). */
    public synchronized int getSessionId() {
        return sessionId;
    }

    public void needGrabAudioFocus(boolean grab) {
    }

    public synchronized void setAudioCaptureListener(APMAudioCaptureListener listener) {
        this.listener = listener;
    }

    public void start(APMAudioConfig config) {
        start(config, listener);
    }

    public void pause() {
    }

    public void resume() {
    }

    public boolean isCapturing() {
        return isStarted();
    }

    public long currentDuration() {
        return 0L;
    }

    public long getCapturePauseDuration() {
        return 0L;
    }
}
