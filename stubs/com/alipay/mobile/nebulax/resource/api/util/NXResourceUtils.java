// Stand-in for the mini-app container's resource helpers: a config value from the kernel's config service
// (none when no service is registered), with a listener for its changes; the host application and whether
// its active network is Wi-Fi.
package com.alipay.mobile.nebulax.resource.api.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;

public final class NXResourceUtils {
    private NXResourceUtils() {
    }

    public static String getConfig(String key, RVConfigService.OnConfigChangeListener listener) {
        RVConfigService service = RVProxy.get(RVConfigService.class);
        return service == null ? null : service.getConfig(key, null, listener);
    }

    public static Context getAppContext() {
        return ProcessUtils.getContext();
    }

    public static boolean isInWifi() {
        Context context = getAppContext();
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** No CDN pre-download, no pre-install, no app-list update here. */
    public static boolean preDownloadCCDN(String appId, String version, String packageUrl) {
        return false;
    }

    public static boolean enablePreInstall(com.alibaba.ariver.resource.api.models.AppModel appModel) {
        return false;
    }

    public static void updateAllApp(boolean force) {
    }

    /** Whether the host is a debuggable build. */
    public static boolean isDebug() {
        Context context = getAppContext();
        return context != null && (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Whether the app is a shared (framework) package several processes install: those the shared pool names. */
    public static boolean isCommonResource(String appId) {
        return com.alibaba.ariver.resource.content.GlobalPackagePool.getInstance().contains(appId);
    }

    /** Whether a full install may remove the app's older package: no, older packages are kept here. */
    public static boolean canDeleteOldPkgByFullInstall(String appId) {
        return false;
    }

    /** The loading page's entry info from the app's stored model (none when there is no model or app info). */
    public static com.alibaba.ariver.app.api.EntryInfo getEntryInfoByAppInfo(String appId) {
        com.alibaba.ariver.resource.api.proxy.RVAppInfoManager manager = RVProxy.get(com.alibaba.ariver.resource.api.proxy.RVAppInfoManager.class);
        return manager == null ? null : getEntryInfoByAppInfo(manager.getAppModel(com.alibaba.ariver.resource.api.models.AppInfoQuery.make(appId)));
    }

    /** Title, icon and slogan from the app info; offline when the extend infos say "isOffline" true. */
    public static com.alibaba.ariver.app.api.EntryInfo getEntryInfoByAppInfo(com.alibaba.ariver.resource.api.models.AppModel appModel) {
        if (appModel == null || appModel.getAppInfoModel() == null) {
            return null;
        }
        com.alibaba.ariver.app.api.EntryInfo entryInfo = new com.alibaba.ariver.app.api.EntryInfo();
        entryInfo.title = appModel.getAppInfoModel().getName();
        entryInfo.iconUrl = appModel.getAppInfoModel().getLogo();
        entryInfo.slogan = appModel.getAppInfoModel().getDesc();
        entryInfo.isOffline = com.alibaba.ariver.kernel.common.utils.JSONUtils.getBoolean(appModel.getExtendInfos(), "isOffline", false);
        return entryInfo;
    }

    /** Asks the app's updater (AppUpdaterFactory) for its info; with none the callback hears an error. Only force is used here. */
    public static void updateApp(String appId, boolean force, boolean b2, boolean b3, boolean b4, android.os.Bundle extras,
                                 com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback callback) {
        com.alibaba.ariver.resource.api.appinfo.IAppUpdater updater = com.alibaba.ariver.resource.api.appinfo.AppUpdaterFactory.createUpdater(appId, extras);
        if (updater == null) {
            if (callback != null) {
                callback.onError(new com.alibaba.ariver.resource.api.appinfo.UpdateAppException("NO_UPDATER", "no updater for " + appId));
            }
            return;
        }
        com.alibaba.ariver.resource.api.appinfo.UpdateAppParam param = new com.alibaba.ariver.resource.api.appinfo.UpdateAppParam(appId, null);
        param.setForce(force);
        param.setExtras(extras);
        updater.updateApp(param, callback);
    }

    public static void updateApp(String appId, boolean force, boolean b2, boolean b3, boolean b4, android.os.Bundle extras) {
        updateApp(appId, force, b2, b3, b4, extras, null);
    }
}
