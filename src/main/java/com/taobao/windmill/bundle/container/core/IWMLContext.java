/*
 * Declares the per-app context that container parts share. It gives access to the page router,
 * parsed app code and info, manifest, file loader, JS runtime instance and launcher config. It
 * also builds bundle URLs and stores share info by page path, the menu, action sheet and drawer
 * maps, and local and memory key-value data. Other members cover perf and timing loggers,
 * lifecycle hooks such as reloadCurrentApp, onRenderSuccess and hideProgress, and the app-valid
 * and recent-init flags.
 */
package com.taobao.windmill.bundle.container.core;

import com.taobao.windmill.log.TimingLogger;
import com.taobao.windmill.bridge.JsPerformanceLogger;
import com.taobao.windmill.bundle.container.loader.AppFileLoader;
import com.taobao.windmill.bundle.container.common.ShareInfoModel;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.bundle.container.launcher.LauncherJobConfig;
import com.taobao.windmill.bundle.container.router.PageRouter;
import com.taobao.windmill.rt.runtime.AppInstance;

import java.util.Map;

public interface IWMLContext {
    PageRouter getRouter();
    AppCodeModel getAppCode();
    String getAppId();
    String buildBundleUrl(String filePath, boolean isPlugin);
    AppInfoModel getAppInfo();
    void setAppValid(boolean isValid);
    void addShareInfo(String pagePath, ShareInfoModel shareInfo);
    ShareInfoModel findShareInfo(String pagePath);
    void setNavigationBarMenu(Map<String, Object> menuMap);
    void setActionSheet(Map<String, Object> actionSheet);
    Map<String, Object> getActionSheet();
    void setDrawerInfo(Map<String, Object> drawerInfo);
    Map<String, Object> getDrawerInfo();
    WMLAppManifest getManifest();
    Object getLocalStorage(String key);
    void putLocalStorage(String key, Object value);
    Object getMemoryStorage(String key);
    void putMemoryStorage(String key, Object value);
    AppFileLoader getFileLoader();
    String getFirstPageCode();
    JsPerformanceLogger addPerLog(String api);
    TimingLogger getTimingLogger();
    LauncherJobConfig getAppLauncher();
    void reloadCurrentApp();
    String getTraceId();
    void onRenderSuccess();
    AppInstance getRuntimeInstance();
    boolean isAppJsJobFinish();
    void hideProgress();
    INavBarBridge getCurrentNavBar();
    String getDataPrefetchUrl();
    void setRecentlyInit(boolean recentlyInit);
    boolean isRecentlyInit();

    long getAppPerfInitTime();

    /**
     * @return 返回栈内页面的数量
     */
    int getBackStackCount();
}
