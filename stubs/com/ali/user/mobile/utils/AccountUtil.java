// Stand-in for the login SDK's account helper (com.ali.user.mobile.utils.AccountUtil): masks an account name for display.
package com.ali.user.mobile.utils;

import android.text.TextUtils;

public class AccountUtil {
    /**
     * A phone number keeps its first three and last four digits, a mail address the first two letters of its name, and
     * any other name of three or more characters its first and last character; the rest becomes '*'.
     */
    public static String hideAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return account;
        }
        int at = account.indexOf('@');
        if (at > 0) {
            int keep = Math.min(2, at);
            return account.substring(0, keep) + "***" + account.substring(at);
        }
        if (account.matches("\\+?\\d{7,}")) {
            return account.substring(0, 3) + stars(account.length() - 7) + account.substring(account.length() - 4);
        }
        if (account.length() < 3) {
            return account;
        }
        return account.charAt(0) + stars(account.length() - 2) + account.charAt(account.length() - 1);
    }

    private static String stars(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append('*');
        }
        return sb.toString();
    }
}
