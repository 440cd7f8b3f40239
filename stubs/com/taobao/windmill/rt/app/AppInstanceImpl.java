// Stand-in for the mini-app runtime's app-instance base (com.taobao.windmill.rt.app.AppInstanceImpl): no JS engine or
// worker runs here, so an app is neither started nor scripted. What it keeps: the instance id and type, the environment
// values a launch hands to the app's script, the page renderers by page id (a created page's renderer is kept), the
// events sent (newest last), the fetch listener, the validate processor and the performance hook.
package com.taobao.windmill.rt.app;

import android.content.Context;
import android.content.Intent;

import com.taobao.windmill.bridge.JsPerformanceLogger;
import com.taobao.windmill.bridge.WMLAPIValidateProcessor;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.rt.event.AppEvent;
import com.taobao.windmill.rt.module.AppBridgeInvokerManager;
import com.taobao.windmill.rt.module.BridgeMessage;
import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.rt.util.PerformanceAnalysis;
import com.taobao.windmill.rt.worker.AppWorker;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AppInstanceImpl implements AppInstance {
    /** The type of each instance by id (the web runtime's is 2). */
    protected static final Map<String, Integer> sAppType = new ConcurrentHashMap<>();

    public final Map<String, Object> mEnvInfo = new ConcurrentHashMap<>();
    /** Events sent to pages (page id, event), newest last. */
    public final List<Object[]> sentEvents = new CopyOnWriteArrayList<>();
    protected final String instanceId = UUID.randomUUID().toString();
    protected final Map<String, AppRenderer> renderers = new ConcurrentHashMap<>();
    protected AppWorker jsRuntime;
    protected PerformanceAnalysis mPerformanceAnalysis;
    private final Context context;
    private WMLFetchListener fetchListener;
    private WMLAPIValidateProcessor validateProcessor;

    public AppInstanceImpl(Context context, WeakReference<JsPerformanceLogger> performanceLogger) {
        this.context = context;
    }

    public static Integer getAppType(String instanceId) {
        return sAppType.get(instanceId);
    }

    public abstract AppBridgeInvokerManager getInvokeManager();

    protected abstract Map<String, AppRenderer> getPageRenderers();

    protected void onPageHide(String pageId) {}

    @Override public Context getContext() { return context; }

    @Override public void createPage(WMLPageObject pageObject, AppRenderer renderer) {
        renderers.put(renderer.getPageId(), renderer);
    }

    @Override public AppRenderer getPageRenderer(String pageId) {
        return pageId == null ? null : getPageRenderers().get(pageId);
    }

    @Override public void setPageActive(String pageId, boolean isActive) {
        AppRenderer renderer = getPageRenderer(pageId);
        if (renderer != null) {
            renderer.setActive(isActive);
        }
        if (!isActive) {
            onPageHide(pageId);
        }
    }

    @Override public void sendEvent(String pageId, AppEvent appEvent) { sentEvents.add(new Object[] {pageId, appEvent}); }

    @Override public void sendGlobalEvent(AppEvent appEvent) { sentEvents.add(new Object[] {null, appEvent}); }

    @Override public void registerPagePerformanceUT(PerformanceAnalysis analysis) { mPerformanceAnalysis = analysis; }

    @Override public void setFetchListener(WMLFetchListener listener) { fetchListener = listener; }

    @Override public WMLFetchListener getFetchListener() { return fetchListener; }

    @Override public void registerValidateProcessor(WMLAPIValidateProcessor processor) { validateProcessor = processor; }

    @Override public WMLAPIValidateProcessor getValidateProcessor() { return validateProcessor; }

    @Override public String getCurrentAppId() { return (String) mEnvInfo.get("appId"); }

    @Override public void registerAvailableModules() {}

    @Override public void registerExtraModulesMapping() {}

    @Override public void startApplication(String appId, String bundleUrl, LaunchCallback callback) {}

    @Override public void startPluginContext(String appId, String bundleUrl, String instanceId, LaunchCallback callback) {}

    @Override public void setWorkerStateListener(AppWorker.WorkerStateListener listener) {}

    @Override public void initCommonWorker(String appId, String bundleUrl) {}

    @Override public void initDSLWorker(String appId, String templateUrl) {}

    @Override public void initModuleApi(String dslApiMappingUrl, String moduleApiDefUrl) {}

    @Override public void handleWorkerNotification(BridgeMessage bridgeMessage) {}

    @Override public Object dispatchInvokeBridge(String appId, String bridgeMessage, String payload) { return null; }

    @Override public void commitBridgeInvokeUT(String appId, String bridgeName, Status status, String params) {}

    @Override public ActivityLifecycleProxy getActivityLifecycleProxy() { return null; }

    @Override public AppLifecycleProxy getAppLifecycleProxy() { return null; }
}
