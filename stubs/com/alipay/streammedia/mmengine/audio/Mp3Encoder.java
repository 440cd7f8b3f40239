// Stand-in for the media engine's native MP3 encoder (the `mp3encoder` library, absent): loading the library
// fails as it does where the library is missing, so no encoder is made; the calls under its shortened names
// (a) are the load, init, encode, flush and release the encoders make.
package com.alipay.streammedia.mmengine.audio;

import com.alipay.xmedia.mp3encoder.AudioRecorderParams;
import com.alipay.xmedia.mp3encoder.ILibLoader;
import com.alipay.xmedia.mp3encoder.MP3EncoderException;

public class Mp3Encoder {
    public static final int ERROR_NO_LIBRARY = -1;

    public static void a(ILibLoader loader) throws MP3EncoderException {
        throw new MP3EncoderException(ERROR_NO_LIBRARY, "no native mp3 encoder library");
    }

    public int a(AudioRecorderParams params) throws MP3EncoderException {
        throw new MP3EncoderException(ERROR_NO_LIBRARY, "no native mp3 encoder library");
    }

    public int a(short[] pcm, int length, byte[] out) throws MP3EncoderException {
        throw new MP3EncoderException(ERROR_NO_LIBRARY, "no native mp3 encoder library");
    }

    public int a(byte[] out) throws MP3EncoderException {
        throw new MP3EncoderException(ERROR_NO_LIBRARY, "no native mp3 encoder library");
    }

    public void a() throws MP3EncoderException {
    }
}
