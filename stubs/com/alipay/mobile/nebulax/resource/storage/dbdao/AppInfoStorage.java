// Stand-in for the mini-app container's app-info database. No database here: saved infos are kept
// in memory for the process, the last one saved for each app.
package com.alipay.mobile.nebulax.resource.storage.dbdao;

import com.alibaba.ariver.resource.api.models.AppModel;

import java.util.Collection;

public class AppInfoStorage {
    private static final AppInfoStorage INSTANCE = new AppInfoStorage();
    private final java.util.Map<String, AppModel> infos = new java.util.concurrent.ConcurrentHashMap<>();

    public static AppInfoStorage getInstance() {
        return INSTANCE;
    }

    public void saveAppInfoList(Collection<AppModel> appModels, boolean fromPreset) {
        for (AppModel model : appModels) {
            if (model != null && model.getAppId() != null) {
                infos.put(model.getAppId(), model);
            }
        }
    }

    /** The newest info of each app: the last one saved. */
    public java.util.Map<String, AppModel> getAllHighestAppInfo() {
        return new java.util.HashMap<>(infos);
    }

    /** The saved versions of the app (one here: the last saved), in no order. */
    public java.util.List<String> getSortedAppVersions(String appId, com.alibaba.ariver.resource.api.models.AppInfoScene scene) {
        java.util.List<String> versions = new java.util.ArrayList<>();
        AppModel model = infos.get(appId);
        if (model != null && model.getAppVersion() != null) {
            versions.add(model.getAppVersion());
        }
        return versions;
    }

    /** The saved info of the app, when its version is the one asked (or none is asked). */
    public AppModel getAppInfo(com.alibaba.ariver.resource.api.models.AppInfoQuery query) {
        AppModel model = infos.get(query.getAppId());
        return model != null && (query.getVersion() == null || query.getVersion().equals(model.getAppVersion())) ? model : null;
    }
}
