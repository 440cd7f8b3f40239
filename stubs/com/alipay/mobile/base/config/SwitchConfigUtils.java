// Stand-in for the framework's switch reader: the value the config service keeps for a key.
package com.alipay.mobile.base.config;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public final class SwitchConfigUtils {
    private SwitchConfigUtils() {
    }

    public static String getConfigValue(String key) {
        ConfigService config = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());
        return config == null ? null : config.getConfig(key);
    }
}
