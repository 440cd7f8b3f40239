// Stand-in for the HTTP-DNS library's small helpers: the empty-text check.
package com.zenrelin.httpdns.util;

public final class BasicTools {
    private BasicTools() {
    }

    public static boolean checkNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
