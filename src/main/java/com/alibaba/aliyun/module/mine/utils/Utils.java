/*
 * Builds a two-size currency label for balance amounts: the amount is formatted and inserted into
 * the rmb string resource, then the first character and the rest get separate absolute sizes.
 */
package com.alibaba.aliyun.module.mine.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import com.alibaba.aliyun.module.mine.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public final class Utils {
    /**
     * Returns null for a null or empty amount. Sizes are in dip because the second
     * AbsoluteSizeSpan argument is true; the first character gets small and every later character
     * gets big.
     */
    public static SpannableString getBigAndSmallSpannableString(Context mContext, int big, int small, String money) {
        SpannableString textMoney = null;
        try {
            if (!TextUtils.isEmpty(money)) {
                BigDecimal bigDecimal = new BigDecimal(money);
                // The 0.00 pattern always gives two decimals, so "100" becomes 100.00 and "12.5"
                // becomes 12.50.
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String allMoney = mContext.getString(R.string.rmb, decimalFormat.format(bigDecimal));
                textMoney = new SpannableString(allMoney);
                textMoney.setSpan(new AbsoluteSizeSpan(small, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textMoney.setSpan(new AbsoluteSizeSpan(big, true), 1, allMoney.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A money string that BigDecimal cannot parse, such as "abc", is shown as given, with
            // the same two-size spans.
            String allMoney = mContext.getString(R.string.rmb, money);
            textMoney = new SpannableString(allMoney);
            textMoney.setSpan(new AbsoluteSizeSpan(small, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textMoney.setSpan(new AbsoluteSizeSpan(big, true), 1, allMoney.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return textMoney;
    }

}
