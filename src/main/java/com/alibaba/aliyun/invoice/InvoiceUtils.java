/*
 * Stateless static helpers for the invoice screens. They color keywords inside display text,
 * convert between timestamp strings, epoch milliseconds and compact day strings, build a localized
 * year-month label, and look up the current account ID through an ARouter-provided AccountService.
 */
package com.alibaba.aliyun.invoice;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorRes;

import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class InvoiceUtils {
    /**
     * Builds a SpannableString over content and colors each keyword that appears in it. For
     * content "total 100" and keyword "100", the span covers indexes 6 to 9; keywords that are not
     * found are skipped.
     */
    public static SpannableString highLightText(Context context, String content, @ColorRes int color, String... keywords) {
        SpannableString spannableString = new SpannableString(content);
        for (String keyword : keywords) {
            // indexOf finds only the first occurrence, so a keyword that repeats is colored once.
            int start = content.indexOf(keyword);
            if (start < 0) {
                continue;
            }
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)),
                    start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" text in the default time zone into epoch milliseconds. Any
     * failure, including null or malformed input, is swallowed and returns null.
     */
    public static Long parseLocalTimeHHMMSS(String time) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return sdf.parse(time).getTime();
        } catch (Throwable throwable) {
        }
        return null;
    }

    /**
     * Renders epoch milliseconds as an eight-digit yyyyMMdd string in the default time zone. A
     * null time gives an empty string instead of throwing.
     */
    public static String formatDate(Long time) {
        DateFormat format = new SimpleDateFormat("yyyyMMdd");
        return time == null ? "" : format.format(new Date(time));
    }

    public static String getUserId() {
        AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
        return accountService.getCurrentAliyunID();
    }

    /**
     * Takes the first four characters as the year and the next two as the month, each followed by
     * its string resource. For example, "123456" becomes "1234" + year label + "56" + month label,
     * "12345" is returned unchanged, and null or empty returns "".
     */
    public static String parseMonth(Context context, String time) {
        String res = "";
        if (TextUtils.isEmpty(time)) {
            return res;
        }
        if (time.length() >= 6) {
            res = time.substring(0, 4) + context.getResources().getString(R.string.invoice_year) +
                time.substring(4, 6) + context.getResources().getString(R.string.invoice_month);
        } else {
            res = time;
        }
        return res;
    }
}
