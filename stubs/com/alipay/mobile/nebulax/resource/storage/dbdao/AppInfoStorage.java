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
}
