/*
 * Adapts an Ariver AppNode to the older H5 session model. Each app owns an H5SessionImpl,
 * registers itself with the Nebula service when constructed, and forwards nearly all H5Session and
 * H5CoreNode calls to that session. During init it records startup timing in lite processes and
 * queues background preparation of global resource packages, chosen by whether the app is a tiny
 * app, a cube app or a web app. It then binds the session id from the start params and restores
 * referral logging info. Page pushes trigger session and page start events, resume and pause reach
 * the top page as events, and onExit exits the session and unregisters it from the service.
 */
package com.alipay.mobile.nebulax.integration.mpaas.app;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.ariver.app.AppMsgReceiver;
import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.AppRestartResult;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.model.WorkerStore;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.content.GlobalPackagePool;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.wallet.spmtracker.SpmInfo;
import com.alipay.mobile.aompfilemanager.TinyAppStorageHelper;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.utils.ClientEnvUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.pipeline.TaskControlManager;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Data;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Flag;
import com.alipay.mobile.h5container.api.H5Listener;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageData;
import com.alipay.mobile.h5container.api.H5PluginManager;
import com.alipay.mobile.h5container.api.H5Scenario;
import com.alipay.mobile.h5container.api.H5Session;
import com.alipay.mobile.liteprocess.LiteNebulaXCompat;
import com.alipay.mobile.liteprocess.LiteProcessApi;
import com.alipay.mobile.nebula.appcenter.api.H5ContentProvider;
import com.alipay.mobile.nebula.appcenter.util.H5AppUtil;
import com.alipay.mobile.nebula.log.linkmonitor.H5LinkMonitor;
import com.alipay.mobile.nebula.performance.PerfTestUtil;
import com.alipay.mobile.nebula.provider.H5MapProvider;
import com.alipay.mobile.nebula.provider.TaConfigProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.util.InsideUtils;
import com.alipay.mobile.nebulaappproxy.utils.TinyAppLoggerUtils;
import com.alipay.mobile.nebulacore.Nebula;
import com.alipay.mobile.nebulacore.api.NebulaService;
import com.alipay.mobile.nebulacore.core.H5SessionImpl;
import com.alipay.mobile.nebulax.integration.base.api.INebulaApp;
import com.alipay.mobile.nebulax.integration.base.legacy.H5ContentProviderLegacy;
import com.alipay.mobile.nebulax.integration.mpaas.ipc.NebulaAppMsgReceiver;
import com.alipay.mobile.nebulax.integration.mpaas.page.NebulaPage;
import com.alipay.mobile.nebulax.resource.api.appinfo.AppType;
import com.alipay.mobile.nebulax.resource.api.appxng.NebulaAppxNgRuntimeChecker;
import com.alipay.mobile.tinyappcommon.api.TinyAppStartupInterceptor;

import java.util.Stack;

/**
 * Model of NebulaX app.
 */
public class NebulaApp extends AppNode implements INebulaApp {

    /**
     * Static, so it is shared by every instance in the process. Each lite-process init sets it, so
     * later inits record a different startup scenario than the first one.
     */
    private static boolean initialized = false;

    /**
     * Backing H5 session, created in the AppManager constructor. The H5Session and H5CoreNode
     * methods below forward to it, and its id serves as the app's id.
     */
    private H5SessionImpl session;

    /**
     * Ensures h5SessionStart is sent once per app, to the first NebulaPage that is pushed.
     */
    private boolean sessionStarted;

    /**
     * Stored by setAppxVersionInRender and returned unchanged by its getter; nothing else in this
     * class reads it.
     */
    private String appxVersionInRender;

    /**
     * Parcelable factory. Instances rebuilt from a parcel go through the Parcel constructor, which
     * only runs the AppNode parcel constructor.
     */
    public static final Creator<NebulaApp> CREATOR = new Creator<NebulaApp>() {
        public NebulaApp createFromParcel(Parcel in) {
            return new NebulaApp(in);
        }

        public NebulaApp[] newArray(int size) {
            return new NebulaApp[size];
        }
    };

    /**
     * Initializes the service plugins and creates the session against the same NebulaService. It
     * then registers this app with the service, before init has assigned any id. The block locks
     * on this instance, the same lock onExit takes around session teardown.
     */
    public NebulaApp(AppManager appManager) {
        super(appManager);
        synchronized (this) {
            NebulaService service = Nebula.getService();
            service.initServicePlugin();
            session = new H5SessionImpl(service);
            Nebula.getService().addSession(this);
        }
    }

    @Override
    public boolean isNebulaX() {
        return true;
    }

    /**
     * Parses the app type string with AppType.parse, and only tiny types return true. That result
     * gates the map-provider notification and config release in onDestroy.
     */
    @Override
    public boolean isTinyApp() {
        return AppType.parse(getAppType()).isTiny();
    }

    /**
     * Runs the AppNode init first so the start params and app type are available to the steps
     * below. startParams must be non-null, because its sessionId is read from it directly.
     */
    @Override
    public void init(final String appId, Bundle startParams, Bundle extInfo) {
        super.init(appId, startParams, extInfo);
        // In a lite process, records the app creation time with a scenario code. The code is 2
        // when the UC core is not ready; otherwise it is 3 for the first init in this process and
        // 4 after that. For example, a second app in a lite process with UC ready records 4.
        if (LiteProcessApi.isLiteProcess()) {
            long appCreateTime = System.currentTimeMillis();
            if (!H5Flag.ucReady) {
                H5PageData.setInitScenario(appCreateTime, 2);
            } else if (!initialized) {
                H5PageData.setInitScenario(appCreateTime, 3);
            } else {
                H5PageData.setInitScenario(appCreateTime, 4);
            }
            initialized = true;
        }
        final AppType type = AppType.valueOf(getAppType());
        // A tiny app opened with a non-empty MINI-PROGRAM-WEB-VIEW-TAG start param fails this
        // test, so it skips all of the tiny-app preloading below.
        final boolean tempTinyApp = type.isTiny() && TextUtils.isEmpty(BundleUtils.getString(getStartParams(), "MINI-PROGRAM-WEB-VIEW-TAG"));
        if (tempTinyApp) {
            // The database preload and the map-provider notification run on the IO executor
            // instead of inside init.
            ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
                @Override
                public void run() {
                    TinyAppStorageHelper.getInstance().preloadDataBase(appId);
                    // notify H5MapProvider application is created
                    H5MapProvider provider = (H5MapProvider) H5Utils.getProvider(H5MapProvider.class
                            .getName());
                    if (provider != null) {
                        provider.onH5ApplicationCreated(LauncherApplicationAgent.getInstance()
                                        .getApplicationContext(),
                                appId);
                    }
                }
            });

            // Package preparation here is bracketed by TaskControlManager start and end calls,
            // while the pool additions themselves are submitted to the URGENT executor.
            if (!AppType.NATIVE_CUBE.equals(type)) {
                TaskControlManager.getInstance().start();
                // The contains check avoids submitting a task when the pool already holds this
                // package.
                if (!GlobalPackagePool.getInstance().contains("66666692")) {
                    ExecutorUtils.execute(ExecutorType.URGENT, new Runnable() {
                        @Override
                        public void run() {
                            PerfTestUtil.traceBeginSection("NXAppInit_urgentPrepareGlobalPkg_66666692");
                            GlobalPackagePool.getInstance().add("66666692");
                            PerfTestUtil.traceEndSection("NXAppInit_urgentPrepareGlobalPkg_66666692");
                        }
                    });
                }
                // Global appx-ng loading needs both the ta_load_global_appxng config switch and
                // the runtime checker reporting Type.ALL.
                boolean useGlobalAppxNg = RVProxy.get(RVConfigService.class).getConfigBoolean("ta_load_global_appxng", false);
                boolean ngNotSdkSettled = NebulaAppxNgRuntimeChecker.getSwitchType() == NebulaAppxNgRuntimeChecker.Type.ALL;
                useGlobalAppxNg = useGlobalAppxNg && ngNotSdkSettled;

                boolean routeFramework = "yes".equalsIgnoreCase(BundleUtils.getString(getStartParams(), "appxRouteFramework"));

                // In inside builds, the second package is skipped unless global appx-ng loading or
                // appxRouteFramework=yes asks for it. Outside inside builds it is always
                // submitted, with no contains check beforehand.
                if ((ClientEnvUtils.isAppInside() || InsideUtils.isInside()) && !useGlobalAppxNg && !routeFramework) {
                    // do nothing when inside with useGlobalAppxNg=false & routeFramework=false
                } else {
                    ExecutorUtils.execute(ExecutorType.URGENT, new Runnable() {
                        @Override
                        public void run() {
                            PerfTestUtil.traceBeginSection("NXAppInit_urgentPrepareGlobalPkg_68687209");
                            GlobalPackagePool.getInstance().add("68687209");
                            PerfTestUtil.traceEndSection("NXAppInit_urgentPrepareGlobalPkg_68687209");
                        }
                    });
                }
                TaskControlManager.getInstance().end();
            } else {
                // Cube apps get only the second package, and only when the pool does not hold it
                // yet. Here start and end wrap just that case.
                if (AppType.NATIVE_CUBE.equals(type)) {
                    if (!GlobalPackagePool.getInstance().contains("68687209")) {
                        TaskControlManager.getInstance().start();
                        ExecutorUtils.execute(ExecutorType.URGENT, new Runnable() {
                            @Override
                            public void run() {
                                PerfTestUtil.traceBeginSection("NXAppInit_urgentPrepareGlobalPkg_68687209");
                                GlobalPackagePool.getInstance().add("68687209");
                                PerfTestUtil.traceEndSection("NXAppInit_urgentPrepareGlobalPkg_68687209");
                            }
                        });
                        TaskControlManager.getInstance().end();
                    }
                }
            }
        } else if (type.isWeb()) {
            TaskControlManager.getInstance().start();
            if (!GlobalPackagePool.getInstance().contains("20000196")) {
                ExecutorUtils.execute(ExecutorType.URGENT, new Runnable() {
                    @Override
                    public void run() {
                        GlobalPackagePool.getInstance().add("20000196");
                    }
                });
            }
            if (!GlobalPackagePool.getInstance().contains("20000202")) {
                ExecutorUtils.execute(ExecutorType.URGENT, new Runnable() {
                    @Override
                    public void run() {
                        GlobalPackagePool.getInstance().add("20000202");
                    }
                });
            }

            TaskControlManager.getInstance().end();
        }
        // The sessionId start param becomes the app id through setId, which writes it into the
        // session. The session is then registered as the service's listener under that id.
        String appSession = startParams.getString("sessionId");
        setId(appSession);
        session.setParams(startParams);
        Nebula.getService().setSessionListener(appSession, session);

        try{
            // With h5_pass_logging_with_string set to yes, the referring page's SPM info arrives
            // as a string. It is parsed into SpmInfo, set as the current logging info, and removed
            // from startParams so it is not applied again. Otherwise TinyAppLoggerUtils reads the
            // info from both bundles. Any exception is logged as a warning and does not abort
            // init.
            if ("yes".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfigWithProcessCache("h5_pass_logging_with_string", ""))) {
                String referSpmPageString = startParams.getString("logging_info_of_refer_tiny_app", "");
                if (!TextUtils.isEmpty(referSpmPageString)){
                    SpmInfo spmInfo = new SpmInfo(referSpmPageString);
                    LoggerFactory.getLogContext().setCurrentLoggingInfo(spmInfo);

                    startParams.remove("logging_info_of_refer_tiny_app");
                }
            } else {
                TinyAppLoggerUtils.setCurrentLoggingInfo(startParams, extInfo);
            }
        } catch (Exception e) {
            RVLogger.w("NebulaX.AriverInt:NebulaApp", " init adding refer logger occurs error " + e);
        }
    }

    /**
     * Normalizes preAuth into the boolean requestPreAuth. It is true when preAuth is a boolean
     * true or a string equal to YES or TRUE in any case. For example, preAuth="yes" gives true,
     * and an absent preAuth gives false.
     */
    @Override
    protected void preProcessStartParams() {
        super.preProcessStartParams();
        boolean isPreAuth = BundleUtils.getBoolean(getStartParams(), "preAuth", false);
        String preAuth = BundleUtils.getString(getStartParams(), "preAuth");
        isPreAuth = isPreAuth || "YES".equalsIgnoreCase(preAuth) || "TRUE".equalsIgnoreCase(preAuth);
        getStartParams().putBoolean("requestPreAuth", isPreAuth);
    }

    @Override
    protected AppMsgReceiver createAppMsgReceiver() {
        return new NebulaAppMsgReceiver(this);
    }

    /**
     * preProcessStartParams runs before super.onStart, so requestPreAuth is already in the start
     * params during the base start. The lite-process start record comes last and uses the
     * activity's start intent from the app context.
     */
    @Override
    protected void onStart() {
        H5Utils.handleTinyAppKeyEvent(new String[]{"main", "package_prepare"}, "H5Activity.onPageParamReady()");
        preProcessStartParams();

        super.onStart();

        LiteNebulaXCompat.recordAppStart(appId, getStartParams(), mAppContext.getActivityStartIntent());
    }

    /**
     * If a tiny-app startup interceptor is registered, it handles the resume first, given the
     * active page cast to H5Page and the new params.
     */
    @Override
    protected void onRestart(AppRestartResult result, Bundle newStartParams, Bundle newExtInfo) {
        TinyAppStartupInterceptor startupInterceptor = (TinyAppStartupInterceptor) H5Utils.getProvider(TinyAppStartupInterceptor.class
                .getName());
        if (startupInterceptor != null) {
            startupInterceptor.handlerAppResume((H5Page) getActivePage(), newStartParams);
        }
        // Only lite processes restore logging info here. It comes from either the string SPM form
        // or the current_logging_info parcelable, and that key is removed from newStartParams
        // before they reach super.onRestart. In the main process only a debug line is logged.
        // Exceptions are logged as warnings, and the base restart still runs.
        if (LiteProcessApi.isLiteProcess()) {
            try {
                if ("yes".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfigWithProcessCache("h5_pass_logging_with_string", ""))) {
                    // logging_info_of_refer_tiny_app
                    String referSpmPageString = newStartParams.getString("logging_info_of_refer_tiny_app", "");
                    if (!TextUtils.isEmpty(referSpmPageString)){
                        SpmInfo spmInfo = new SpmInfo(referSpmPageString);
                        LoggerFactory.getLogContext().setCurrentLoggingInfo(spmInfo);

                        newStartParams.remove("logging_info_of_refer_tiny_app");
                    }
                } else {
                    Parcelable logInfo = newStartParams.getParcelable("current_logging_info");
                    RVLogger.d("NebulaX.AriverInt:NebulaApp", "onRestart setCurrentLoggingInfo " + logInfo);
                    LoggerFactory.getLogContext().setCurrentLoggingInfo(logInfo);
                    newStartParams.remove("current_logging_info");
                }
            } catch (Exception e) {
                RVLogger.w("NebulaX.AriverInt:NebulaApp", " onRestart adding refer logger occurs error " + e);
            }
        } else {
            RVLogger.d("NebulaX.AriverInt:NebulaApp", "onRestart setCurrentLoggingInfo main process not set. ");
        }
        super.onRestart(result, newStartParams, newExtInfo);
    }

    /**
     * Tiny apps notify the map provider and release their dynamic config before the base destroy
     * runs; other app types go straight to super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (isTinyApp()) {
            H5MapProvider provider = (H5MapProvider) H5Utils.getProvider(H5MapProvider.class
                    .getName());
            if (provider != null) {
                provider.onH5ApplicationDestroyed(LauncherApplicationAgent.getInstance()
                        .getApplicationContext(), appId);
            }

            releaseAppConfig(getAppId());
        }

        super.onDestroy();
    }

    /**
     * Returns early unless tiny-app dynamic config is enabled, and does nothing if no
     * TaConfigProvider is registered. The release runs on the IO executor with the appId captured
     * at call time.
     */
    private void releaseAppConfig(final String appId) {
        if(!H5AppUtil.enableTinyAppDynamicConfig()){
            return;
        }
        final TaConfigProvider configProvider =
                (TaConfigProvider) H5Utils.getProvider(TaConfigProvider.class.getName());
        if (configProvider != null) {
            ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
                @Override
                public void run() {
                    configProvider.releaseTinyAppConfig(appId);
                }
            });
        }
    }

    /**
     * After the base resume, the session's top page gets h5SessionResume if there is one. pause
     * mirrors this with h5SessionPause.
     */
    @Override
    public void resume() {
        super.resume();
        H5Page topPage = getTopPage();
        if (topPage != null) {
            topPage.sendEvent("h5SessionResume", null);
        }
    }

    @Override
    public void pause() {
        super.pause();
        H5Page topPage = getTopPage();
        if (topPage != null) {
            topPage.sendEvent("h5SessionPause", null);
        }
    }

    /**
     * The app id lives in the session rather than the node, so both getId and setId go through it.
     */
    @Override
    public String getId() {
        return session.getId();
    }

    @Override
    public void setId(String id) {
        session.setId(id);
    }

    /**
     * Whenever the app has no children yet, pushing one binds a legacy content provider to the
     * session. For NebulaPage children, the first one pushed also gets h5SessionStart, and every
     * one gets h5PageStart. Both events are sent before the base pushChild adds the node.
     */
    @Override
    public void pushChild(Node child) {
        if (getChildCount() == 0) {
            bindContentProvider();
        }
        if (child instanceof NebulaPage) {
            NebulaPage page = (NebulaPage) child;
            if (!sessionStarted) {
                page.sendEvent("h5SessionStart", null);
                sessionStarted = true;
            }
            page.sendEvent("h5PageStart", null);
        }
        super.pushChild(child);
    }

    private void bindContentProvider() {
        session.bindContentProvider(new H5ContentProviderLegacy(this));
    }

    /**
     * Always returns true. With no app context there is nothing to do. In a tiny process whose
     * context is the task root, moving to the background is tried first and, on success, the
     * context is kept. Otherwise the context is destroyed.
     */
    @Override
    public boolean exitSession() {
        AppContext appContext = getAppContext();
        if (null == appContext) {
            return true;
        }
        if (ProcessUtils.isTinyProcess() && appContext.isTaskRoot()) {
            if (appContext.moveToBackground()) {
                return true;
            }
        }
        appContext.destroy();
        return true;
    }

    /**
     * After the base exit, the session is exited and removed from the service by its id. This
     * happens under the same lock the constructor holds while registering.
     */
    @Override
    protected void onExit() {
        super.onExit();

        synchronized (this) {
            session.exitSession();

            Nebula.getService().removeSession(session.getId());
        }
    }

    public final H5Session getSession() {
        return session;
    }

    @Override
    public void setServiceWorkerID(String workerID) {

    }

    @Override
    public boolean addPage(H5Page page) {
        return session.addPage(page);
    }

    @Override
    public boolean removePage(H5Page page) {
        return session.removePage(page);
    }

    @Override
    public H5Page getTopPage() {
        return session.getTopPage();
    }

    @Override
    public Stack<H5Page> getPages() {
        return session.getPages();
    }

    @Override
    public H5Scenario getScenario() {
        return session.getScenario();
    }

    @Override
    public void setScenario(H5Scenario scenario) {
        session.setScenario(scenario);
    }

    /**
     * H5 callers get the AppNode start params, which after onStart include requestPreAuth.
     */
    @Override
    public Bundle getParams() {
        return getStartParams();
    }

    @Override
    public void addListener(H5Listener listener) {
        session.addListener(listener);
    }

    @Override
    public void removeListener(H5Listener listener) {
        session.removeListener(listener);
    }

    @Override
    public void removeAllListener() {
        session.removeAllListener();
    }

    @Override
    public H5ContentProvider getWebProvider() {
        return session.getWebProvider();
    }

    /**
     * Derived from the active page's WorkerStore rather than stored on the app. Returns null when
     * there is no active page or that page has no WorkerStore.
     */
    @Override
    public String getServiceWorkerID() {
        Page page = getActivePage();
        if (null == page) {
            return null;
        }
        WorkerStore workerStore = page.getData(WorkerStore.class);
        if (null == workerStore) {
            return null;
        }
        return workerStore.workerId;
    }

    @Override
    public void setH5LinkMonitor(H5LinkMonitor linkMonitor) {
        session.setH5LinkMonitor(linkMonitor);
    }

    @Override
    public H5LinkMonitor getH5LinkMonitor() {
        return session.getH5LinkMonitor();
    }

    @Override
    public int getFirstPageViewId() {
        return session.getFirstPageViewId();
    }

    @Override
    public void setAppxVersionInRender(String appxVersion) {
        this.appxVersionInRender = appxVersion;
    }

    @Override
    public String getAppxVersionInRender() {
        return this.appxVersionInRender;
    }

    /**
     * The node's parent, children, plugins, data and event handling all belong to the session.
     * Events sent to this app therefore go through the session's own interception and handling.
     */
    @Override
    public H5CoreNode getParent() {
        return session.getParent();
    }

    @Override
    public void setParent(H5CoreNode parent) {
        session.setParent(parent);
    }

    @Override
    public boolean addChild(H5CoreNode child) {
        return session.addChild(child);
    }

    @Override
    public boolean removeChild(H5CoreNode child) {
        return session.removeChild(child);
    }

    @Override
    public H5PluginManager getPluginManager() {
        return session.getPluginManager();
    }

    @Override
    public void sendEvent(String event, JSONObject param) {
        session.sendEvent(event, param);
    }

    @Override
    public H5Data getData() {
        return session.getData();
    }

    @Override
    public void setData(H5Data data) {
        session.setData(data);
    }

    @Override
    public void onInitialize(H5CoreNode parent) {
        session.onInitialize(parent);
    }

    @Override
    public void onPrepare(H5EventFilter eventFilter) {
        session.onPrepare(eventFilter);
    }

    @Override
    public void onRelease() {
        session.onRelease();
    }

    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext bridgeContext) {
        return session.interceptEvent(event, bridgeContext);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext bridgeContext) {
        return session.handleEvent(event, bridgeContext);
    }

    /**
     * Only AppNode state is written here, and the Parcel constructor below reads it back through
     * the AppNode parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public NebulaApp(Parcel parcel) {
        super(parcel);
    }
}
