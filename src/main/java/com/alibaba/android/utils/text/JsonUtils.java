/*
 * Serializes a map to JSON text with fastjson, returning "{}" when the map is null or conversion
 * throws.
 */
package com.alibaba.android.utils.text;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class JsonUtils {
    public static String map2JsonStr(Map<String, Object> map) {
        String jsonStr = "{}";
        if (map != null) {
            try {
                JSONObject json = new JSONObject(map);
                jsonStr = json.toString();
            } catch (Exception e) {
            }
        }
        return jsonStr;
    }
}
