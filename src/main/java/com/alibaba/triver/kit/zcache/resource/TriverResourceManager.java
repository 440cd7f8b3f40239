/*
 * Routes each app package between two RVResourceManager instances, a basic one and a ZCache one.
 * An app takes the basic route when AppFileUtils finds no pack data for it or IZCacheProxy reports
 * ZCache off for its app id, and takes the ZCache route otherwise. isAvailable, downloadApp,
 * installApp, deleteDownloadPackage and getInstallPath all apply this same test. Both routes start
 * as BasicResourceManager, and setProxy replaces the ZCache route, as ZcacheManifest does right
 * after construction.
 */
package com.alibaba.triver.kit.zcache.resource;

import android.app.Application;
import android.support.annotation.Nullable;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.resource.BasicResourceManager;
import com.alibaba.triver.utils.AppFileUtils;

import java.io.File;
import java.util.List;

public class TriverResourceManager implements RVResourceManager {

    private static final String TAG = "AriverInt:TriverResourceManager";
    /**
     * Replaced by setProxy; until then it is a second, separate BasicResourceManager.
     */
    private RVResourceManager zCacheManager;
    private RVResourceManager basicManager;

    public TriverResourceManager() {
        zCacheManager = new BasicResourceManager();
        basicManager = new BasicResourceManager();
    }

    public void setProxy(RVResourceExtManager proxy) {
        RVLogger.d(TAG, "setProxy is called");
        zCacheManager = proxy;
        // Gives the proxy this manager's basicManager; basicManager itself is never replaced.
        proxy.setRVResourceManager(basicManager);
    }

    @Override
    public boolean isAvailable(AppModel model) {
        if (model == null) {
            RVLogger.e(RVLogger.makeLogTag("TriverRes"), "isAvailable but appmodel is null");
            return false;
        }
        // The basic-route test used in every routing method below. Example: an app whose pack data
        // list is empty goes to basicManager even when ZCache is open for its app id.
        if (AppFileUtils.parsePackData(model).size() == 0
            || !RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(model.getAppId())) {
            boolean available = basicManager.isAvailable(model);
            if (available) {
                RVProxy.get(RVMonitor.class).flowLog("EXIST_IN_CACHE",
                        "exist in http cache  " + available, "Package", model.getAppId(), null, null);
            }
            RVLogger.d(RVLogger.makeLogTag("TriverRes"), model.getAppId() + " isAvailable use basic " + available);
            return available;
        } else {
            boolean available = zCacheManager.isAvailable(model);
            if (available) {
                RVProxy.get(RVMonitor.class).flowLog("EXIST_IN_CACHE",
                        "exist in zCache  " + available, "Package", model.getAppId(), null, null);
            }
            return available;
        }
    }

    @Override
    public boolean isDownloaded(AppModel model) {
        // Always false, whatever the model or route.
        return false;
    }

    @Override
    public void downloadApp(AppModel appModel, boolean updatePackage, @Nullable PackageDownloadCallback packageDownloadCallback) {
        // A missing model or app info fails at once with an empty id, code 0 and an empty message,
        // if a callback was given.
        if (appModel == null || appModel.getAppInfoModel() == null) {
            if (packageDownloadCallback != null) {
                packageDownloadCallback.onFailed("", 0, "");
            }
            RVLogger.e(RVLogger.makeLogTag("TriverRes"), "downloadApp but appmodel is null");
        } else {
            if (AppFileUtils.parsePackData(appModel).size() == 0
                || !RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(appModel.getAppId())) {
                RVLogger.d(RVLogger.makeLogTag("TriverRes"), "downloadApp use basic");
                basicManager.downloadApp(appModel, updatePackage, packageDownloadCallback);
            } else {
                // The ZCache route receives the same callback, which may be null.
                zCacheManager.downloadApp(appModel, updatePackage, packageDownloadCallback);
            }
        }
    }

    @Override
    public void installApp(AppModel appModel, @Nullable PackageInstallCallback packageInstallCallback) {
        // START_INSTALL_APP is logged before routing, so it appears on both routes.
        if (appModel != null && appModel.getAppInfoModel() != null) {
            RVProxy.get(RVMonitor.class).flowLog("START_INSTALL_APP",
                    "", "Package", appModel.getAppId(), null, null);
            if (AppFileUtils.parsePackData(appModel).size() == 0
                || !RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(appModel.getAppId())) {
                // If the package is already available, the result is the file under
                // AppFileUtils.getDir named from the package URL, and basicManager.installApp
                // is skipped. With a null callback nothing is reported.
                if (isAvailable(appModel)) {
                    if (packageInstallCallback != null) {
                        RVProxy.get(RVMonitor.class).flowLog("INSTALL_APP_SUCCESS",
                                "use http", "Package", appModel.getAppId(), null, null);
                        Application context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
                        File baseFile = AppFileUtils.getDir(context);
                        File file = new File(baseFile, AppFileUtils.packageUrl2FileName(
                            appModel.getAppInfoModel().getPackageUrl()));
                        packageInstallCallback.onResult(true, file.getAbsolutePath());
                    }
                } else {
                    RVLogger.d(RVLogger.makeLogTag("TriverRes"), "installApp use basic");
                    basicManager.installApp(appModel, packageInstallCallback);
                }
            } else {
                zCacheManager.installApp(appModel, packageInstallCallback);
            }
        } else {
            // A null model or missing app info reports false with an empty path.
            if (packageInstallCallback != null) {
                packageInstallCallback.onResult(false, "");
            }
            RVLogger.e(RVLogger.makeLogTag("TriverRes"), "installApp but appmodel is null");
        }
    }

    @Override
    public void deleteDownloadPackage(AppModel appModel) {
        if (appModel != null) {
            // The basic package is deleted only for apps on the basic route. Plugin directories are
            // deleted in both cases.
            if (AppFileUtils.parsePackData(appModel).size() == 0
                || !RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(appModel.getAppId())) {
                basicManager.deleteDownloadPackage(appModel);
            }
            Application context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
            // Each plugin directory is named by the plugin's app id under
            // AppFileUtils.getPluginDir.
            if (null != appModel.getAppInfoModel() && null != appModel.getAppInfoModel().getPlugins()) {
                List<PluginModel> plugins = appModel.getAppInfoModel().getPlugins();
                for (int i = 0; i < plugins.size(); i++) {
                    FileUtils.delete(new File(AppFileUtils.getPluginDir(context), plugins.get(i).getAppId()));
                    RVLogger.d(RVLogger.makeLogTag("TriverRes"), "deleteDownloadPackage plugin :" + plugins.get(i).getAppId());
                }
            }
        }
    }

    @Override
    public void deleteInstallStatus(String s) {
    }

    @Override
    public String getInstallPath(AppModel appModel) {
        // Returns null when the model is null or not available; the isAvailable call here can also
        // log an EXIST_IN_CACHE flow event.
        if (appModel != null && isAvailable(appModel)) {
            if (AppFileUtils.parsePackData(appModel).size() == 0
                || !RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(appModel.getAppId())) {
                String filePath = basicManager.getInstallPath(appModel);
                RVLogger.d(RVLogger.makeLogTag("TriverRes"), "getInstallPath use basic, res=" + filePath);
                return filePath;
            } else {
                return zCacheManager.getInstallPath(appModel);
            }
        }
        return null;
    }

    @Override
    @Nullable
    public String getInstalledAppVersion(String appId) {
        // Always null, for any app id.
        return null;
    }

}
