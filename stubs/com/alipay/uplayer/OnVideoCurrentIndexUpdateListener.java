// Stand-in for the player SDK's OnVideoCurrentIndexUpdateListener callback (the native player engine is absent; nothing fires it).
package com.alipay.uplayer;

public interface OnVideoCurrentIndexUpdateListener {
    void onVideoCurrentIndexUpdate(int index);
}
