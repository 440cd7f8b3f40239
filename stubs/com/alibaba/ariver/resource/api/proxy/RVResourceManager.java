// Stand-in for the mini-app resource manager contract: download, install and locate an app's package.
package com.alibaba.ariver.resource.api.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.models.AppModel;

public interface RVResourceManager extends Proxiable {
    boolean isAvailable(AppModel appModel);

    boolean isDownloaded(AppModel appModel);

    void downloadApp(AppModel appModel, boolean isDownloadNow, PackageDownloadCallback callback);

    void deleteDownloadPackage(AppModel appModel);

    void installApp(AppModel appModel, PackageInstallCallback callback);

    String getInstalledAppVersion(String appId);

    void deleteInstallStatus(String appId);

    String getInstallPath(AppModel appModel);
}
