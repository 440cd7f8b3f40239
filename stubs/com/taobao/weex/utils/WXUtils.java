// Stand-in for the Weex engine's value helpers.
package com.taobao.weex.utils;

public class WXUtils {
    /** The value as text, or the default for none. */
    public static String getString(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }
}
