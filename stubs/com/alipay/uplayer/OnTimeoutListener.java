// Stand-in for the player SDK's OnTimeoutListener callback (the native player engine is absent; nothing fires it).
package com.alipay.uplayer;

public interface OnTimeoutListener {
    void onTimeOut();

    void onNotifyChangeVideoQuality();
}
