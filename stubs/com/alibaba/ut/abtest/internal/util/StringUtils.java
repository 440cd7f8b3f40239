// Stand-in for the A/B-test SDK's string helpers (missing from the tree).
package com.alibaba.ut.abtest.internal.util;

public final class StringUtils {
    private StringUtils() {
    }

    /** The text without any whitespace characters; null stays null. */
    public static String deleteWhitespace(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!Character.isWhitespace(c)) sb.append(c);
        }
        return sb.toString();
    }
}
