/*
 * Adapts the AudioCapture interface onto the shared AudioCaptureService capture service. The
 * constructor wraps the caller's callback in an AudioCaputreListener and registers a logger
 * adapter and the application context with the media library. initRecording builds the capture
 * config, and startRecording passes that stored config and listener to the service. getSessionId
 * and stopRecording act on the service directly.
 */
package com.alipay.mobile.artvc.alipayCapturer;

import com.alipay.mobile.artvc.audio.AudioCapture;
import com.alipay.mobile.artvc.audio.AudioCaptureCallback;
import com.alipay.mobile.artvc.log.Log;
import com.alipay.mobile.artvc.utilities.ContextUtility;
import com.alipay.xmedia.capture.api.APMAudioConfig;
import com.alipay.xmedia.capture.biz.audio.AudioCaptureService;
import com.alipay.xmedia.common.biz.utils.AppUtils;
import com.alipay.xmedia.serviceapi.log.APMLogger;

public class AlipayAudioCapturer extends AudioCapture {
    private static final String BIZ_ID = "Android_ARTVC_MIC";
    private static final String TAG = "AlipayAudioCapturer";

    /**
     * Stays null until initRecording runs, so startRecording must come after it or the service
     * receives a null config.
     */
    private APMAudioConfig config = null;
    private AudioCaputreListener listener = null;

    /**
     * Routes the media library's log calls into Log, with the p level mapped to info.
     */
    private APMLogger apmLogger = new APMLogger() {
        @Override
        public void d(String s, String s1) {
            Log.D(s, s1);
        }

        @Override
        public void e(String s, String s1) {
            Log.E(s, s1);
        }

        @Override
        public void e(String s, String s1, Throwable throwable) {
            Log.E(s, throwable, s1);
        }

        @Override
        public void i(String s, String s1) {
            Log.I(s, s1);
        }

        @Override
        public void p(String s, String s1) {
            Log.I(s, s1);
        }

        @Override
        public void v(String s, String s1) {
            Log.V(s, s1);
        }

        @Override
        public void w(String s, String s1) {
            Log.W(s, s1);
        }
    };

    public AlipayAudioCapturer(AudioCaptureCallback callback) {
        listener = new AudioCaputreListener(callback);

        AppUtils.registerMediaService(APMLogger.class, apmLogger);
        AppUtils.setApplicationContext(ContextUtility.getContext());
    }

    @Override
    public int getSessionId() {
        return AudioCaptureService.INS.getSessionId();
    }

    @Override
    public void initRecording(int sampleRate, int channel) {
        Log.I(TAG, "initRecording, " + sampleRate + ", " + channel);

        // Requests byte samples in 10 ms frames, so at 48000 Hz each frame holds 480 samples per
        // channel.
        APMAudioConfig.Builder builder = APMAudioConfig.newInstance(APMAudioConfig.CaptureDataType.BYTE);
        builder.business(BIZ_ID);
        builder.sampleRate(sampleRate);
        builder.numberOfChannels(channel);
        builder.frameSizeByMs(10L);
        this.config = builder.build();
    }

    @Override
    public void startRecording() {
        Log.I(TAG, "startRecording");
        AudioCaptureService.INS.start(this.config, this.listener);
    }

    @Override
    public void stopRecording() {
        Log.I(TAG, "stopRecording");
        AudioCaptureService.INS.stop();
    }
}
