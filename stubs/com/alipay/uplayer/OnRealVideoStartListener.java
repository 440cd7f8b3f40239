// Stand-in for the player SDK's OnRealVideoStartListener callback (the native player engine is absent; nothing fires it).
package com.alipay.uplayer;

public interface OnRealVideoStartListener {
    void onRealVideoStart(int width, int height);
}
