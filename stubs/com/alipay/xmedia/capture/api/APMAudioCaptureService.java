// Stand-in for the media capture SDK's audio capture contract, written from the recorder's calls.
package com.alipay.xmedia.capture.api;

public interface APMAudioCaptureService {
    void needGrabAudioFocus(boolean grab);

    void setAudioCaptureListener(APMAudioCaptureListener listener);

    void start(APMAudioConfig config);

    void stop();

    void pause();

    void resume();

    boolean isCapturing();

    long currentDuration();

    long getCaptureDuration();

    long getCapturePauseDuration();
}
