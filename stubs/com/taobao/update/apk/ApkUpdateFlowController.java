// Stand-in for the update SDK's app update flow (com.taobao.update.apk.ApkUpdateFlowController): there is no APK
// downloader or installer here; the update is handed to the update task, which installs nothing.
package com.taobao.update.apk;

public class ApkUpdateFlowController {
    public void execute(boolean userTriggered, MainUpdateData data) {
        new ApkUpdateTask().execute(userTriggered, data);
    }
}
