// Stand-in for the login SDK's string helper (com.ali.user.mobile.utils.StringUtil): tells the pages' bridge URLs from plain links.
package com.ali.user.mobile.utils;

import android.net.Uri;

public class StringUtil {
    /** A bridge URL is one whose path names "bridge" (the pages call back through it). */
    public static boolean checkWebviewBridge(String url) {
        if (url == null) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        return path != null && path.toLowerCase().contains("bridge");
    }

    /** True for null, empty or only white space. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * An account name with its middle hidden for a list: a phone number keeps its first 3 and last 4 digits
     * (138****1234), other names their first and last character (a***z); one or two characters keep the first.
     */
    public static String hideAccount(String account) {
        if (account == null || account.isEmpty()) {
            return account;
        }
        int n = account.length();
        if (n >= 7 && account.matches("\\d+")) {
            return account.substring(0, 3) + "****" + account.substring(n - 4);
        }
        if (n <= 2) {
            return account.charAt(0) + "*";
        }
        return account.charAt(0) + "***" + account.charAt(n - 1);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
