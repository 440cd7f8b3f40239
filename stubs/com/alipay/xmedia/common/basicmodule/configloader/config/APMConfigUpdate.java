// Stand-in for the media SDK's listener of a config class's updates.
package com.alipay.xmedia.common.basicmodule.configloader.config;

public interface APMConfigUpdate<T> {
    void onUpdate(T config);
}
