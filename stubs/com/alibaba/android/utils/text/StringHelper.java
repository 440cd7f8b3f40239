// Stand-in for the app-utility library's string helper (com.alibaba.android.utils.text): cuts long texts for titles.
package com.alibaba.android.utils.text;

public final class StringHelper {
    private StringHelper() {
    }

    /** The text cut to at most {@code max} characters, "..." marking a cut; null stays null. */
    public static String subString(int max, String text) {
        if (text == null || text.length() <= max) {
            return text;
        }
        return text.substring(0, max) + "...";
    }
}
