// Stand-in for the player SDK's OnDropVideoFramesListener callback (the native player engine is absent; nothing fires it).
package com.alipay.uplayer;

public interface OnDropVideoFramesListener {
    void onDropVideoFrames(int frames);
}
