// Stand-in for the speech SDK's callback interface: events, audio state, level and audio pulls.
package com.alibaba.idst.nui;

public interface INativeNuiCallback {
    void onNuiEventCallback(Constants.NuiEvent event, int resultCode, int arg2, KwsResult kwsResult, AsrResult asrResult);

    void onNuiAudioStateChanged(Constants.AudioState state);

    void onNuiVprEventCallback(Constants.NuiVprEvent event);

    void onNuiAudioRMSChanged(float rms);

    int onNuiNeedAudioData(byte[] buffer, int len);
}
