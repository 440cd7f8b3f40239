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
}
