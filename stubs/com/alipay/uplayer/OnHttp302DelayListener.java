// Stand-in for the player SDK's OnHttp302DelayListener callback (the native player engine is absent; nothing fires it).
package com.alipay.uplayer;

public interface OnHttp302DelayListener {
    void onVideo302Delay(int redirectDelay);

    void onAd302Delay(int redirectDelay);
}
