// Stand-in for the health monitor's helper (missing from the tree): a string map as a JSON object text.
package com.alibaba.cdk.health.utils;

import org.json.JSONObject;

import java.util.Map;

public final class CommonUtil {
    private CommonUtil() {
    }

    public static String map2JSONString(Map<String, String> map) {
        if (map == null) {
            return "";
        }
        return new JSONObject(map).toString();
    }
}
