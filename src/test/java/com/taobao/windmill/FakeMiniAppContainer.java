/*
 * Stands in for the mini-app container screen as a plain fragment activity implementing both
 * container context interfaces, so bridges and launcher jobs accept it as their context. The state
 * tests drive or inspect lives in public fields: router, nav bar, local storage, share infos, a
 * progress flag and a timing logger. The matching methods read or write those fields, and the
 * other methods answer null, false or 0 or do nothing. The app id is fixed to app1, the key the
 * tests use when they look up share infos.
 */
package com.taobao.windmill;

import android.support.v4.app.FragmentActivity;

import com.taobao.windmill.bridge.JsPerformanceLogger;
import com.taobao.windmill.bundle.container.common.ShareInfoModel;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.bundle.container.launcher.LauncherJobConfig;
import com.taobao.windmill.bundle.container.loader.AppFileLoader;
import com.taobao.windmill.bundle.container.router.PageRouter;
import com.taobao.windmill.log.TimingLogger;
import com.taobao.windmill.rt.event.AppEvent;
import com.taobao.windmill.rt.runtime.AppInstance;

import java.util.HashMap;
import java.util.Map;

/** The container screen as its pages and bridges see it (the container itself is out of the build): a router, a nav bar, storage. */
public class FakeMiniAppContainer extends FragmentActivity implements IWMLContext,
        com.taobao.windmill.bundle.container.context.IWMLContext {
    /**
     * Tests replace this with a subclass that records opened pages, pops or a back stack count.
     */
    public PageRouter router = new PageRouter();
    /**
     * Null until a test sets it, and getCurrentNavBar returns it as is, so bridges see no current
     * nav bar by default.
     */
    public INavBarBridge navBar;
    /**
     * Backs getLocalStorage and putLocalStorage; tests put config.json here or read it back after
     * the app config job.
     */
    public final Map<String, Object> localStorage = new HashMap<>();
    /**
     * Keyed by the given path. addShareInfo, getShareInfo and findShareInfo share this map, so
     * anything added is found by both lookups.
     */
    public final Map<String, ShareInfoModel> shareInfos = new HashMap<>();
    /**
     * Set only by hideProgress and never reset.
     */
    public boolean progressHidden;
    /**
     * One instance, returned by each call to getTimingLogger.
     */
    public final TimingLogger timingLogger = new TimingLogger();

    @Override public PageRouter getRouter() { return router; }
    @Override public AppCodeModel getAppCode() { return null; }
    /**
     * Fixed to app1, so share info stored by app id lands under that key.
     */
    @Override public String getAppId() { return "app1"; }
    /**
     * Returns the url unchanged; buildBundleUrl below likewise returns the file path and ignores
     * isPlugin.
     */
    @Override public String getBundleUrl(String url) { return url; }
    @Override public String buildBundleUrl(String filePath, boolean isPlugin) { return filePath; }
    @Override public AppInfoModel getAppInfo() { return null; }
    @Override public void sendGlobalEvent(AppEvent event) {}
    @Override public ShareInfoModel getShareInfo(String pagePath) { return shareInfos.get(pagePath); }
    @Override public Map<String, Object> getNavigationBarMenu() { return null; }
    @Override public void setAppValid(boolean isValid) {}
    @Override public void addShareInfo(String pagePath, ShareInfoModel shareInfo) { shareInfos.put(pagePath, shareInfo); }
    @Override public ShareInfoModel findShareInfo(String pagePath) { return shareInfos.get(pagePath); }
    @Override public void setNavigationBarMenu(Map<String, Object> menuMap) {}
    @Override public void setActionSheet(Map<String, Object> actionSheet) {}
    @Override public Map<String, Object> getActionSheet() { return null; }
    @Override public void setDrawerInfo(Map<String, Object> drawerInfo) {}
    @Override public Map<String, Object> getDrawerInfo() { return null; }
    @Override public WMLAppManifest getManifest() { return null; }
    @Override public Object getLocalStorage(String key) { return localStorage.get(key); }
    @Override public void putLocalStorage(String key, Object value) { localStorage.put(key, value); }
    @Override public Object getMemoryStorage(String key) { return null; }
    @Override public void putMemoryStorage(String key, Object value) {}
    @Override public AppFileLoader getFileLoader() { return null; }
    @Override public String getFirstPageCode() { return null; }
    @Override public JsPerformanceLogger addPerLog(String api) { return null; }
    @Override public TimingLogger getTimingLogger() { return timingLogger; }
    /**
     * No launcher config is offered, so code that asks the context for one gets null.
     */
    @Override public LauncherJobConfig getAppLauncher() { return null; }
    @Override public void reloadCurrentApp() {}
    @Override public String getTraceId() { return null; }
    @Override public void onRenderSuccess() {}
    @Override public AppInstance getRuntimeInstance() { return null; }
    /**
     * Always false, so the app's JS job never counts as finished.
     */
    @Override public boolean isAppJsJobFinish() { return false; }
    @Override public void hideProgress() { progressHidden = true; }
    @Override public INavBarBridge getCurrentNavBar() { return navBar; }
    @Override public String getDataPrefetchUrl() { return null; }
    @Override public void setRecentlyInit(boolean recentlyInit) {}
    @Override public boolean isRecentlyInit() { return false; }
    @Override public long getAppPerfInitTime() { return 0; }
    /**
     * Always 0, independent of the router field's back stack count.
     */
    @Override public int getBackStackCount() { return 0; }
}
