/*
 * Reads and writes cached config strings and parses them with fastjson. A cache key is the given
 * key behind a prefix: "viper_" for values written by ViperConfigUtils.getViperConfigItem, and
 * "viper2_" for values stored through setValueToCacheViperV2 or setValueJSONArray. A missing cache
 * entry reads as "", which each parse helper turns into null or an empty map without calling the
 * parser. Parse exceptions are caught and mapped to the same results.
 */
package com.alibaba.android.utils.viper;

import android.text.TextUtils;

import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;
import java.util.Map;

public class ViperUtils {
    public final static String VIPER_PREFIX = "viper_";
    public final static String VIPER2_PREFIX = "viper2_";

    /**
     * Returns null both for empty input and for any parse exception, so callers must null-check
     * the result.
     */
    public static JSONArray parseArray(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return JSON.parseArray(data);

        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject parseObject(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return JSON.parseObject(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T parseTyped(String data, TypeReference<T> typeReference) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return JSON.parseObject(data, typeReference);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unlike parseObject, this returns a new empty HashMap instead of null on empty or malformed
     * input, so callers can iterate the result directly.
     */
    public static Map<String, String> parseStringMap(String data) {
        if (TextUtils.isEmpty(data)) {
            return new HashMap<>();
        }
        try {
            return JSON.parseObject(data, new TypeReference<Map<String, String>>() {
            });
        } catch (Exception e) {
            return new HashMap<>();
        }
    }

    /**
     * Reads "viper2_" + key with a default of "", so a missing entry yields null from parseTyped.
     */
    public static <T> T getValueFromCacheViperV2(String key, TypeReference<T> typeReference) {
        String data = CacheUtils.app.getString(VIPER2_PREFIX + key, "");
        return parseTyped(data, typeReference);
    }

    public static JSONArray getValueJSONArray(String key) {
        String value = CacheUtils.app.getString(VIPER_PREFIX + key, "");
        return parseArray(value);
    }

    public static JSONObject getValueJSONObject(String key) {
        String value = CacheUtils.app.getString(VIPER_PREFIX + key, "");
        return parseObject(value);
    }

    /**
     * This generic overload returns null when the entry is missing or unparsable, while the
     * String-map overload below returns an empty map instead.
     */
    public static <T> T getValueMap(String key, TypeReference<T> mapTypeReference) {
        String data = CacheUtils.app.getString(VIPER_PREFIX + key, "");
        return parseTyped(data, mapTypeReference);
    }

    public static Map<String, String> getValueMap(String key) {
        String data = CacheUtils.app.getString(VIPER_PREFIX + key, "");
        return parseStringMap(data);
    }

    public static Map<String, String> getValueMapV2(String key) {
        String data = CacheUtils.app.getString(VIPER2_PREFIX + key, "");
        return parseStringMap(data);
    }

    public static JSONObject getValueJSONObjectV2(String key) {
        String data = CacheUtils.app.getString(VIPER2_PREFIX + key, "");
        return parseObject(data);
    }

    /**
     * Returns true once saveString returns without throwing, and turns any exception into false.
     */
    public static boolean setValueToCacheViperV2(String key, String value) {
        try {
            CacheUtils.app.saveString(VIPER2_PREFIX + key, value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Has the same result type as parseStringMap, but returns null rather than an empty map on
     * empty or malformed input.
     */
    public static Map<String, String> parseJsonObject(String data) {
        try {
            if (TextUtils.isEmpty(data)) {
                return null;
            }
            return JSON.parseObject(data, new TypeReference<Map<String, String>>() {
            });
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores under "viper2_", so getValueJSONArray, which reads "viper_", does not see this value;
     * the V2 getters do. The array must be non-null because toJSONString is called on it.
     */
    public static void setValueJSONArray(String key, JSONArray jsonArray) {
        CacheUtils.app.saveString(VIPER2_PREFIX + key, jsonArray.toJSONString());
    }
}
