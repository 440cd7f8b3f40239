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

    /** The scene the app was started in; no app here reads it back. */
    public void setSceneParams(android.os.Bundle sceneParams) {
    }

    /** The framework's first call on a new app, with its start params; a plain app has nothing to set up. */
    public void create(android.os.Bundle params) {
    }
}
