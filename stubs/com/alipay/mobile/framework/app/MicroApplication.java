// Stand-in for the mobile framework's micro app handle: an app id, its scene and extra infos.
package com.alipay.mobile.framework.app;

public class MicroApplication {
    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    private android.os.Bundle sceneParams;
    private final com.alipay.mobile.framework.app.stack.AppExtInfo extInfo = new com.alipay.mobile.framework.app.stack.AppExtInfo();

    /** The scene the app was started in (its start token among them). */
    public void setSceneParams(android.os.Bundle sceneParams) {
        this.sceneParams = sceneParams;
    }

    public android.os.Bundle getSceneParams() {
        return sceneParams;
    }

    public com.alipay.mobile.framework.app.stack.AppExtInfo getExtInfo() {
        return extInfo;
    }

    /** The framework's first call on a new app, with its start params: from then on it runs (found by id). */
    public void create(android.os.Bundle params) {
        com.alipay.mobile.framework.LauncherApplicationAgent.getInstance().getMicroApplicationContext().onAppCreate(this);
    }
}
