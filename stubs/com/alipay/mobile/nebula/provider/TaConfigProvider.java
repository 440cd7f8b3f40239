// Stand-in for the mini-app config provider interface: one app's config value by key.
package com.alipay.mobile.nebula.provider;

public interface TaConfigProvider {
    String getTinyAppConfig(String appId, String key);

    /** Drops what is held of one app's config once the app is gone. */
    void releaseTinyAppConfig(String appId);
}
