// Stand-in for the Weex engine's value helpers.
package com.taobao.weex.utils;

public class WXUtils {
    /** The value as text, or the default for none. */
    public static String getString(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }

    public static Boolean getBoolean(Object value, Boolean defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        String s = value.toString().trim();
        return "true".equalsIgnoreCase(s) ? Boolean.TRUE : "false".equalsIgnoreCase(s) ? Boolean.FALSE : defaultValue;
    }

    /** The leading number of the value ("12px" is 12), or the default when there is none. */
    public static Integer getInteger(Object value, Integer defaultValue) {
        Float f = getFloat(value, null);
        return f == null ? defaultValue : Integer.valueOf(f.intValue());
    }

    public static Float getFloat(Object value, Float defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^\\s*(-?\\d+(\\.\\d+)?)").matcher(value.toString());
        return m.find() ? Float.valueOf(m.group(1)) : defaultValue;
    }

    /** The value as a number (its leading number when it has one), 0 when it has none. */
    public static float getFloat(Object value) {
        return getFloat(value, 0f);
    }
}
