// The audio encoder SDK's encoder contract (absent from the tree), written from the MP3 encoder that
// implements it.
package com.alipay.xmedia.audioencoder.api;

import com.alipay.xmedia.capture.api.APMAudioConfig;

public interface APMAudioEncoder {
    int open(APMAudioConfig audioConfig, APMAudioEncoderConfig encoderConfig);

    int startEncode(EncoderParam param);

    void endEncode(EncoderParam param);

    byte[] makeEncodedBuffer(int encodeSize);

    void close();

    void cancel();

    void setAudioEncoderListener(APMEncoderListener listener);
}
