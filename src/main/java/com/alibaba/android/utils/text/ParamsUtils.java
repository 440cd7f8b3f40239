/*
 * Turns a HashMap into fastjson JSON text. A null map or any exception during conversion yields
 * "{}".
 */
package com.alibaba.android.utils.text;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public class ParamsUtils {
    public static String map2JsonStr(HashMap<String, Object> map) {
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
