// Stand-in for the player SDK's OnConnectDelayListener callback (the native player engine is absent; nothing fires it).
package com.alipay.uplayer;

public interface OnConnectDelayListener {
    void onVideoConnectDelay(int connectDelay);

    void onAdConnectDelay(int connectDelay);
}
