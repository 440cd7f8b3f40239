// Stand-in for the media engine's native error: a code and a message.
package com.alipay.streammedia.mmengine;

public class MMNativeException extends Exception {
    private final int code;

    public MMNativeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
