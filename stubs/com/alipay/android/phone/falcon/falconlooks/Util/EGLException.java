// Stand-in for the falcon GL library's failure to make an EGL context.
package com.alipay.android.phone.falcon.falconlooks.Util;

public class EGLException extends Exception {
    public EGLException(String message) {
        super(message);
    }
}
