// Stand-in for the media SDK's listener of a config register's updates.
package com.alipay.xmedia.common.basicmodule.configloader.loader;

public interface APMConfigRegisterListener<T> {
    void onUpdateConfig(T config);
}
