// Stand-in for the analytics SDK's map helper (com.alibaba.analytics.utils.MapUtils): properties as a string map.
package com.alibaba.analytics.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MapUtils {
    public static Map<String, String> convertPropertiesToMap(Properties properties) {
        Map<String, String> map = new HashMap<>();
        if (properties != null) {
            for (String name : properties.stringPropertyNames()) {
                map.put(name, properties.getProperty(name));
            }
        }
        return map;
    }
}
