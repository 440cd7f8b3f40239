// Stand-in for the media engine's native API (the `mmengine` library, absent): loading the libraries fails as
// it does where they are missing, so no engine is made; its AAC encoder calls answer the same error.
package com.alipay.streammedia.mmengine;

import com.alipay.streammedia.mmengine.audio.AudioRecoderParams;

public class MMNativeEngineApi {
    public static final int ERROR_NO_LIBRARY = -1;

    public static void loadLibrariesOnce(Object loader) throws MMNativeException {
        throw new MMNativeException(ERROR_NO_LIBRARY, "no native media engine library");
    }

    public int audioEncoderInit(AudioRecoderParams params) throws MMNativeException {
        throw new MMNativeException(ERROR_NO_LIBRARY, "no native media engine library");
    }

    public int audioEncoder(short[] pcm, int length, long pauseDuration, long createTimeUs) throws MMNativeException {
        throw new MMNativeException(ERROR_NO_LIBRARY, "no native media engine library");
    }

    public void audioEncoderDestory() throws MMNativeException {
    }
}
