// Stand-in for the older speech recognition SDK's client (com.alibaba.idst.nls): no microphone or speech service here.
package com.alibaba.idst.nls;

import android.content.Context;

import com.alibaba.idst.nls.internal.protocol.NlsRequest;

/**
 * Holds the recording settings and the started state. There is no microphone or speech service, so a
 * recording hears nothing: stopping it tells the listener that nothing was recognized (status 4).
 */
public class NlsClient {

    /** Status handed to {@link NlsListener#onRecognizingResult} when the recording held no speech. */
    public static final int STATUS_NOTHING_RECOGNIZED = 4;

    private final Context context;
    private final NlsListener listener;
    private final StageListener stageListener;
    private final NlsRequest request;
    private boolean started;
    private boolean recordAutoStop = true;
    private int minRecordTime;
    private int maxRecordTime;
    private int maxStallTime;
    private int minVoiceValueInterval;

    private NlsClient(Context context, NlsListener listener, StageListener stageListener, NlsRequest request) {
        this.context = context;
        this.listener = listener;
        this.stageListener = stageListener;
        this.request = request;
    }

    public static void configure(Context context) {
    }

    public static void openLog(boolean open) {
    }

    public static NlsClient newInstance(Context context, NlsListener listener, StageListener stageListener, NlsRequest request) {
        return new NlsClient(context, listener, stageListener, request);
    }

    public NlsClient setRecordAutoStop(boolean autoStop) {
        this.recordAutoStop = autoStop;
        return this;
    }

    public NlsClient setMinRecordTime(int millis) {
        this.minRecordTime = millis;
        return this;
    }

    public NlsClient setMaxRecordTime(int millis) {
        this.maxRecordTime = millis;
        return this;
    }

    public NlsClient setMaxStallTime(int millis) {
        this.maxStallTime = millis;
        return this;
    }

    public NlsClient setMinVoiceValueInterval(int millis) {
        this.minVoiceValueInterval = millis;
        return this;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean start() {
        started = true;
        if (stageListener != null) {
            stageListener.onStartRecording(this);
            stageListener.onStartRecognizing(this);
        }
        return true;
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        if (stageListener != null) {
            stageListener.onStopRecording(new byte[0]);
            stageListener.onStopRecognizing(this);
        }
        if (listener != null) {
            listener.onRecognizingResult(STATUS_NOTHING_RECOGNIZED, null);
        }
    }
}
