// Stand-in for the H5 container's external plugin/extension list: the one set with setInstance (none by default).
package com.alipay.mobile.nebula.config;

import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;

import java.util.List;

public abstract class NebulaExternalConfig {
    private static volatile NebulaExternalConfig instance;

    public static NebulaExternalConfig getInstance() {
        return instance;
    }

    public static void setInstance(NebulaExternalConfig config) {
        instance = config;
    }

    public abstract List<H5PluginConfig> getPlugins();

    public abstract List<ExtensionMetaInfo> getExtensions();
}
