/*
 * Formats money amounts. One method rounds a decimal string to two places. The other builds a
 * currency string from a resource and gives its first character a different text size from the
 * rest. Both parse through BigDecimal, and the span builder falls back to the raw string when
 * parsing fails.
 */
package com.alibaba.aliyun.biz.home.mine.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import com.alibaba.aliyun.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class Utils {

    /**
     * Uses HALF_UP rounding, so "3.145" becomes "3.15" and "2" becomes "2.00". A non-numeric
     * string throws NumberFormatException, which is not caught here.
     */
    public static String formatMoneyString(String money) {
        String result = "";
        BigDecimal _data = new BigDecimal(money);
        BigDecimal currentData = _data.setScale(2, RoundingMode.HALF_UP);// 保留2位小数
        result = currentData.toString();
        return result;
    }

    /**
     * Both sizes are in dp because each span is created with dip set to true. Null or empty input
     * returns null.
     */
    public static SpannableString getBigAndSmallSpannableString(Context context,
                                                          int smallSize,
                                                          int bigSize,
                                                          String str) {
        try {
            if (!TextUtils.isEmpty(str)) {
                BigDecimal _data = new BigDecimal(str);
                // DecimalFormat "0.00" always shows two decimals but rounds HALF_EVEN by default.
                // So "3.145" gives 3.14 here, while formatMoneyString gives 3.15.
                String srcStr = context.getString(R.string.rmb, new DecimalFormat("0.00").format(_data));
                SpannableString currentStr = new SpannableString(srcStr);
                // Assumes the resource text starts with a one-character symbol. Index 0 to 1 gets
                // bigSize and the rest gets smallSize.
                currentStr.setSpan(new AbsoluteSizeSpan(bigSize, true),
                        0,
                        1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 前缀大字体
                currentStr.setSpan(new AbsoluteSizeSpan(smallSize, true),
                        1, srcStr.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 数字小字体
                return currentStr;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            String srcStr = context.getString(R.string.rmb, str);
            SpannableString currentStr = new SpannableString(srcStr);
            currentStr.setSpan(new AbsoluteSizeSpan(bigSize, true),
                    0,
                    1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 前缀大字体
            currentStr.setSpan(new AbsoluteSizeSpan(smallSize, true),
                    1, srcStr.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 数字小字体
            return currentStr;
        }

    }
}
