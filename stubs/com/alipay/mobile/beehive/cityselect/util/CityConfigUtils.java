// Stand-in for the city picker's switches: read from the framework's config service, else the caller's default.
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
}
