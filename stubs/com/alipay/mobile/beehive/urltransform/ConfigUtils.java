// Stand-in for the beehive widgets' switches: values from the framework's config service (none set here).
package com.alipay.mobile.beehive.urltransform;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;

public final class ConfigUtils {
    private ConfigUtils() {
    }

    public static String getConfig(String key) {
        ConfigService cs = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());
        return cs == null ? null : cs.getConfig(key);
    }

    public static String getConfigValue(String key) {
        return getConfig(key);
    }

    public static String getConfigValue(String key, String def) {
        String v = getConfig(key);
        return v == null ? def : v;
    }

    public static String getConfigOrDefault(String key, String def) {
        return getConfigValue(key, def);
    }

    public static boolean getConfigBoolean(String key, boolean def) {
        String v = getConfig(key);
        return v == null ? def : Boolean.parseBoolean(v.trim()) || "yes".equalsIgnoreCase(v.trim());
    }

    /** The switch {@code key}: on for "true"/"yes", off for anything else set, {@code def} when unset. */
    public static boolean a(String key, boolean def) {
        return getConfigBoolean(key, def);
    }

    /** The value of {@code key}, or null when unset. */
    public static String a(String key) {
        return getConfig(key);
    }
}
