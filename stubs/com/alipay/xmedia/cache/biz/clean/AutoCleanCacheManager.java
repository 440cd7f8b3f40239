// Stand-in for the media cache SDK's automatic-clean manager: keeps the strategies added; no clean pass is
// scheduled here.
package com.alipay.xmedia.cache.biz.clean;

import com.alipay.xmedia.cache.biz.clean.impl.auto.BaseAutoCleanStrategy;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AutoCleanCacheManager {
    private static final AutoCleanCacheManager INSTANCE = new AutoCleanCacheManager();
    private final List<BaseAutoCleanStrategy> strategies = new CopyOnWriteArrayList<>();

    public static AutoCleanCacheManager getIns() {
        return INSTANCE;
    }

    public void addAutoCleanStrategy(BaseAutoCleanStrategy strategy) {
        strategies.add(strategy);
    }
}
