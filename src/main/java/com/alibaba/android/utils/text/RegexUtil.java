/*
 * Validates user-entered descriptions, names and IPv4 addresses, each against its own length and
 * character rules.
 */
package com.alibaba.android.utils.text;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {
    public static boolean checkDescValid(String desc) {
        if (TextUtils.isEmpty(desc)) {
            return true;
        }
        if (desc.toLowerCase().startsWith("https://") ||
                desc.toLowerCase().startsWith("http://")) {
            return false;
        }
        if (desc.length() < 2 || desc.length() > 256) {
            return false;
        }
        return true;
    }

    public static boolean checkNameValid(String serverGroupName) {
        if (TextUtils.isEmpty(serverGroupName)) {
            return false;
        }
        // The first character must be an ASCII letter or a CJK ideograph in U+4E00 to U+9FA5. It
        // is followed by 1 to 127 letters, digits, ideographs, '.', '_' or '-', so the total
        // length is 2 to 128.
        String regex = "^[a-zA-Z\\u4e00-\\u9fa5][\\u4e00-\\u9fa5a-zA-Z0-9._-]{1,127}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(serverGroupName);
        boolean matches = matcher.matches();
        if (matches) {
            return true;
        }
        return false;
    }

    public static boolean isIP(String ipString) {
        // A null argument throws NullPointerException here. The first octet must be 1 to 255 and
        // the other three 0 to 255. A leading zero in any multi-digit octet fails, as does a first
        // octet of 0.
        if (ipString.length() < 7
                || ipString.length() > 15
                || "".equals(ipString)) {
            return false;
        }
        String rexp = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
        Pattern pat = Pattern.compile(rexp);
        Matcher mat = pat.matcher(ipString);
        return mat.matches();
    }
}
