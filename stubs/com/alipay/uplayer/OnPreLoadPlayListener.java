// Stand-in for the player SDK's OnPreLoadPlayListener callback (the native player engine is absent; nothing fires it).
package com.alipay.uplayer;

public interface OnPreLoadPlayListener {
    void onReceivePlayByPreload(String srcType);
}
