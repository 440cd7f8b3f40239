// Stand-in for the mini-app container's app-status database. No database here: update times are not kept;
// each app's install path is kept in memory for the process.
package com.alipay.mobile.nebulax.resource.storage.dbdao;

public class AppStatusStorage {
    private static final AppStatusStorage INSTANCE = new AppStatusStorage();

    public static AppStatusStorage getInstance() {
        return INSTANCE;
    }

    public void refreshUpdateTime(String appId, long time) {
    }

    private final java.util.Map<String, String> installed = new java.util.concurrent.ConcurrentHashMap<>();

    public void createOrUpdateAppInstalled(String appId, String version, String installPath) {
        installed.put(appId, installPath);
    }

    /** Where the app was last installed, or null. */
    public String getInstalledPath(String appId) {
        return installed.get(appId);
    }
}
