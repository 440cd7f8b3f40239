// Stand-in for the mini-app container's legacy update listener of one tiny app (no legacy listeners wait here).
package com.alipay.mobile.nebulax.resource.prepare;

public class TinyAppUpdateCallBackManager {
    private final String appId;

    public TinyAppUpdateCallBackManager(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
