// Stand-in for the mini-app resource layer's prepare context: the app being prepared, its query, scene parameters,
// the app model found and the update mode chosen.
package com.alibaba.ariver.resource.api.prepare;

import android.os.Bundle;

import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;

public class PrepareContext {
    public UpdateMode updateMode = UpdateMode.ASYNC;
    private final String appId;
    private final AppInfoQuery appInfoQuery;
    private final Bundle sceneParams;
    private AppModel appModel;

    public PrepareContext(String appId, AppInfoQuery appInfoQuery, Bundle sceneParams) {
        this.appId = appId;
        this.appInfoQuery = appInfoQuery;
        this.sceneParams = sceneParams;
    }

    public String getAppId() {
        return appId;
    }

    public AppInfoQuery getAppInfoQuery() {
        return appInfoQuery;
    }

    public Bundle getSceneParams() {
        return sceneParams;
    }

    public AppModel getAppModel() {
        return appModel;
    }

    public void setAppModel(AppModel appModel) {
        this.appModel = appModel;
    }
}
