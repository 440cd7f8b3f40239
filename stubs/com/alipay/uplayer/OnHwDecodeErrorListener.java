// Stand-in for the player SDK's OnHwDecodeErrorListener callback (the native player engine is absent; nothing fires it).
package com.alipay.uplayer;

public interface OnHwDecodeErrorListener {
    void onHwDecodeError();
}
