// Stand-in for the falcon GL library's offscreen EGL context (a GPU device): there is no GPU here, so making one
// fails with EGLException.
package com.alipay.android.phone.falcon.falconlooks.Util;

public class EGLUtil {
    public EGLUtil() throws EGLException {
        throw new EGLException("no EGL display here");
    }

    public void release() {
    }
}
