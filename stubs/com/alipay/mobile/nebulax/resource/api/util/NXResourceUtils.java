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
}
