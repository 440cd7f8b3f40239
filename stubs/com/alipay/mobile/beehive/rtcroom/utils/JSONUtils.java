// Stand-in for the beehive RTC room's JSON helpers: typed reads with defaults from a fastjson object.
package com.alipay.mobile.beehive.rtcroom.utils;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class JSONUtils {
    private JSONUtils() {
    }

    public static String getString(JSONObject json, String key) {
        return getString(json, key, null);
    }

    public static String getString(JSONObject json, String key, String def) {
        if (json == null || !json.containsKey(key) || json.get(key) == null) {
            return def;
        }
        return String.valueOf(json.get(key));
    }

    public static int getInt(JSONObject json, String key, int def) {
        if (json == null || json.get(key) == null) {
            return def;
        }
        Object v = json.get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return Integer.parseInt(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean getBoolean(JSONObject json, String key, boolean def) {
        if (json == null || json.get(key) == null) {
            return def;
        }
        Object v = json.get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        String s = String.valueOf(v).trim();
        if ("true".equalsIgnoreCase(s)) {
            return true;
        }
        if ("false".equalsIgnoreCase(s)) {
            return false;
        }
        return def;
    }

    /** The named object's entries; null when there is no such object. */
    public static Map<String, Object> getMap(JSONObject json, String key) {
        JSONObject obj = json == null ? null : json.getJSONObject(key);
        if (obj == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        for (String k : obj.keySet()) {
            map.put(k, obj.get(k));
        }
        return map;
    }
}
