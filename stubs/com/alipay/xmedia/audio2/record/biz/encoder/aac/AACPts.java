// The AAC encoder's timestamp helper (absent from the tree), written from AACEncoder: a frame goes to the media
// engine with its capture time (microseconds) and the capture's pause time, from which the engine stamps it.
package com.alipay.xmedia.audio2.record.biz.encoder.aac;

import com.alipay.streammedia.mmengine.MMNativeEngineApi;
import com.alipay.streammedia.mmengine.MMNativeException;
import com.alipay.streammedia.mmengine.audio.AudioRecoderParams;

public class AACPts {
    private final MMNativeEngineApi engine;

    public AACPts(MMNativeEngineApi engine) {
        this.engine = engine;
    }

    public int audioEncoderInit(AudioRecoderParams params) throws MMNativeException {
        return engine.audioEncoderInit(params);
    }

    public int audioEncoder4AAC(short[] pcm, int length, long createTimeUs) throws MMNativeException {
        return engine.audioEncoder(pcm, length, 0L, createTimeUs);
    }

    public int audioEncoder4AAC(short[] pcm, int length, long pauseDuration, long createTimeUs) throws MMNativeException {
        return engine.audioEncoder(pcm, length, pauseDuration, createTimeUs);
    }
}
