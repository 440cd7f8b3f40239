package com.alibaba.android.utils.text;

/**
 * The amount formatting that callers name under this class; it is {@link MoneyUtil}'s.
 */
public final class TextFormatUtil {
    private TextFormatUtil() {
    }

    public static String formatAsConstrainedString(String value) {
        return MoneyUtil.formatAsConstrainedString(value);
    }
}
