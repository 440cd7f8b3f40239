/*
 * Formats a numeric string to two decimal places, or returns a dash placeholder when the string is
 * null or empty.
 */
package com.alibaba.android.utils.text;

import android.text.TextUtils;

public final class MoneyUtil {

    public static String formatAsConstrainedString(String money) {
        if (!TextUtils.isEmpty(money)) {
            return String.format("%.2f", Double.parseDouble(money));
        } else {
            return "--.--";
        }
    }
}
