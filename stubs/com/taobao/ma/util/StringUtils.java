// Stand-in for the code-scanner SDK's string helper (com.taobao.ma.util.StringUtils).
package com.taobao.ma.util;

public class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
