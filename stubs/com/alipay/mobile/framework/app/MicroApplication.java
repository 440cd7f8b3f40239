// Stand-in for the mobile framework's micro app handle: an app id.
package com.alipay.mobile.framework.app;

public class MicroApplication {
    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
