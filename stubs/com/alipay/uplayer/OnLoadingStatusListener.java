// Stand-in for the player SDK's OnLoadingStatusListener callback (the native player engine is absent; nothing fires it).
package com.alipay.uplayer;

public interface OnLoadingStatusListener {
    void onStartLoading();

    void onEndLoading(Object obj);
}
