// Stand-in for the update SDK's update check (com.taobao.update.datasource.UpdateDataSource): there is no update server, so a check finds nothing to install.
package com.taobao.update.datasource;

public class UpdateDataSource {
    private static final UpdateDataSource INSTANCE = new UpdateDataSource();
    /** The application the update SDK runs in. */
    public static android.content.Context sContext = com.taobao.update.framework.UpdateRuntime.getContext();

    /** The app's group in the update config (its pod names are built from it). */
    public static String sGroup = "aliyun";

    private volatile long lastCheckTime;
    private volatile int checkCount;

    public static UpdateDataSource getInstance() {
        return INSTANCE;
    }

    public android.app.Application getApplication() {
        return (android.app.Application) com.taobao.update.framework.UpdateRuntime.getContext();
    }

    /** Records the check; with no server there is never an update to offer. */
    public void startUpdate(boolean showLoadingToast, boolean background) {
        lastCheckTime = System.currentTimeMillis();
        checkCount++;
    }

    private volatile int updateFrequency;

    /** How often the update check runs, as the update config sets it (1, 2 or 3). */
    public void setUpdateFrequency(int frequency) {
        updateFrequency = frequency;
    }

    public long getLastCheckTime() {
        return lastCheckTime;
    }

    public int getCheckCount() {
        return checkCount;
    }

    private volatile String lastUpdateInfo;
    private final java.util.Map<String, UpdateListener> listeners = new java.util.concurrent.ConcurrentHashMap<>();

    /** An update answer handed in by hand (from a scan or a test tool): kept as the latest; nothing is installed. */
    public void addUpdateInfo(String updateJson, String from, Object extra) {
        lastUpdateInfo = updateJson;
    }

    public String getLastUpdateInfo() {
        return lastUpdateInfo;
    }

    /** Forgets the kept update answer. */
    public void clearCache() {
        lastUpdateInfo = null;
    }

    /** A listener for one kind of update ("dynamic", "main"); with no update server none is ever told. */
    public void registerListener(String type, UpdateListener listener) {
        listeners.put(type, listener);
    }

    /** The module update to one named version: no update server, so none. */
    public Result<com.taobao.update.datasource.local.UpdateInfo> queryExplicitVersionDynamicInfo(String version) {
        return new Result<>();
    }

    /** The latest update answer: no update server, so none. */
    public Result<com.taobao.update.datasource.local.UpdateInfo> getRecentData(boolean background) {
        return new Result<>();
    }
}
