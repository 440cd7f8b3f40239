// Stand-in for the player SDK's OnNativeShotDownListener callback (the native player engine is absent; nothing fires it).
package com.alipay.uplayer;

public interface OnNativeShotDownListener {
    void onNativeShotDown();
}
