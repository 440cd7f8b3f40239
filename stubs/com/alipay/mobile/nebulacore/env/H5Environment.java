// Stand-in for the H5 core's environment: a config value from the container's config provider
// (none when no provider is registered).
package com.alipay.mobile.nebulacore.env;

import com.alipay.mobile.nebula.provider.H5ConfigProvider;
import com.alipay.mobile.nebula.util.H5Utils;

public final class H5Environment {
    private H5Environment() {
    }

    public static String getConfigWithProcessCache(String key) {
        H5ConfigProvider provider = H5Utils.getProvider(H5ConfigProvider.class.getName());
        return provider == null ? null : provider.getConfigWithProcessCache(key);
    }
}
