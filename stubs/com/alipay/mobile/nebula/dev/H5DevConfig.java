// Stand-in for the H5 container's developer config: no developer switches are set here, so every read
// gives its default.
package com.alipay.mobile.nebula.dev;

public final class H5DevConfig {
    private H5DevConfig() {
    }

    public static boolean getBooleanConfig(String key, boolean defaultValue) {
        return defaultValue;
    }

    public static String getStringConfig(String key, String defaultValue) {
        return defaultValue;
    }

    public static long getLongConfig(String key, long defaultValue) {
        return defaultValue;
    }
}
