// Stand-in for the mini-app kernel's JSON helpers: typed reads with defaults and lenient parsing.
package com.alibaba.ariver.kernel.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public final class JSONUtils {
    private JSONUtils() {
    }

    public static JSONObject parseObject(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return JSON.parseObject(text);
        } catch (RuntimeException e) {
            RVLogger.w("JSONUtils", "parseObject", e);
            return null;
        }
    }

    public static JSONArray parseArray(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return JSON.parseArray(text);
        } catch (RuntimeException e) {
            RVLogger.w("JSONUtils", "parseArray", e);
            return null;
        }
    }

    public static String getString(JSONObject json, String key) {
        return getString(json, key, null);
    }

    public static String getString(JSONObject json, String key, String def) {
        if (json == null || key == null) {
            return def;
        }
        Object v = json.get(key);
        return v == null ? def : String.valueOf(v);
    }

    public static int getInt(JSONObject json, String key) {
        return getInt(json, key, 0);
    }

    public static int getInt(JSONObject json, String key, int def) {
        if (json == null) {
            return def;
        }
        Object v = json.get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return v == null ? def : Integer.parseInt(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean getBoolean(JSONObject json, String key, boolean def) {
        if (json == null) {
            return def;
        }
        Object v = json.get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        return v instanceof String ? Boolean.parseBoolean((String) v) : def;
    }

    public static JSONObject getJSONObject(JSONObject json, String key, JSONObject def) {
        if (json == null) {
            return def;
        }
        Object v = json.get(key);
        if (v instanceof JSONObject) {
            return (JSONObject) v;
        }
        if (v instanceof String) {
            JSONObject o = parseObject((String) v);
            return o == null ? def : o;
        }
        return def;
    }

    public static JSONArray getJSONArray(JSONObject json, String key, JSONArray def) {
        if (json == null) {
            return def;
        }
        Object v = json.get(key);
        if (v instanceof JSONArray) {
            return (JSONArray) v;
        }
        if (v instanceof String) {
            JSONArray a = parseArray((String) v);
            return a == null ? def : a;
        }
        return def;
    }

    /** The object's values as a bundle: texts, numbers and booleans as such, other values as their JSON text. */
    public static android.os.Bundle toBundle(JSONObject json) {
        android.os.Bundle bundle = new android.os.Bundle();
        if (json == null) {
            return bundle;
        }
        for (java.util.Map.Entry<String, Object> e : json.entrySet()) {
            Object v = e.getValue();
            if (v instanceof String) {
                bundle.putString(e.getKey(), (String) v);
            } else if (v instanceof Boolean) {
                bundle.putBoolean(e.getKey(), (Boolean) v);
            } else if (v instanceof Integer) {
                bundle.putInt(e.getKey(), (Integer) v);
            } else if (v instanceof Long) {
                bundle.putLong(e.getKey(), (Long) v);
            } else if (v instanceof Number) {
                bundle.putDouble(e.getKey(), ((Number) v).doubleValue());
            } else if (v != null) {
                bundle.putString(e.getKey(), com.alibaba.fastjson.JSON.toJSONString(v));
            }
        }
        return bundle;
    }

    /** The object's entries as strings into the given map (unchanged for none), which it answers. */
    public static java.util.Map<String, String> jsonToMap(JSONObject json, java.util.Map<String, String> into) {
        if (json != null) {
            for (java.util.Map.Entry<String, Object> entry : json.entrySet()) {
                into.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        return into;
    }
}
