// Stand-in for the config centre's string helper (com.taobao.orange.util.StringUtil).
package com.taobao.orange.util;

public class StringUtil {
    /** Null, empty or only whitespace. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
