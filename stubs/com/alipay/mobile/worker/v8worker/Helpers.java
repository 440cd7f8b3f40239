// Stand-in for the V8 worker's helpers: a switch from the config service ("true"/"false"), the default
// when it is not set.
package com.alipay.mobile.worker.v8worker;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;

public final class Helpers {
    private Helpers() {
    }

    public static boolean getConfigBoolean(String key, boolean defaultValue) {
        ConfigService config = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());
        return config == null ? defaultValue : config.getConfigBoolean(key, defaultValue);
    }
}
