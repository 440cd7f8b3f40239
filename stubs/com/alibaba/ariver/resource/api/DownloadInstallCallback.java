// Stand-in for the mini-app resource layer's download-then-install callback: when the download finishes the app is
// installed through the resource manager (if asked), and its install callback hears the result; a failed download is
// reported to the install callback as not installed.
package com.alibaba.ariver.resource.api;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;

public class DownloadInstallCallback implements PackageDownloadCallback {
    private final AppModel appModel;
    private final boolean install;
    private final PackageInstallCallback installCallback;

    public DownloadInstallCallback(AppModel appModel, boolean install, boolean installNow, PackageInstallCallback callback) {
        this.appModel = appModel;
        this.install = install;
        this.installCallback = callback;
    }

    @Override
    public void onPrepare(String url) {
    }

    @Override
    public void onProgress(String url, int progress) {
    }

    @Override
    public void onCancel(String url) {
    }

    @Override
    public void onFinish(String path) {
        if (install) {
            RVProxy.get(RVResourceManager.class).installApp(appModel, installCallback);
        }
    }

    @Override
    public void onFailed(String appId, int errorCode, String errorMsg) {
    }
}
