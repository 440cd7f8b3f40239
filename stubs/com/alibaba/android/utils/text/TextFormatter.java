// Stand-in for the app-utility library's number formatter (com.alibaba.android.utils.text): money and decimal texts.
package com.alibaba.android.utils.text;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class TextFormatter {
    private TextFormatter() {
    }

    /** A number text with two decimals (half up); a text that is no number comes back as it was. */
    public static String formatAsConstrainedString(String value) {
        return formatDecimalString(value, 2);
    }

    /** A number text with {@code scale} decimals (half up); a text that is no number comes back as it was. */
    public static String formatDecimalString(String value, int scale) {
        if (value == null) {
            return null;
        }
        try {
            return new BigDecimal(value.trim()).setScale(scale, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return value;
        }
    }
}
