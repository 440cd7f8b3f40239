/*
 * Builds a SpannableString of the whole text in which only the characters from start up to end
 * take the colour resource.
 */
package com.alibaba.aliyun.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

/** Colours a range of a text with a colour resource. */
public class ColorSpannableUtils {

    public static SpannableString getColorSpannableString(Context context, int start, int end, String text, int colorRes) {
        SpannableString ss = new SpannableString(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour off text later inserted at either edge; start
        // and end must lie within the text, e.g. 0 and 3 colour the first three characters.
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
}
