// Stand-in for the mini-app centre's per-app config, delivered with an app's info. None is delivered
// here, so every value is absent.
package com.alipay.mobile.nebulaappcenter.app;

public class TaConfigManager {
    private static final TaConfigManager INSTANCE = new TaConfigManager();

    public static TaConfigManager getInstance() {
        return INSTANCE;
    }

    public String getTinyAppConfig(String appId, String key) {
        return null;
    }
}
