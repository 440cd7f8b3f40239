// Stand-in for the APM memory monitor's config (pushed by the config service, absent here): a module has
// no config, and the defaults apply, unless one is set for it.
package com.alipay.android.phone.mobilesdk.apm.memory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HAMConfig {
    private static final Map<String, Object> MODULES = new ConcurrentHashMap<>();

    private HAMConfig() {
    }

    public static <T> T getModuleConfig(String moduleName, Class<T> type) {
        Object config = MODULES.get(moduleName);
        return type.isInstance(config) ? type.cast(config) : null;
    }

    public static void setModuleConfig(String moduleName, Object config) {
        if (config == null) {
            MODULES.remove(moduleName);
        } else {
            MODULES.put(moduleName, config);
        }
    }
}
