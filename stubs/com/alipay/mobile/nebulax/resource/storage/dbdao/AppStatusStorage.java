// Stand-in for the mini-app container's app-status database. No database here: update times are not kept.
package com.alipay.mobile.nebulax.resource.storage.dbdao;

public class AppStatusStorage {
    private static final AppStatusStorage INSTANCE = new AppStatusStorage();

    public static AppStatusStorage getInstance() {
        return INSTANCE;
    }

    public void refreshUpdateTime(String appId, long time) {
    }
}
