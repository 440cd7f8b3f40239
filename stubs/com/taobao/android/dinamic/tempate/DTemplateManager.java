// Stand-in for the older Dinamic template manager: one per module, keeping the cache strategy it is set to.
package com.taobao.android.dinamic.tempate;

import java.util.HashMap;
import java.util.Map;

public class DTemplateManager {
    public enum CacheStrategy { STRATEGY_DEFAULT, STRATEGY_ALLOW_VERSION_DEGRADE }

    private static final Map<String, DTemplateManager> MANAGERS = new HashMap<>();
    private CacheStrategy cacheStrategy = CacheStrategy.STRATEGY_DEFAULT;

    public static synchronized DTemplateManager templateManagerWithModule(String module) {
        DTemplateManager manager = MANAGERS.get(module);
        if (manager == null) {
            manager = new DTemplateManager();
            MANAGERS.put(module, manager);
        }
        return manager;
    }

    public void setCacheStrategy(CacheStrategy cacheStrategy) {
        this.cacheStrategy = cacheStrategy;
    }

    public CacheStrategy getCacheStrategy() {
        return cacheStrategy;
    }
}
