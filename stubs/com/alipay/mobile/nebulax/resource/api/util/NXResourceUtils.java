// Stand-in for the mini-app container's resource helpers: a config value from the kernel's config service
// (none when no service is registered), with a listener for its changes.
package com.alipay.mobile.nebulax.resource.api.util;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;

public final class NXResourceUtils {
    private NXResourceUtils() {
    }

    public static String getConfig(String key, RVConfigService.OnConfigChangeListener listener) {
        RVConfigService service = RVProxy.get(RVConfigService.class);
        return service == null ? null : service.getConfig(key, null, listener);
    }
}
