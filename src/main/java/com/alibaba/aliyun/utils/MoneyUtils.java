/*
 * Formats money for display: the two Long formatters treat the value as hundredths and print two
 * decimals, while the Spannable helpers style a given string with size or color spans.
 */
package com.alibaba.aliyun.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.alibaba.aliyun.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public final class MoneyUtils {
    public static Spanned formatColorDecimalString(Long value) {
        // 12345 becomes ¥ 123.45 inside a font color tag, with a non-breaking space on each side
        // of the sign; null yields empty styled text.
        return value == null ? Html.fromHtml("")
                : Html.fromHtml(String.format("<font color=\"#F15533\">&#160;¥&#160;%1$.2f</font>",
                (double)value / 100));
    }

    public static String formatDecimalString(Long value){
        return value == null ? "" : String.format("%1$.2f", (double)value / 100);
    }

    /**
     * 金额设置两种字号的使用方法
     * @param mContext
     * @param textSize 大字体字号
     * @param textSizeSmall 小字体字号
     * @param strValue 如123.00
     * @return
     */
    public static SpannableString getBigAndSmallSpannableString(Context mContext, int textSize,
                                                                int textSizeSmall, String strValue) {
        if (!TextUtils.isEmpty(strValue)) {
            // A non-numeric strValue makes the BigDecimal constructor throw NumberFormatException;
            // 123 is formatted as 123.00 before going into the rmb string resource.
            BigDecimal moneyConsumed = new BigDecimal(strValue);
            DecimalFormat format = new DecimalFormat("0.00");
            String str = mContext.getString(R.string.rmb, format.format(moneyConsumed));
            SpannableString ss = new SpannableString(str);
            // The first character gets the small size and the rest the large one, both in dip
            // because the second argument is true.
            ss.setSpan(new AbsoluteSizeSpan(textSizeSmall, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(textSize, true), 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ss;
        }
        return null;
    }

    /**
     * 设置文字颜色属性
     * @param mContext
     * @param start
     * @param end
     * @param strValue 字符串
     * @param colorID 颜色id
     * @return
     */
    public static SpannableString getColorSpannableString(Context mContext, int start, int end,
                                                          String strValue, int colorID) {
        if (!TextUtils.isEmpty(strValue)) {
            SpannableString ss = new SpannableString(strValue);
            // start and end index into strValue and must lie within its length or setSpan throws;
            // colorID is a color resource resolved through the context.
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, colorID)),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ss;
        }
        return null;
    }
}
