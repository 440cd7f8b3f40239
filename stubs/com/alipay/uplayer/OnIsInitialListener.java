// Stand-in for the player SDK's OnIsInitialListener callback (the native player engine is absent; nothing fires it).
package com.alipay.uplayer;

public interface OnIsInitialListener {
    void onIsInitial(int isInitial);
}
