/*
 * Prepares one JavaScript worker per app, only for the WEB_TINY and WEB_TINY_INNER app types, and
 * hands it to the engine when it asks for one. The app create, app start and app-info hooks
 * schedule prepareWorker on the URGENT executor. It chooses a JSI-based V8 worker, a J2V8-based V8
 * worker, or a web worker as the fallback. createWorker later runs under the same lock: it records
 * which engine was used, drops the worker if the appx versions or routing flags disagree, and then
 * calls prepareWorker again, which rebuilds the worker if it was dropped. mWorker, mPrepareError
 * and the engine flags are shared through lock, and mInitLatch lets preparation wait for
 * onInitSuccess.
 */
package com.alipay.mobile.nebulax.engine.webview.v8;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.app.AppCreatePoint;
import com.alibaba.ariver.app.api.point.app.AppDestroyPoint;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.ariver.app.api.point.engine.EngineInitSuccessPoint;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.Worker;
import com.alibaba.ariver.engine.api.extensions.WorkerCreateConfigPoint;
import com.alibaba.ariver.engine.api.model.AppxVersionStore;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.extension.AppModelInitPoint;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.v8worker.V8Worker;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.dev.H5DevConfig;
import com.alipay.mobile.nebula.performance.PerfTestUtil;
import com.alipay.mobile.nebula.provider.H5UCProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulax.engine.api.NebulaAppType;
import com.alipay.mobile.nebulax.engine.common.utils.NXUtils;
import com.alipay.mobile.worker.WorkerManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class WorkerManagerExtension implements AppCreatePoint, AppDestroyPoint, AppStartPoint, EngineInitSuccessPoint, WorkerCreateConfigPoint, NodeAware<App>, AppModelInitPoint, CreateWorkerPoint {
    private static final String TAG = NXUtils.LOG_TAG + ":WorkerManagerExtension";
    /**
     * Guards prepareWorker, createWorker and, through createWorker, checkAppxVersion. Java
     * monitors are reentrant, so createWorker can call prepareWorker while it already holds the
     * lock.
     */
    private final Object lock = new Object();
    private boolean v8WorkerUsed = false;
    private boolean jsiWorkerUsed = false;
    /**
     * Volatile because the hooks and isAsyncCreateWorker read it without the lock. It is set once
     * a user agent and a worker id are both known, before construction, so a failed construction
     * still counts as prepared.
     */
    private volatile boolean mWorkerPrepared = false;
    private String mUserAgent = null;
    private App mApp;
    /**
     * Has a single count and is released by onInitSuccess. The same latch is passed to every
     * worker constructor.
     */
    private CountDownLatch mInitLatch = new CountDownLatch(1);
    /**
     * While non-null, prepareWorker returns at once. It is cleared only when the web-worker
     * fallback produces a worker.
     */
    private Throwable mPrepareError = null;
    private boolean jsiEnabled = false;
    /**
     * Filled by initJsiWorkerConfig and null until that has read a config. A lone "*" entry admits
     * every app.
     */
    private List<String> whiteList;
    private List<String> blackList;
    private Worker mWorker;
    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public void onAppStart(App app) {
        // Uses mApp from setNode, not the app argument. After a successful preparation every later
        // hook skips the work.
        if (!mWorkerPrepared) {
            PerfTestUtil.traceBeginSection("NXWorkerManager_onAppStart");
            initJsiWorkerConfig();
            preloadWorker(mApp, null);
            PerfTestUtil.traceEndSection("NXWorkerManager_onAppStart");
        }
    }

    @Override
    public void onAppCreate(App app) {
        if (!mWorkerPrepared) {
            RVLogger.d(TAG, "WorkerManagerExtension onAppCreate");
            initJsiWorkerConfig();
            preloadWorker(mApp, null);
        }
    }

    @Override
    public void onGetAppInfo(final AppModel appModel) {
        // Unlike the other two hooks this one does not reload the JSI config, but it can supply
        // the worker id from the app info.
        if (!mWorkerPrepared) {
            PerfTestUtil.traceBeginSection("NXWorkerManager_onAppStart");
            preloadWorker(mApp, appModel);
            PerfTestUtil.traceEndSection("NXWorkerManager_onAppStart");
        }
    }

    /**
     * Returns early for app types that are not tiny apps, compared without regard to case. The
     * real work runs off the calling thread, so the hook returns at once.
     */
    private void preloadWorker(final Node node, @Nullable final AppModel appModel) {
        final App app = node.bubbleFindNode(App.class);
        if (app == null) {
            RVLogger.w(TAG, "prepareWorker but app == null!");
            return;
        }
        String appType = app.getAppType();
        if (!NebulaAppType.WEB_TINY.equalsIgnoreCase(appType) && !NebulaAppType.WEB_TINY_INNER.equalsIgnoreCase(appType)) {
            return;
        }
        RVLogger.d(TAG, "preloadWorker begin schedule");
        ExecutorUtils.execute(ExecutorType.URGENT, new Runnable() {
            @Override
            public void run() {
                PerfTestUtil.traceBeginSection("NXWorkerManager_prepareWorker");
                RVLogger.d(TAG, "preloadWorker begin inner");
                String workerId = null;
                if (appModel != null && appModel.getAppInfoModel() != null) {
                    // The worker id is the app's vhost joined with index.worker.js. Without app
                    // info it stays null, and prepareWorker falls back to the onlineHost start
                    // parameter.
                    workerId = FileUtils.combinePath(appModel.getAppInfoModel().getVhost(), "index.worker.js");
                }
                prepareWorker(node, workerId, null);
                PerfTestUtil.traceEndSection("NXWorkerManager_prepareWorker");
            }
        });
    }

    @Override
    public void onInitSuccess() {
        // Releases every preparation blocked in the five-second wait below. Later awaits return
        // immediately.
        mInitLatch.countDown();
    }


    /**
     * Called from the executor and from createWorker, so all its state changes happen under lock.
     */
    private void prepareWorker(Node node, @Nullable String workerId, @Nullable String userAgent) {
        synchronized (lock) {
            if (mPrepareError != null) {
                return;
            }
            App app = node.bubbleFindNode(App.class);
            if (app == null) {
                RVLogger.w(TAG, "prepareWorker but app == null!");
                return;
            }

            // A missing UC provider is treated as permanent: the stored error blocks every later
            // call, and no web-worker fallback is tried.
            H5UCProvider h5UCProvider = (H5UCProvider) H5Utils.getProvider(H5UCProvider.class.getName());
            if (h5UCProvider != null) {
                String ucPath = h5UCProvider.getWebViewCoreSoPath();
                // An empty core path means the engine is not ready yet, so this waits up to 5000
                // ms for onInitSuccess. A timeout or an interruption is only logged and
                // preparation goes on.
                if (TextUtils.isEmpty(ucPath)) {
                    RVLogger.d(TAG, "cannot find ucPath, await setupLock!");
                    long t = SystemClock.elapsedRealtime();
                    try {
                        mInitLatch.await(5000, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        RVLogger.e(TAG, "await exception", e);
                    }
                    RVLogger.d(TAG, "await setupLock for " + (SystemClock.elapsedRealtime() - t));
                } else {
                    RVLogger.d(TAG, "get ucPath " + ucPath);
                }
            } else {
                mPrepareError = new IllegalStateException("H5UCProvider null!!!");
                return;
            }

            if (userAgent == null) {
                // try guess user agent
                userAgent = WorkerManager.guessUserAgent();
            }
            // The engine suffix is appended to a guessed agent and to one the caller passed, so
            // "UA" becomes "UA " followed by the suffix.
            if (userAgent != null) {
                userAgent += " " + EngineUtils.getUserAgentSuffix();
            }
            if (workerId == null) {
                String onlineHost = BundleUtils.getString(app.getStartParams(), "onlineHost", null);
                if (!TextUtils.isEmpty(onlineHost)) {
                    workerId = FileUtils.combinePath(onlineHost, "index.worker.js");
                }
            }
            // Returns without setting mWorkerPrepared, so a later hook or createWorker can retry
            // once the data exists.
            if (TextUtils.isEmpty(userAgent) || TextUtils.isEmpty(workerId)) {
                RVLogger.w(TAG, "prepareWorker userAgent " + userAgent + ", workerId " + workerId + " !");
                return;
            }

            mWorkerPrepared = true;

            // A web worker is forced either by a debug-only developer switch or by the remote
            // config key.
            boolean forceWebWorker = (H5Utils.isDebug() && H5DevConfig.getBooleanConfig("nebulax_force_web_worker", false))
                    || RVProxy.get(RVConfigService.class).getConfigBoolean("ta_force_web_worker", false);
            // create v8 worker
            if (!forceWebWorker) {
                try {
                    // An existing worker is kept as is, so repeated calls change nothing unless
                    // checkAppxVersion has cleared mWorker.
                    if (mWorker == null) {
                        mUserAgent = userAgent;
                        // The JSI worker takes the plugin list from the app's AppModel, or null
                        // when no model is attached.
                        if (useJsiV8Worker(app.getAppId())) {
                            RVLogger.d(TAG, "prepareWorker use V8Worker base JSI");
                            AppModel appModel = app.getData(AppModel.class);
                            List plugins = null;
                            if (appModel != null) {
                                plugins = appModel.getAppInfoModel().getPlugins();
                            }
                            mWorker = new JsiV8Worker(app, userAgent, plugins, null, mInitLatch);
                            jsiWorkerUsed = true;
                        } else {
                            RVLogger.d(TAG, "prepareWorker use V8Worker base J2V8");
                            mWorker = new NXV8Worker(app, workerId, userAgent, mInitLatch);
                        }
                        mWorker.setWorkerId(workerId);
                        // Set for both V8 kinds, whereas jsiWorkerUsed marks only the JSI one.
                        // Both flags later go into the page start params.
                        v8WorkerUsed = true;
                    }
                } catch (Throwable t) {
                    // The error is recorded but not rethrown, so control falls through to the
                    // web-worker fallback below.
                    RVLogger.e(TAG, "prepareWorker exception!", t);
                    mPrepareError = t;
                }
            } else {
                RVLogger.e(TAG, "prepareWorker forceWebWorker by nebulax_force_web_worker!");
            }
            // degrade to web worker
            if (mWorker == null) {
                RVLogger.w(TAG, "degrade to web worker!" + workerId);
                try {
                    mUserAgent = userAgent;
                    mWorker = new NXWebWorker(app, workerId, mInitLatch);
                    mWorker.setWorkerId(workerId);
                } finally {
                    RVLogger.w(TAG, "degrade to web worker success, clear exception!");
                    if (mWorker != null) {
                        mPrepareError = null;
                    }
                }
            }
        }
    }

    /**
     * Returns true when the current worker may be reused. Otherwise it clears mWorker, so the next
     * prepareWorker builds a fresh one. A debug appx host override skips every check.
     */
    private boolean checkAppxVersion(Page page, String workerId) {
        if (NXUtils.isDebug()) {
            String h5AppxHost = H5DevConfig.getStringConfig("h5_appx_host", null);
            if (!TextUtils.isEmpty(h5AppxHost)) {
                return true;
            }
        }
        AppxVersionStore versionStore = page.getApp().getData(AppxVersionStore.class, true);
        // The versions count as compatible when either one is empty or both are equal. For
        // example, worker "1.2" against render "1.3" goes to the else branch and is tracked as
        // failure "1".
        if (TextUtils.isEmpty(versionStore.workerVersion) || TextUtils.isEmpty(versionStore.renderVersion)
                || TextUtils.equals(versionStore.renderVersion, versionStore.workerVersion)) {
            if (mWorker != null) {
                boolean appxRouteWorker = page.getApp().getBooleanValue("appxRouteWorker");
                boolean appxRouteFramework = "YES".equalsIgnoreCase(BundleUtils.getString(page.getApp().getStartParams(), "appxRouteFramework"));
                // Even with matching versions, the worker's route flag must equal the
                // appxRouteFramework start param ("YES", any case, means true). A mismatch is
                // tracked as "2".
                if (appxRouteWorker != appxRouteFramework) {
                    RVLogger.d(TAG, "appx-ng not compatible, appxRouteWorker: " + appxRouteWorker + " appxRouteFrameworker is :" + appxRouteFramework + " " + workerId);
                    RVProxy.get(EventTracker.class).addAttr(page.getApp(), "preloadWorkerFailed", "2");
                    // The destroy call can be switched off by config, which defaults to on. Either
                    // way the reference is dropped.
                    if (RVProxy.get(RVConfigService.class).getConfigBoolean("ta_destroy_worker_when_restart", true)) {
                        mWorker.destroy();
                    }
                    mWorker = null;
                    return false;
                }
            }
        } else {
            RVLogger.w(TAG, "AppxVersionStore not compatible: " + versionStore + " " + workerId);
            RVProxy.get(EventTracker.class).addAttr(page.getApp(), "preloadWorkerFailed", "1");
            if (RVProxy.get(RVConfigService.class).getConfigBoolean("ta_destroy_worker_when_restart", true)) {
                if (mWorker != null) {
                    mWorker.destroy();
                }
            }
            mWorker = null;
            return false;
        }
        return true;
    }


    @Override
    public Worker createWorker(Node node, String workerKey, String userAgent) {
        Page page = null;
        if (node instanceof Page) {
            page = (Page) node;
        } else if (node instanceof App) {
            // For an App node the active page is used. With no page, the version check and flag
            // writes are skipped.
            page = ((App) node).getActivePage();
        }
        synchronized (lock) {
            if (page != null) {
                page.getStartParams().putString("isV8Worker", v8WorkerUsed ? "true" : "false");
                page.getStartParams().putString("isJsiV8Worker", jsiWorkerUsed ? "true" : "false");
                checkAppxVersion(page, workerKey);
            }

            prepareWorker(node, workerKey, userAgent);
            return mWorker;
        }
    }

    @Override
    public void onAppDestroy(App app) {
        // Skips a worker that is already destroyed, so this hook does not destroy it twice.
        if (mWorker != null && !mWorker.isDestroyed()) {
            mWorker.destroy();
        }
    }

    @Override
    public void setNode(WeakReference<App> appWeakReference) {
        // Keeps a strong reference to the app. The value is null if the weak reference was already
        // cleared.
        mApp = appWeakReference.get();
    }

    @Override
    public Class<App> getNodeType() {
        return App.class;
    }

    @Override
    public boolean isAsyncCreateWorker(Node node, String workerKey, String userAgent) {
        if (RVProxy.get(RVConfigService.class).getConfigBoolean("ta_v8worker_async_RegisterWorker", false)) {
            return true;
        }
        if (mWorker != null) {
            // is registed
            return false;
        }

        boolean isV8WorkerStaticInited = false;
        if (useJsiV8Worker(mApp.getAppId())) {
            isV8WorkerStaticInited = V8Worker.isStaticInited();
        } else {
            // The J2V8 path checks its own V8Worker class, which is a different one from the JSI
            // V8Worker imported above.
            isV8WorkerStaticInited = com.alipay.mobile.worker.v8worker.V8Worker.isStaticInited();
        }
        RVLogger.d(TAG, "isAsyncCreateWorker, mWorkerPrepared:" + mWorkerPrepared + ",isV8WorkerStaticInited: " + isV8WorkerStaticInited);
        return !mWorkerPrepared || !isV8WorkerStaticInited;
    }

    /**
     * Dev mode "0", the only value in release builds, defers to the config lists. "1" forces JSI.
     * Any other value selects J2V8.
     */
    private boolean useJsiV8Worker(String appId) {
        if ("0".equalsIgnoreCase(getJsiDevMode()) && isInJsiList(appId)) {
            return true;
        }

        if ("1".equalsIgnoreCase(getJsiDevMode())) {
            return true;
        }

        return false;
    }

    /**
     * The blacklist wins over the whitelist. Any throwable, for example from lists not yet loaded,
     * yields false.
     */
    private boolean isInJsiList(String appId) {
        try {
            if (!jsiEnabled) {
                return false;
            }
            if (blackList.contains(appId)) {
                return false;
            }
            // "*" means all apps only as the sole entry. In "*,a" it is matched as a literal app
            // id.
            if (whiteList.size() == 1 && "*".equals(whiteList.get(0))) {
                return true;
            }
            return whiteList.contains(appId);
        } catch (Throwable t) {
            RVLogger.d(TAG, "v8worker useJsiV8Worker, error: " + t);
            return false;
        }
    }

    private static String getJsiDevMode() {
        if (NXUtils.isDebug()) {
            return PreferenceManager.getDefaultSharedPreferences(H5Utils.getContext()).getString("jsi_v8worker_dev_mode_settings", "0");
        }
        return "0";
    }

    private void initJsiWorkerConfig() {
        try {
            JSONObject jsiWorkerCfg = RVProxy.get(RVConfigService.class).getConfigJSONObject("ta_jsiWorkerCfg");
            RVLogger.d(TAG, "v8worker initJsiWorkerCfg, ta_jsiWorkerCfg: " + jsiWorkerCfg);
            // Reset first, so a missing config disables JSI. The lists are replaced only when a
            // config is present.
            jsiEnabled = false;
            if (jsiWorkerCfg != null) {
                String whiteStr = H5Utils.getString(jsiWorkerCfg, "whiteList", null);
                String blackStr = H5Utils.getString(jsiWorkerCfg, "blackList", null);
                jsiEnabled = H5Utils.getBoolean(jsiWorkerCfg, "enable", false);
                whiteList = splitToList(whiteStr);
                blackList = splitToList(blackStr);
            }
        } catch (Throwable t) {
            RVLogger.e(TAG, "v8worker initJsiWorkerCfg error: " + t);
        }
    }

    /**
     * Splits on commas, trims each part and drops empty ones: " a, ,b " gives [a, b]. A null or
     * empty input gives an empty list, never null.
     */
    private static ArrayList<String> splitToList(String strList) {
        ArrayList<String> result = new ArrayList<>();
        if (!TextUtils.isEmpty(strList)) {
            String[] split = strList.split(",");
            for (String s : split) {
                String trim = s.trim();
                if (!TextUtils.isEmpty(trim)) {
                    result.add(trim);
                }
            }
        }
        return result;
    }
}
