// Stand-in for the user-tracking SDK's string helper.
package com.ut.mini.utils;

public class UTMCStringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
