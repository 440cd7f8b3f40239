// Stand-in for the media SDK's config parser: the config object for a key's text.
package com.alipay.xmedia.common.basicmodule.configloader.config;

public interface APMConfigParser<T> {
    T parseConfig(String config);
}
