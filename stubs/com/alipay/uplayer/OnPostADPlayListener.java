// Stand-in for the player SDK's OnPostADPlayListener callback (the native player engine is absent; nothing fires it).
package com.alipay.uplayer;

public interface OnPostADPlayListener {
    boolean onStartPlayPostAD(int count);

    boolean onEndPlayPostAD(int count);
}
