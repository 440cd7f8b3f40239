// Stand-in for the player SDK's OnNetworkSpeedListener callback (the native player engine is absent; nothing fires it).
package com.alipay.uplayer;

public interface OnNetworkSpeedListener {
    void onSpeedUpdate(int speed);
}
