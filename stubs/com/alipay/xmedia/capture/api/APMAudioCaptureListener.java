// Stand-in for the media capture SDK's audio capture listener: a capturer calls these; each does nothing unless overridden.
package com.alipay.xmedia.capture.api;

public abstract class APMAudioCaptureListener {
    public void onAudioCaptureStatus(int status) {
    }

    public void onError(int errorCode, int recoverStatus, String msg) {
    }

    public void onAudioFrameAvailable(byte[] data, int length) {
    }

    public void onAudioFrameAvailable(short[] data, int length) {
    }
}
