// Stand-in for the user-tracking SDK's string helpers.
package com.ut.mini.comp.device;

public class UTMCStringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
