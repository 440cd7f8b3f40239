/*
 * Works out where app and plugin packages are downloaded and installed on disk, and installs an
 * app by unzipping its package there. Paths join a cached install root, then the app id or a
 * shared template directory, then a version key. The key is the MD5 of the package URL or, when
 * there is no URL, the version string. installApp checks for an existing valid install and unzips
 * from a stream or from the downloaded archive. It then validates the result, deletes the archive
 * and the previously recorded install, and records the new path in AppStatusStorage.
 * findInstalledVersion picks a usable version from the stored versions plus an optional preset
 * one.
 */
package com.alipay.mobile.nebulax.resource.biz.receiver;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.io.ZipUtils;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alipay.mobile.nebulax.resource.api.NXResourcePathProxy;
import com.alipay.mobile.nebulax.resource.api.appinfo.AppInfoUtil;
import com.alipay.mobile.nebulax.resource.api.util.NXResourceUtils;
import com.alipay.mobile.nebulax.resource.biz.process.ProcessLock;
import com.alipay.mobile.nebulax.resource.storage.dbdao.AppInfoStorage;
import com.alipay.mobile.nebulax.resource.storage.dbdao.AppStatusStorage;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InternalUtils {

    private static final String LOG_TAG = "NebulaX.AriverRes:InternalUtils";

    /**
     * Install root cached after the first lookup; the synchronized getter below is its only
     * writer.
     */
    private static String installRootPath;

    /**
     * Calls the path proxy only while the cache is null, so later callers get the same string
     * without another proxy call.
     */
    static synchronized String getInstallRootPath2() {
        if (installRootPath == null) {
            installRootPath = RVProxy.get(NXResourcePathProxy.class).getInstallRootPath(NXResourceUtils.getAppContext());
        }
        return installRootPath;
    }

    /**
     * A path is valid only if it is a directory with entries. With 1 to 3 entries, at least one
     * entry name must contain "tar"; with 4 or more, names are not checked. Example: a directory
     * holding only "a.js" and "b.json" fails, and one holding "app.tar" passes.
     */
    public static boolean installPathValid(String installPath) {
        if (TextUtils.isEmpty(installPath)) {
            return false;
        }
        File pathFile = new File(installPath);
        if (pathFile.isDirectory() && pathFile.exists()) {
            final File[] subFiles = pathFile.listFiles();
            if (subFiles != null && subFiles.length > 0) {
                boolean result = true;
                // 少于 4 个文件时，只有包含 tar 文件才算有效
                if (subFiles.length < 4) {
                    result = false;
                    for (File subFile : subFiles) {
                        // This is a substring test on the whole name, not an extension check, and
                        // the loop keeps going after a match without changing the outcome.
                        if (subFile.getName().contains("tar")) {
                            result = true;
                        }
                    }
                }
                return result;
            }
        }
        return false;
    }

    /**
     * 这个判断比较弱，没有包含子包的判断，慎用！
     */
    public static boolean installPathExist(AppModel model) {
        if (model == null) {
            return false;
        }
        // When the app has a template id, this checks the shared template directory rather than an
        // app-specific one.
        String installPath = getInstalledPath(model);
        return installPathValid(installPath);
    }

    public static boolean installPathExist(PluginModel model) {
        if (model == null) {
            return false;
        }
        String installPath = getInstalledPath(model);
        return installPathValid(installPath);
    }

    /**
     * A template path always takes priority. Otherwise the model and its AppInfoModel are
     * dereferenced directly, so both must be non-null. Example without a template: app id "X",
     * empty package URL and version "2.0" give <root>/X/2.0.
     */
    public static String getInstalledPath(AppModel model) {
        String templateAppPath = getTemplateAppInstallPath(model);
        if(!TextUtils.isEmpty(templateAppPath)){
            return templateAppPath;
        }
        File installDir = new File(getInstallRootPath2(), model.getAppId());
        return new File(installDir, getVersionKey(model.getAppInfoModel().getPackageUrl(), model.getAppVersion())).getAbsolutePath();
    }

    /**
     * Apps that share a template id and version key resolve to the same directory, named after the
     * template id with "_templateCommonPkg" appended. Returns null when there is no app info, no
     * template config or no template id, or when an exception is thrown while building the path.
     */
    public static String getTemplateAppInstallPath(AppModel model) {
        if (model == null) {
            return null;
        }
        try {
            AppInfoModel appInfoModel = model.getAppInfoModel();
            if (appInfoModel == null) {
                return null;
            }
            TemplateConfigModel templateConfigModel = appInfoModel.getTemplateConfig();
            if (templateConfigModel == null) {
                return null;
            }
            String templateId = templateConfigModel.getTemplateId();
            if (TextUtils.isEmpty(templateId)) {
                return null;
            }
            File installDir = new File(getInstallRootPath2(), templateId + "_templateCommonPkg");
            String packagePath = new File(installDir, getVersionKey(appInfoModel.getPackageUrl(), model.getAppVersion())).getAbsolutePath();
            if (!TextUtils.isEmpty(packagePath)) {
                RVLogger.d("getTemplateAppInstallPath = " + packagePath);
                return packagePath;
            }
        } catch (Exception e) {
            RVLogger.e("getTemplateAppInstallPath exception ", e);
        }
        return null;
    }

    /**
     * Same layout as app installs, keyed by the plugin's own package URL and version, with no
     * template case; the plugin model must be non-null.
     */
    public static String getInstalledPath(PluginModel pluginModel) {
        File installDir = new File(getInstallRootPath2(), pluginModel.getAppId());
        return new File(installDir, getVersionKey(pluginModel.getPackageUrl(), pluginModel.getVersion())).getAbsolutePath();
    }

    /**
     * 是否已下载
     */
    public static boolean isDownloaded(AppModel model) {
        return model != null && getDownloadFile(model).exists();
    }

    public static boolean isDownloaded(PluginModel model) {
        return model != null && getDownloadFile(model).exists();
    }

    /**
     * 获取下载文件
     */
    public static File getDownloadFile(@NonNull final AppModel model) {
        // The archive name joins the app id and version key with a hyphen. Example: app "X" at
        // version "2.0" with no package URL becomes "X-2.0" under the download root, so different
        // version keys get separate files.
        String downloadRootPath = RVProxy.get(NXResourcePathProxy.class).getDownloadRootPath(NXResourceUtils.getAppContext());
        String fileName = model.getAppId() + "-" + getVersionKey(model.getAppInfoModel().getPackageUrl(), model.getAppVersion());
        return new File(downloadRootPath, fileName);
    }

    public static File getDownloadFile(@NonNull final PluginModel model) {
        String downloadRootPath = RVProxy.get(NXResourcePathProxy.class).getDownloadRootPath(NXResourceUtils.getAppContext());
        String fileName = model.getAppId() + "-" + getVersionKey(model.getPackageUrl(), model.getVersion());
        return new File(downloadRootPath, fileName);
    }

    /**
     * A package URL wins over the version. Two versions served from the same URL share one key,
     * and one version re-served from a new URL gets a new key.
     */
    private static String getVersionKey(@Nullable String packageUrl, String version) {
        return TextUtils.isEmpty(packageUrl) ? version : FileUtils.getMD5(packageUrl);
    }

    /**
     * 找到本地可用的已安装的版本，版本号从高到低，依次判断是否可用。 因为可能出现最高版本未安装成功，用低版本的情况 有出现预制包版本高的情况，需要使用预制包
     */
    public static String findInstalledVersion(String appId, boolean usePreset) {
        // A null result from storage becomes an empty list, so the preset version can still be
        // added and returned.
        List<String> versions = AppInfoStorage.getInstance().getSortedAppVersions(appId, AppInfoScene.ONLINE);
        if (versions == null) {
            versions = new ArrayList<>();
        }
        String presetVersion = null;
        if (usePreset) {
            presetVersion = PresetUtil.getPresetVersion(appId);
            if (!TextUtils.isEmpty(presetVersion)) {
                versions.add(presetVersion);
            }
        }
        // The loop walks from the end of the sorted list toward the start. It returns the first
        // entry that is either the preset version or a stored version the resource manager reports
        // as available; null means neither was found.
        Collections.sort(versions, AppInfoUtil.VERSION_COMPARATOR);
        for (int i = versions.size() - 1; i >= 0; i--) {
            String version = versions.get(i);
            // The preset version is returned without an availability check, even when it also
            // appears among the stored versions.
            if (!TextUtils.isEmpty(presetVersion) && version.equals(presetVersion)) {
                return presetVersion;
            }
            AppModel installInfo = AppInfoStorage.getInstance().getAppInfo(AppInfoQuery.make(appId).version(version));
            if (RVProxy.get(RVResourceManager.class).isAvailable(installInfo)) {
                return version;
            }
        }
        return null;
    }

    /**
     * 安装应用
     */
    public static boolean installApp(AppModel appModel, @Nullable InputStream inputStream) {
        if (appModel == null) {
            return false;
        }
        ProcessLock lock = null;
        try {
            // An already valid install is only re-recorded in AppStatusStorage, with no unzip, so
            // the status row points at the existing directory.
            if (installPathExist(appModel)) {
                RVLogger.w(LOG_TAG, appModel.getAppId() + " is install return");
                final String installPath = getInstalledPath(appModel);
                AppStatusStorage.getInstance().createOrUpdateAppInstalled(appModel.getAppId(), appModel.getAppVersion(), installPath);
                return true;
            }
            // With a stream the archive is never looked up and filePath stays null. Without a
            // stream the archive must already exist, or the method returns false at once.
            File filePath = null;
            if (inputStream == null) {
                filePath = getDownloadFile(appModel);
            }
            String installPath = getInstalledPath(appModel);
            RVLogger.d(LOG_TAG, "installApp filePath:" + filePath + " usingInputStream: " + (inputStream != null));
            if (inputStream == null && !filePath.exists()) {
                return false;
            }
            RVTraceUtils.traceBeginSection("NX_ResourceManager_installApp_" + appModel.getAppId());
            // For common resources, a ProcessLock built on the archive file is taken before
            // extraction and released afterwards; other apps skip locking.
            if (NXResourceUtils.isCommonResource(appModel.getAppId())) {
                lock = new ProcessLock(filePath);
            }
            if (lock != null) {
                lock.lock();
                RVLogger.d(LOG_TAG, " common resource locked!");
            }
            long start = System.currentTimeMillis();
            // Any leftover directory at the target path is removed first, so files from an earlier
            // unzip cannot mix with the new ones.
            if (FileUtils.exists(installPath)) {
                FileUtils.delete(installPath);
            }
            boolean unZipResult;
            if (inputStream != null) {
                unZipResult = ZipUtils.unZip(inputStream, installPath);
            } else {
                unZipResult = ZipUtils.unZip(filePath.getAbsolutePath(), installPath);
            }
            RVLogger.d(LOG_TAG, "installApp " + appModel.getAppId() + " unzip (" + unZipResult + ") " + installPath + " spend "
                    + (System.currentTimeMillis() - start));
            // A successful unzip call is not enough: the directory must also pass the
            // installPathValid entry check. Otherwise the partial directory and the archive are
            // both deleted and the lock is released.
            if (!unZipResult || !installPathExist(appModel)) {
                RVLogger.e(LOG_TAG, "H5_APP_UNZIP fail !unZipResult || !installPathExist() return false");
                FileUtils.delete(installPath);
                FileUtils.delete(filePath);
                if (lock != null) {
                    lock.unlock();
                }
                RVTraceUtils.traceEndSection("NX_ResourceManager_installApp_" + appModel.getAppId());
                return false;
            }
            // 删除压缩包
            FileUtils.delete(filePath);
            // 删除旧包
            deleteOldPackage(appModel, installPath);
            // 更新状态到 AppStatusStorage
            AppStatusStorage.getInstance().createOrUpdateAppInstalled(appModel.getAppId(), appModel.getAppVersion(), installPath);
            
            // The lock covers the archive removal, old-package deletion and status update as well,
            // not only the unzip.
            if (lock != null) {
                lock.unlock();
                RVLogger.d(LOG_TAG, " common resource unlocked!");
            }
            RVTraceUtils.traceEndSection("NX_ResourceManager_installApp_" + appModel.getAppId());
            return true;
        } catch (Exception e) {
            // On any exception the computed install directory and the download archive are
            // deleted, any lock taken is released, and false is returned.
            RVLogger.e(LOG_TAG, "error", e);
            FileUtils.delete(getInstalledPath(appModel));
            FileUtils.delete(getDownloadFile(appModel));
            if (lock != null) {
                lock.unlock();
            }
        }
        return false;
    }

    /**
     * Must run before the new path is written to AppStatusStorage, since it reads the previously
     * recorded install path from there. Deletion is skipped when that path equals the new one, so
     * reinstalling into the same directory keeps it.
     */
    private static void deleteOldPackage(AppModel appModel, String newInstallPath) {
        // 是否删除旧包
        if (!NXResourceUtils.canDeleteOldPkgByFullInstall(appModel.getAppId())) {
            return;
        }
        // 删除旧包
        String oldInstalledPath = AppStatusStorage.getInstance().getInstalledPath(appModel.getAppId());
        if (!TextUtils.equals(oldInstalledPath, newInstallPath)) {
            FileUtils.delete(oldInstalledPath);
        }
    }

}
