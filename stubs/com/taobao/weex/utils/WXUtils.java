// Stand-in for the Weex engine's value helpers.
package com.taobao.weex.utils;

public class WXUtils {
    /** The value as text, or the default for none. */
    public static String getString(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }

    /** The value as a number (its leading number when it has one), 0 when it has none. */
    public static float getFloat(Object value) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^\\s*[-+]?\\d*\\.?\\d+").matcher(value == null ? "" : value.toString());
        return m.find() ? Float.parseFloat(m.group().trim()) : 0f;
    }
}
