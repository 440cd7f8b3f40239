// Stand-in for the player SDK's OnBufferPercentUpdateListener callback (the native player engine is absent; nothing fires it).
package com.alipay.uplayer;

public interface OnBufferPercentUpdateListener {
    void onPercentUpdate(int percent);
}
