// Stand-in for the mini-app kernel's app node: the app an activity helper makes from its start bundle, with its id and
// start and scene parameters (no pages or engine run here).
package com.alibaba.ariver.app;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;

public class AppNode implements App {
    private final String appId;
    private final Bundle startParams;
    private final Bundle sceneParams;

    public AppNode(String appId, Bundle startParams, Bundle sceneParams) {
        this.appId = appId;
        this.startParams = startParams;
        this.sceneParams = sceneParams;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public Page getActivePage() {
        return null;
    }

    @Override
    public Bundle getStartParams() {
        return startParams;
    }

    @Override
    public Bundle getSceneParams() {
        return sceneParams;
    }

    /** The loading view shown while the app starts; no engine loads one here. */
    public com.alibaba.ariver.app.api.ui.loading.SplashView getSplashView() {
        return null;
    }
}
