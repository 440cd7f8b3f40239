// Stand-in for the media engine's native error: a code and a message.
package com.alipay.streammedia.mmengine;

public class MMNativeException extends Exception {
    public MMNativeException(int code, String message) {
        super(code + ": " + message);
    }
}
