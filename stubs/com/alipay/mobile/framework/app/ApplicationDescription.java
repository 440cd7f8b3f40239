// Stand-in for the mobile framework's micro-app description: the app's class and id.
package com.alipay.mobile.framework.app;

import com.alipay.mobile.framework.MicroDescription;

public class ApplicationDescription extends MicroDescription<Object> {
    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /** The engine (registered by type) that makes the app. */
    public void setEngineType(String engineType) {
    }
}
