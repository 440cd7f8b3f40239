// Stand-in for the update SDK's app update task (com.taobao.update.apk.ApkUpdateTask): there is no APK downloader
// or installer here, so a task installs nothing; it keeps the last update it was handed.
package com.taobao.update.apk;

public class ApkUpdateTask {
    private static volatile MainUpdateData lastUpdate;

    public void execute(boolean userTriggered, MainUpdateData data) {
        lastUpdate = data;
    }

    public static MainUpdateData getLastUpdate() {
        return lastUpdate;
    }
}
