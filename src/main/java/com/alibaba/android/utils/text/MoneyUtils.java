/*
 * Formats money amounts as plain or styled text with two decimals. Amounts arrive either as cents
 * in a long or Long, divided by 100, or as whole units in a Double or a numeric string. Rounding
 * differs by method. String.format rounds half-up, the one-argument Double overload truncates, and
 * the two-argument overload uses the rounding mode the caller passes.
 */
package com.alibaba.android.utils.text;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import java.math.BigDecimal;

public class MoneyUtils {
    private MoneyUtils() {

    }

    /**
     * format money as @by %.2f
     *
     * @param r
     * @return
     * @todo
     */
    public static String formatAsConstrainedString(String r) {
        if (!TextUtils.isEmpty(r)) {
            // A non-numeric string throws NumberFormatException. The value is parsed as a double
            // before rounding to two decimals.
            double rr = Double.parseDouble(r);
            return String.format("%.2f", rr);
        }
        return "--.--";
    }

    public static String formatCent(long _cent) {
        // Builds the text from digits, without floating point. For example, 12345 gives "123.45",
        // 7 gives "0.07", and -5 gives "-0.05". isNagative is true for zero and positive input, so
        // the minus sign is added only for negative values.
        long cent = Math.abs(_cent);
        String centStr = String.valueOf(cent);
        boolean isNagative = _cent >= 0;
        StringBuilder roundResult;
        if (cent >= 100) {
            roundResult = new StringBuilder(centStr);
            roundResult.insert(centStr.length() - 2, ".");
        } else {
            roundResult = new StringBuilder("0.");
            if (cent == 0) {
                roundResult.append("00");
            } else if (cent < 10) {
                roundResult.append(0).append(centStr);
            } else {
                roundResult.append(centStr);
            }
        }
        if (!isNagative) {
            roundResult.insert(0, "-");
        }
        return roundResult.toString();
    }

    /**
     * @param amount
     * @return
     * @todo 显示红色的 保留2位小数的货币 字符串 TODO 函数前缀最好和返回值一样
     */
    public static Spanned formatColorDecimalString(Long amount) {
        if (amount == null) {
            return Html.fromHtml("");
        }
        // amount is in cents, and each &#160; is a non-breaking space around ¥. For example, 150
        // renders " ¥ 1.50" in the fixed color.
        return Html.fromHtml(String.format("<font color=\"#F15533\">&#160;¥&#160;%1$.2f</font>", (double) amount / 100));
    }


    public static String formatDecimalString(Double amount) {
        if (amount == null) {
            return "";
        }
        // BigDecimal takes the double's shortest decimal form and ROUND_DOWN truncates, so 1.999 gives "1.99"
        // and 2.675 gives "2.67".
        return BigDecimal.valueOf(amount).setScale(2, BigDecimal.ROUND_DOWN).toString();
    }

    /**
     * 设置文字颜色
     *
     */
    public static SpannableString getColorSpannableString(final Context context, final int begin, final int end, final String amount, final int color) {
        // color is a color resource id resolved through ContextCompat, and begin and end are
        // indexes into amount. An empty or null amount returns null rather than an unstyled
        // string.
        if (!TextUtils.isEmpty(amount)) {
            SpannableString ssText = new SpannableString(amount);
            ssText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, color)), begin, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ssText;
        } else {
            return null;
        }
    }

    public static String formatDecimalString(Double amount, int mode) {
        if (amount == null) {
            return "";
        }
        // new BigDecimal(double) keeps the exact binary value, unlike the valueOf used above. So
        // 2.675 with ROUND_HALF_UP gives "2.67", because the stored value is slightly below 2.675.
        return new BigDecimal(amount).setScale(2, mode).toString();
    }

    public static String formatDecimalString(Long cent) {
        if (cent == null) {
            return "";
        }
        // The division is done in double and %.2f rounds half-up; for example, cent 1999 gives
        // "19.99".
        return String.format("%1$.2f", (double) cent / 100);
    }
}
