// Stand-in for the speech engine's recognizer callback (missing from the tree): events, tracking lines and audio hooks.
package com.alibaba.idst.nui;

public interface INativeSpeechRecognizerCallback {
    void onSpeechRecognizerEventCallback(NuiSpeechRecognizer.SpeechRecognizerEvent event, String result, int errorCode);

    void onSpeechRecognizerEventTrackerCallback(String tracker);

    void onNuiAudioStateChanged(Constants.AudioState state);

    void onNuiAudioRMSChanged(float rms);

    int onNuiNeedAudioData(byte[] buffer, int len);
}
