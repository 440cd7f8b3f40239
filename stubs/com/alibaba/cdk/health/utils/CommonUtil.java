// Stand-in for the health monitor SDK's CommonUtil: map to JSON text.
package com.alibaba.cdk.health.utils;

import java.util.Map;

import org.json.JSONObject;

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
