// Stand-in for the music player's error: a code and a message.
package com.alipay.multimedia.apxmmusic;

public class PlayError {
    public final int code;
    public final String message;

    public PlayError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
