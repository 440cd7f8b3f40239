// Stand-in for the player SDK's OnVideoIndexUpdateListener callback (the native player engine is absent; nothing fires it).
package com.alipay.uplayer;

public interface OnVideoIndexUpdateListener {
    void onVideoIndexUpdate(int version, int currentVersion);
}
