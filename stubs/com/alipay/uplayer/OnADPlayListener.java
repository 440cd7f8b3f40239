// Stand-in for the player SDK's OnADPlayListener callback (the native player engine is absent; nothing fires it).
package com.alipay.uplayer;

public interface OnADPlayListener {
    boolean onStartPlayAD(int count);

    boolean onEndPlayAD(int count);
}
