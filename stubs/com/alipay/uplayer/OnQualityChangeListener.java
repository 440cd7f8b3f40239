// Stand-in for the player SDK's OnQualityChangeListener callback (the native player engine is absent; nothing fires it).
package com.alipay.uplayer;

public interface OnQualityChangeListener {
    void onQualityChangeSuccess();

    void onQualitySmoothChangeFail();
}
