// Stand-in for the player SDK's OnSeekListener callback (the native player engine is absent; nothing fires it).
package com.alipay.uplayer;

public interface OnSeekListener {
    void onSeek();
}
