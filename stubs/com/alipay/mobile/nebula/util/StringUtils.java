// Stand-in for the H5 container's string helpers: the members called.
package com.alipay.mobile.nebula.util;

public final class StringUtils {
    private StringUtils() {
    }

    public static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }
}
