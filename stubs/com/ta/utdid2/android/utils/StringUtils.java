// Stand-in for the device-id SDK's string helper.
package com.ta.utdid2.android.utils;

public class StringUtils {
    /** Whether the text is null or has only white space. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
