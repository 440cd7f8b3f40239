// The audio recorder's encoder contract (absent from the tree), written from the recorder and the encoders
// that implement it.
package com.alipay.xmedia.audio2.record.api;

public interface APMAudioEncoder {
    int open(APMAudioRecordConfig config);

    int startEncode(EncoderParam param);

    void endEncode(EncoderParam param);

    byte[] makeEncodedBuffer(APMAudioRecordConfig config);

    void close();

    void setAudioEncoderListener(APMEncoderListener listener);
}
