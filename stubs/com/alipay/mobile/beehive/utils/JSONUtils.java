// Stand-in for the beehive framework's JSON helper: a value of an object, or the default when it is absent or unreadable.
package com.alipay.mobile.beehive.utils;

import com.alibaba.fastjson.JSONObject;

public final class JSONUtils {
    private JSONUtils() {
    }

    public static String getString(JSONObject o, String key, String def) {
        try {
            String v = o == null ? null : o.getString(key);
            return v == null ? def : v;
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static boolean getBoolean(JSONObject o, String key, boolean def) {
        try {
            return o == null || !o.containsKey(key) ? def : o.getBooleanValue(key);
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static int getInt(JSONObject o, String key, int def) {
        try {
            return o == null || !o.containsKey(key) ? def : o.getIntValue(key);
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static float getFloat(JSONObject o, String key, float def) {
        try {
            return o == null || !o.containsKey(key) ? def : o.getFloatValue(key);
        } catch (RuntimeException e) {
            return def;
        }
    }
}
