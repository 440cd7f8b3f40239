/*
 * Parses sampling text of the form "tag^rate&tag^rate" into a map from tag to integer rate;
 * builder splits the text on '&' and parseItems splits each item on '^'.
 */
package com.alibaba.motu.crashreportadapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 构建器
 **/

public class AdapterConfigBuilder {

    public AdapterConfigBuilder(){}

    /**
     * Example: ["a^500", "b^0"] gives {a=500, b=0}. A repeated tag keeps its last value, and a
     * non-numeric rate makes Integer.valueOf throw NumberFormatException.
     */
    public final Map<String, Integer> parseItems(String[] strings) {
        Map<String, Integer> map = new HashMap<>();
        for(int i = 0; i < strings.length; i++) {
            String[] values = strings[i].split("\\^");
            if(values.length > 0) {
                String key = values[0];
                String value = values[1];
                if(key != null && value != null) {
                    map.put(key, Integer.valueOf(value));
                }
            }
        }
        return map;
    }

    public Map<String, Integer> builder(String string) {
        if(string == null) {
            return null;
        }else {
            try {
                // Any exception while parsing is printed and turns into a null result, which
                // AdapterConfig treats like having no config.
                String[] strings = string.split("\\&");
                if(strings.length > 0) {
                    Map<String, Integer> map = parseItems(strings);
                    return map;
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
