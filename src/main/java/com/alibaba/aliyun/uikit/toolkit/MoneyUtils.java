/*
 * Formats an amount string to two decimals inside the R.string.rmb template. It returns the result
 * with the first character at smallFontSize and the rest at bigFontSize, both sizes in dp.
 */
package com.alibaba.aliyun.uikit.toolkit;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import com.alibaba.aliyun.uikit.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MoneyUtils {
    public static SpannableString getBigAndSmallSpannableString(Context context, int bigFontSize, int smallFontSize, String money) {
        SpannableString spannableString = null;
        // Returns null for null or empty input; a non-numeric string makes new BigDecimal throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(money)) {
            BigDecimal bigDecimal = new BigDecimal(money);
            // The pattern 0.00 has no grouping and rounds half-even: 1.005 gives 1.00, and 1.015
            // gives 1.02.
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String moneyDigit = decimalFormat.format(bigDecimal);
            String moneyContent = context.getString(R.string.rmb, moneyDigit);
            spannableString = new SpannableString(moneyContent);
            spannableString.setSpan(new AbsoluteSizeSpan(smallFontSize, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(bigFontSize, true), 1, moneyContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

}
