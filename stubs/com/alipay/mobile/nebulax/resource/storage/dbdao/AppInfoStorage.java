// Stand-in for the mini-app container's app-info database. No database here: saved infos are not kept.
package com.alipay.mobile.nebulax.resource.storage.dbdao;

import com.alibaba.ariver.resource.api.models.AppModel;

import java.util.Collection;

public class AppInfoStorage {
    private static final AppInfoStorage INSTANCE = new AppInfoStorage();

    public static AppInfoStorage getInstance() {
        return INSTANCE;
    }

    public void saveAppInfoList(Collection<AppModel> appModels, boolean fromPreset) {
    }

    /** The newest info of each app: none are kept. */
    public java.util.Map<String, AppModel> getAllHighestAppInfo() {
        return java.util.Collections.emptyMap();
    }
}
