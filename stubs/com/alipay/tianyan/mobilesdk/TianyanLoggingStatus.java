// Stand-in for the monitoring SDK's switch store: no remote switches here, values only from putConfigValue, else the default.
package com.alipay.tianyan.mobilesdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TianyanLoggingStatus {
    private static final Map<String, String> VALUES = new ConcurrentHashMap<>();

    private TianyanLoggingStatus() {
    }

    public static String getConfigValueByKey(String key, String defaultValue) {
        String v = key == null ? null : VALUES.get(key);
        return v != null ? v : defaultValue;
    }

    public static void putConfigValue(String key, String value) {
        if (value == null) {
            VALUES.remove(key);
        } else {
            VALUES.put(key, value);
        }
    }
}
