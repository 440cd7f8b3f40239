// Stand-in for the region picker's switches: read from the framework's config service, else the caller's default.
package com.alipay.mobile.regionpicker.api;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;

public final class RegionConfigUtils {
    private RegionConfigUtils() {
    }

    private static String value(String key) {
        ConfigService service = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());
        return service == null ? null : service.getConfig(key);
    }

    public static boolean getConfigBoolean(String key, boolean defaultValue) {
        String v = value(key);
        if ("true".equalsIgnoreCase(v)) {
            return true;
        }
        if ("false".equalsIgnoreCase(v)) {
            return false;
        }
        return defaultValue;
    }

    public static long getConfigLong(String key, long defaultValue) {
        String v = value(key);
        if (v == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
