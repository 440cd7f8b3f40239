/*
 * Answers app-info queries by fetching from CenterDataManager, only for the online and trial
 * scenes; any other scene gets null. A query with no scene counts as online. getAppInfoModel
 * builds on getAppModel, while the update-time and URL-mapping methods keep no data and return
 * zero or null, or do nothing.
 */
package com.alibaba.triver.resource;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.triver.center.CenterDataManager;

public class TriverAppInfoManager implements RVAppInfoManager {

    @Override
    public AppModel getAppModel(@NonNull AppInfoQuery appInfoQuery) {
        AppInfoScene scene;
        // A missing scene falls back to ONLINE, so a bare query still reaches the data center.
        if (appInfoQuery.getScene() != null) {
            scene = appInfoQuery.getScene();
        } else {
            scene = AppInfoScene.ONLINE;
        }

        if (scene == AppInfoScene.ONLINE ||
                scene == AppInfoScene.TRIAL) {
            // The scene goes as its enum name, for example "TRIAL".
            return CenterDataManager.getAppInfo(scene.name(), appInfoQuery.getAppId(), appInfoQuery.getVersion());
        }
        return null;
    }

    @Override
    public AppInfoModel getAppInfoModel(@NonNull AppInfoQuery appInfoQuery) {
        AppModel appModel = getAppModel(appInfoQuery);
        // Passes a null from getAppModel straight through, for example for an unsupported scene.
        return appModel == null ? null : appModel.getAppInfoModel();
    }

    @Override
    public long getLastUpdateTime(String appId) {
        return 0;
    }

    @Override
    public void refreshUpdateTime(String appId, long offset) {
    }

    @Nullable
    @Override
    public String findUrlMappedAppId(String url) {
        return null;
    }

}
