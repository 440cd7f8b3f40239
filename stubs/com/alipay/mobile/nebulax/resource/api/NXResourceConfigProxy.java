// Stand-in for the mini-app container's resource config proxy contract: the resource layer's settings by key.
package com.alipay.mobile.nebulax.resource.api;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface NXResourceConfigProxy extends Proxiable {
    void init();

    String getConfig(String key, String defaultValue);

    void putConfig(String key, String value);
}
