// Stand-in for the speech engine's transcriber callback (missing from the tree): events, tracking lines and audio hooks.
package com.alibaba.idst.nui;

public interface INativeSpeechTranscriberCallback {
    void onSpeechTranscriberEventCallback(NuiSpeechTranscriber.SpeechTranscriberEvent event, String result, int errorCode);

    void onSpeechTranscriberEventTrackerCallback(String tracker);

    void onNuiAudioStateChanged(Constants.AudioState state);

    void onNuiAudioRMSChanged(float rms);

    int onNuiNeedAudioData(byte[] buffer, int len);
}
