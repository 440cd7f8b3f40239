// The audio encoder's listener (absent from the tree), written from its callers.
package com.alipay.xmedia.audioencoder.api;

public interface APMEncoderListener {
    void onEncodeFinished(EncodeResult result);

    void onEncodeError(int code, String msg);

    default void onEncoderCancel() {
    }
}
