// The audio recorder's encoder selector (absent from the tree), written from the recorder: a new encoder of
// the class marked for the format (case ignored); none for a format no encoder serves.
package com.alipay.xmedia.audio2.record.biz.selector;

import com.alipay.xmedia.audio2.record.api.APMAudioEncoder;
import com.alipay.xmedia.audio2.record.api.AudioEncoder;
import com.alipay.xmedia.audio2.record.biz.encoder.aac.AACEncoder;
import com.alipay.xmedia.audio2.record.biz.encoder.mp3.MP3Encoder;

public enum EncoderSelector {
    INS;

    private static final Class<?>[] ENCODERS = {MP3Encoder.class, AACEncoder.class};

    public APMAudioEncoder selectEncoder(String format) {
        for (Class<?> c : ENCODERS) {
            AudioEncoder mark = c.getAnnotation(AudioEncoder.class);
            if (mark != null && mark.encodeFormat().equalsIgnoreCase(format)) {
                try {
                    return (APMAudioEncoder) c.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    return null;
                }
            }
        }
        return null;
    }
}
