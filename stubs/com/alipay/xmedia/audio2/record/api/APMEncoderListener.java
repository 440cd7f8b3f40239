// The audio recorder's encoder listener (absent from the tree), written from the recorder that implements it.
package com.alipay.xmedia.audio2.record.api;

public interface APMEncoderListener {
    void onEncodeError(int code, String msg);

    void onEncodeFinished(String audioPath);
}
