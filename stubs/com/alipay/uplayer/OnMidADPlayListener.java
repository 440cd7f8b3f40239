// Stand-in for the player SDK's OnMidADPlayListener callback (the native player engine is absent; nothing fires it).
package com.alipay.uplayer;

public interface OnMidADPlayListener {
    boolean onStartPlayMidAD(int count);

    boolean onEndPlayMidAD(int count);

    void onLoadingMidADStart();
}
