// Stand-in for the city picker's switches: read from the framework's config service, else the caller's default;
// a per-app switch is the key's value itself (no app-keyed JSON form is shown by a caller).
package com.alipay.mobile.beehive.cityselect.util;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;

public final class CityConfigUtils {
    private CityConfigUtils() {
    }

    public static long getConfigLong(String key, long defaultValue) {
        ConfigService service = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());
        String v = service == null ? null : service.getConfig(key);
        if (v == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean getConfigBooleanOfJSONObject(String key, String appId, boolean defaultValue) {
        ConfigService service = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());
        String v = service == null ? null : service.getConfig(key);
        return v == null || v.trim().isEmpty() ? defaultValue : Boolean.parseBoolean(v.trim());
    }

    public static int getConfigInt(String key, int defaultValue) {
        return (int) getConfigLong(key, defaultValue);
    }
}
