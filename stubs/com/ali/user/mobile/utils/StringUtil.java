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
}
