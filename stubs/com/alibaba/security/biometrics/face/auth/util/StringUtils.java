// Stand-in for the face-liveness SDK's string helper.
package com.alibaba.security.biometrics.face.auth.util;

public final class StringUtils {
    public static boolean isNullorEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
