// Stand-in for the player SDK's OnNetworkErrorListener callback (the native player engine is absent; nothing fires it).
package com.alipay.uplayer;

public interface OnNetworkErrorListener {
    void onError(android.media.MediaPlayer mp, int what, int extra, int ms, Object obj);
}
