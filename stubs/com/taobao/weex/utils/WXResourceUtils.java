// Stand-in for Weex's resource helpers: a colour from its text.
package com.taobao.weex.utils;

import android.graphics.Color;

public final class WXResourceUtils {
    private WXResourceUtils() {
    }

    /** The colour the text names (#RRGGBB, #AARRGGBB or a colour name), or Integer.MIN_VALUE when it names none. */
    public static int getColor(String color) {
        if (color == null) {
            return Integer.MIN_VALUE;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return Integer.MIN_VALUE;
        }
    }
}
