// Stand-in for the config-switch SDK's entity helper: a number from text, or the default.
package com.taobao.wswitch.util;

public class EntityHelper {
    public static Long toLong(String s, Long defaultValue) {
        try {
            return Long.valueOf(s.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
