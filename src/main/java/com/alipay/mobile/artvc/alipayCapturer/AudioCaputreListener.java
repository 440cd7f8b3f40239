/*
 * Forwards capture status, errors and byte frames from the capture service to an
 * AudioCaptureCallback, quietly dropping each event when the callback is null. Short-sample frames
 * are discarded, matching the byte data type that AlipayAudioCapturer requests.
 */
package com.alipay.mobile.artvc.alipayCapturer;

import com.alipay.mobile.artvc.audio.AudioCaptureCallback;
import com.alipay.xmedia.capture.api.APMAudioCaptureListener;

public class AudioCaputreListener extends APMAudioCaptureListener {
    private AudioCaptureCallback callback = null;

    public AudioCaputreListener(AudioCaptureCallback callback) {
        this.callback = callback;
    }

    public void onAudioCaptureStatus(int statusCode) {
        if (null != this.callback) {
            this.callback.onAudioCaptureStatus(statusCode);
        }
    }

    public void onError(int errorCode, int recoverStatus, String s) {
        if (null != this.callback) {
            this.callback.onError(errorCode, recoverStatus, s);
        }
    }

    public void onAudioFrameAvailable(byte[] bytes, int sampleRate) {
        if (null != this.callback) {
            this.callback.onAudioFrameAvailable(bytes, sampleRate);
        }
    }

    /**
     * Left empty because capture is configured for byte data, so any short-array frames are
     * dropped.
     */
    public void onAudioFrameAvailable(short[] shorts, int sampleRate) {
    }
}
