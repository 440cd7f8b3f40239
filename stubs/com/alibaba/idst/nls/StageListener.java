// Stand-in for the older speech recognition SDK's stage listener (com.alibaba.idst.nls).
package com.alibaba.idst.nls;

/** Told when recording and recognition start and stop; each method does nothing unless overridden. */
public class StageListener {

    public void onStartRecognizing(NlsClient client) {
    }

    public void onStartRecording(NlsClient client) {
    }

    public void onStopRecognizing(NlsClient client) {
    }

    public void onStopRecording(byte[] audioData) {
    }

    public void onVoiceData(short[] pcmBuffer, int length) {
    }
}
