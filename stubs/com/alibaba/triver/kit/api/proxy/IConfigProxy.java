// Stand-in for the mini-app kit's remote-config proxy: config values by group, and the extension point that serves them.
package com.alibaba.triver.kit.api.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.Map;

public interface IConfigProxy extends Proxiable {
    Map<String, String> getConfigsByGroup(String group);

    String getConfigsByGroupAndName(String group, String name);

    interface ConfigPoint extends com.alibaba.ariver.kernel.api.extension.Extension {
        Map<String, String> getConfigsByGroup(String group);

        String getConfigsByGroupAndName(String group, String name);

        void onInitialized();

        void onFinalized();
    }
}
