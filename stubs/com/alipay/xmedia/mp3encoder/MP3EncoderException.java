// Stand-in for the MP3 encoder library's error: a code and a message.
package com.alipay.xmedia.mp3encoder;

public class MP3EncoderException extends Exception {
    private final int errorCode;

    public MP3EncoderException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
