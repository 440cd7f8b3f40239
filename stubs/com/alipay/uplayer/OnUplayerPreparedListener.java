// Stand-in for the player SDK's OnUplayerPreparedListener callback (the native player engine is absent; nothing fires it).
package com.alipay.uplayer;

public interface OnUplayerPreparedListener {
    void OnUplayerPrepared();
}
