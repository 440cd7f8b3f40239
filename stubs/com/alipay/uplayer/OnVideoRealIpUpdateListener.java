// Stand-in for the player SDK's OnVideoRealIpUpdateListener callback (the native player engine is absent; nothing fires it).
package com.alipay.uplayer;

public interface OnVideoRealIpUpdateListener {
    void onVideoRealIpUpdate(int sourceId, int cdnVV);
}
