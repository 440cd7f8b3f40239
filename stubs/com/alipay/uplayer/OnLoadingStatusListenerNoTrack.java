// Stand-in for the player SDK's OnLoadingStatusListenerNoTrack callback (the native player engine is absent; nothing fires it).
package com.alipay.uplayer;

public interface OnLoadingStatusListenerNoTrack {
    void onStartLoading();

    void onEndLoading();
}
