/*
 * Serves mini app packages from ZCache first and falls back to a wrapped basic RVResourceManager.
 * Each ZCache-aware method parses the app's pack data into a map from package name to version
 * JSON, takes the first entry, and asks IZCacheProxy either for a local file path or for a
 * blocking update. An empty map, an empty path or a failed update hands the call to basicManager.
 * isDownloaded and getInstalledAppVersion return constants, and the two delete methods do nothing.
 */
package com.alibaba.triver.kit.zcache.resource;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.resource.BridgeUtils;
import com.alibaba.triver.utils.AppFileUtils;

import java.util.HashMap;
import java.util.Set;

public class ZCacheResourceManager implements RVResourceExtManager {
    /**
     * Fallback manager, set through setRVResourceManager. It stays null until that call.
     */
    private RVResourceManager basicManager;

    @Override
    public boolean isAvailable(AppModel appModel) {
        HashMap<String, JSONObject> packAndVersionMap = AppFileUtils.parsePackData(appModel);
        boolean ret = false;
        if (packAndVersionMap.size() != 0) {
            Set<String> packageNames = packAndVersionMap.keySet();
            // Only one package is used. With several entries, which one is picked depends on
            // HashMap iteration order.
            String zcachePackageName = packageNames.iterator().next();
            // A non-empty path means ZCache already holds this package version, so the app counts
            // as available without asking the basic manager.
            String resultPath = RVProxy.get(IZCacheProxy.class).getMiniAppFilePath(zcachePackageName, packAndVersionMap.get(zcachePackageName).toString());
            if (!TextUtils.isEmpty(resultPath)) {
                ret = true;
                RVLogger.d(RVLogger.makeLogTag("TriverRes"), appModel.getAppId() + " isAvailable use zCache");
            } else {
                ret = basicManager.isAvailable(appModel);
                RVLogger.d(RVLogger.makeLogTag("TriverRes"), appModel.getAppId() + " isAvailable use basic sadly. " + ret);
            }
        } else {
            // With no pack data the result stays false and the basic manager is not consulted.
            RVLogger.e(RVLogger.makeLogTag("TriverRes"), appModel.getAppId() + " isAvailable limbo");
        }
        return ret;
    }

    @Override
    public boolean isDownloaded(AppModel appModel) {
        // Returns false for every app, whatever ZCache holds.
        return false;
    }

    @Override
    public void downloadApp(final AppModel appModel, final boolean sync, final @Nullable PackageDownloadCallback callback) {
        RVLogger.printPerformanceLog("Download", "Start zCache download app");
        RVProxy.get(RVMonitor.class).flowLog("START_DOWNLOAD_APP", "zCache", "Package", appModel.getAppId(), null, null);
        HashMap<String, JSONObject> packAndVersionMap = AppFileUtils.parsePackData(appModel);
        if (packAndVersionMap.size() != 0) {
            Set<String> packageNames = packAndVersionMap.keySet();
            String zcachePackageName = packageNames.iterator().next();
            // This call blocks the current thread while the update runs. With ZCacheProxyImpl it
            // waits at most eight seconds, and the flag passed here is not used.
            Bundle updateResult = RVProxy.get(IZCacheProxy.class).updatePack(zcachePackageName, packAndVersionMap.get(zcachePackageName).toJSONString(), 6);
            // With ZCacheProxyImpl, a null Bundle means the waiting thread was interrupted. The
            // download then goes to the basic manager.
            if (updateResult == null) {
                BridgeUtils.resourceHitRate(appModel, false, true, "UPDATE_PACK_RETURN_NULL");
                RVProxy.get(RVMonitor.class).flowLog("DOWNLOAD_APP_FAILED", "use zCache with bundle null 降级http下载", "Package", appModel.getAppId(), null, null);
                RVLogger.d(RVLogger.makeLogTag("TriverRes"), appModel.getAppId() + " downloadApp use basic sadly.");
                if (basicManager != null) {
                    basicManager.downloadApp(appModel, sync, callback);
                }
            } else {
                // When callback is null and the Bundle is non-null, no branch below runs. There is
                // no fallback and nobody is notified.
                if (callback != null) {
                    com.taobao.zcachecorewrapper.model.Error error = (com.taobao.zcachecorewrapper.model.Error) updateResult.get("error");
                    // With ZCacheProxyImpl, a missing error entry means the update did not report
                    // within the timeout. That case is treated as a failure and the download goes
                    // to the basic manager.
                    if (error == null) {
                        BridgeUtils.resourceHitRate(appModel, false, true, "ERROR_IS_NULL");
                        RVProxy.get(RVMonitor.class).flowLog("DOWNLOAD_APP_FAILED", "use zCache with err null降级http下载", "Package", appModel.getAppId(), null, null);
                        RVLogger.e(RVLogger.makeLogTag("TriverRes"), appModel.getAppId() + "downloadApp use basic sadly packName: " + zcachePackageName + ", errCode: -1 , errMsg: error instance is null ");
                        if (basicManager != null) {
                            basicManager.downloadApp(appModel, sync, callback);
                        }
                    } else {
                        // An errCode of 0 is the only success case. For example, errCode 3 logs
                        // code and message and falls back to the basic download with the same sync
                        // flag and callback.
                        if (error.errCode != 0) {
                            BridgeUtils.resourceHitRate(appModel, false, true, "" + error.errCode);
                            RVProxy.get(RVMonitor.class).flowLog("DOWNLOAD_APP_FAILED", "use zCache with errCode:" + error.errCode + " errMsg:" + error.errMsg + "降级http下载", "Package", appModel.getAppId(), null, null);
                            RVLogger.e(RVLogger.makeLogTag("TriverRes"), appModel.getAppId() + "downloadApp use basic sadly. packName: " + zcachePackageName + ", errCode: " + error.errCode + ", errMsg: " + error.errMsg);
                            if (basicManager != null) {
                                basicManager.downloadApp(appModel, sync, callback);
                            }
                        } else {
                            BridgeUtils.resourceHitRate(appModel, true, true, "");
                            RVProxy.get(RVMonitor.class).flowLog("DOWNLOAD_APP_SUCCESS", "use zCache", "Package", appModel.getAppId(), null, null);
                            RVLogger.d(RVLogger.makeLogTag("TriverRes"), appModel.getAppId() + " downloadApp use zcache succ.");
                            // On success the callback receives the package name rather than a file
                            // path. The basic manager is not involved.
                            callback.onFinish(zcachePackageName);
                        }
                    }
                }
            }
        } else {
            // An app without pack data skips ZCache entirely and uses the basic download path.
            RVProxy.get(RVMonitor.class).flowLog("DOWNLOAD_APP_FAILED", "use zCache with packageData null 降级http下载", "Package", appModel.getAppId(), null, null);
            RVLogger.e(RVLogger.makeLogTag("TriverRes"), appModel.getAppId() + " downloadApp limbo");
            if (basicManager != null) {
                basicManager.downloadApp(appModel, sync, callback);
            }
        }
        RVLogger.printPerformanceLog("Download", "End zcache download app");
    }

    @Override
    public void installApp(AppModel appModel, final @Nullable PackageInstallCallback callback) {
        HashMap<String, JSONObject> packAndVersionMap = AppFileUtils.parsePackData(appModel);
        if (packAndVersionMap.size() != 0) {
            Set<String> packageNames = packAndVersionMap.keySet();
            String zcachePackageName = packageNames.iterator().next();
            // Installing from ZCache means only looking up an existing path. No update is
            // triggered here, so a package missing from the cache falls to the basic manager.
            String zcacheResult = RVProxy.get(IZCacheProxy.class).getMiniAppFilePath(zcachePackageName, packAndVersionMap.get(zcachePackageName).toString());
            if (!TextUtils.isEmpty(zcacheResult)) {
                RVLogger.d(RVLogger.makeLogTag("TriverRes"), appModel.getAppId() + " installApp use zcache succ.");
                RVProxy.get(RVMonitor.class).flowLog("INSTALL_APP_SUCCESS", "use zCache", "Package", appModel.getAppId(), null, null);
                if (callback != null) {
                    // The ZCache file path is passed as the install result.
                    callback.onResult(true, zcacheResult);
                }
            } else {
                RVProxy.get(RVMonitor.class).flowLog("INSTALL_APP_FAILED", "use zCache", "Package", appModel.getAppId(), null, null);
                RVLogger.d(RVLogger.makeLogTag("TriverRes"), appModel.getAppId() + " installApp use basic sadly.");
                if (basicManager != null) {
                    basicManager.installApp(appModel, callback);
                }
            }
        } else {
            RVProxy.get(RVMonitor.class).flowLog("INSTALL_APP_FAILED", "use zCache", "Package", appModel.getAppId(), null, null);
            RVLogger.e(RVLogger.makeLogTag("TriverRes"), appModel.getAppId() + " installApp limbo");
            if (basicManager != null)
                basicManager.installApp(appModel, callback);
        }
    }

    @Nullable
    @Override
    public String getInstalledAppVersion(String appId) {
        // No version is tracked by this manager, so every app id yields null.
        return null;
    }

    @Override
    public void deleteInstallStatus(String appId) {

    }

    @Override
    public void deleteDownloadPackage(AppModel appModel) {

    }

    @Override
    public String getInstallPath(AppModel appModel) {
        HashMap<String, JSONObject> packAndVersionMap = AppFileUtils.parsePackData(appModel);
        // Starts empty, so an app with no ZCache path and no basic manager gets "" rather than
        // null.
        String ret = "";
        if (packAndVersionMap.size() != 0) {
            Set<String> packageNames = packAndVersionMap.keySet();
            String zcachePackageName = packageNames.iterator().next();
            String resultPath = RVProxy.get(IZCacheProxy.class).getMiniAppFilePath(zcachePackageName, packAndVersionMap.get(zcachePackageName).toString());
            if (!TextUtils.isEmpty(resultPath)) {
                RVLogger.d(RVLogger.makeLogTag("TriverRes"), appModel.getAppId() + " getInstallPath use zcache. res = " + resultPath);
                ret = resultPath;
                // A ZCache path wins outright. The basic manager is asked only when the map is
                // empty or the path is empty.
                return ret;
            }
        }
        RVLogger.d(RVLogger.makeLogTag("TriverRes"), appModel.getAppId() + " getInstallPath use basic sadly.");
        if (basicManager != null) {
            ret = basicManager.getInstallPath(appModel);
        }
        return ret;
    }

    @Override
    public void setRVResourceManager(RVResourceManager manager) {
        // Supplies the fallback used by isAvailable, downloadApp, installApp and getInstallPath.
        basicManager = manager;
    }
}
