// Stand-in for the player SDK's OnADCountListener callback (the native player engine is absent; nothing fires it).
package com.alipay.uplayer;

public interface OnADCountListener {
    void onCountUpdate(int count);
}
