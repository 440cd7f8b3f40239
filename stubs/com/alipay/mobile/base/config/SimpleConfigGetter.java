// Stand-in for the config service's shortcut: a value from the registered ConfigService, or null when none is.
package com.alipay.mobile.base.config;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public enum SimpleConfigGetter {
    INSTANCE;

    public String getConfig(String key) {
        ConfigService service = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());
        return service == null ? null : service.getConfig(key);
    }
}
