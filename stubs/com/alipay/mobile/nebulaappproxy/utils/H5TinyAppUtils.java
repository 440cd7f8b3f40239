// Stand-in for the mini-app helpers: no container user is signed in here.
package com.alipay.mobile.nebulaappproxy.utils;

public final class H5TinyAppUtils {
    private H5TinyAppUtils() {
    }

    public static String getUserId() {
        return "";
    }
}
