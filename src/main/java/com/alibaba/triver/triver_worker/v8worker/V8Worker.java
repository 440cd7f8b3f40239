/*
 * Runs a mini-app's JavaScript worker in a V8 runtime on a dedicated handler thread. The
 * constructor reads config flags, initializes the JS engine and posts doInit, which creates the
 * runtime, registers native functions, runs the bridge script and pre-executes the appx worker
 * script. When the bridge is ready, startup params are set and a worker id is known,
 * tryToInjectStartupParamsAndPushWorker pushes the worker once. With plugins, each plugin and the
 * app get their own V8Context; otherwise the worker runs in the default context. Messages,
 * scripts, page events and session pause/resume are moved onto the same handler thread, and
 * terminate releases the held V8 handles and the runtime, then quits that thread.
 */
package com.alibaba.triver.triver_worker.v8worker;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.app.AppPausePoint;
import com.alibaba.ariver.app.api.point.app.AppResumePoint;
import com.alibaba.ariver.app.api.point.page.PageEnterPoint;
import com.alibaba.ariver.app.api.point.page.PageExitPoint;
import com.alibaba.ariver.app.api.point.page.PagePausePoint;
import com.alibaba.ariver.app.api.point.page.PageResumePoint;
import com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback;
import com.alibaba.ariver.engine.common.worker.BaseWorkerImpl;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.bigdata.BigDataChannelManager;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.RVExtensionService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.RVKernelUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.dsl.DSLWorkerLoader;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.triver_worker.v8worker.extension.V8ImportScriptErrorPoint;
import com.alibaba.triver.triver_worker.v8worker.extension.V8JSErrorPoint;
import com.alibaba.triver.triver_worker.v8worker.extension.V8SendMessageErrorPoint;
import com.alibaba.triver.triver_worker.v8worker.extension.V8WorkerExtension;
import com.alipay.mobile.jsengine.Delegate;
import com.alipay.mobile.jsengine.JSEngine2;
import com.alipay.mobile.jsengine.v8.Releasable;
import com.alipay.mobile.jsengine.v8.V8;
import com.alipay.mobile.jsengine.v8.V8Array;
import com.alipay.mobile.jsengine.v8.V8Context;
import com.alipay.mobile.jsengine.v8.V8Function;
import com.alipay.mobile.jsengine.v8.V8Object;
import com.alipay.mobile.jsengine.v8.V8Value;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * V8 work is kept on the looper of mHandler: entry points run inline when already on that looper
 * and otherwise post a Runnable to it, so the runtime is only touched from the worker thread.
 */
public class V8Worker extends BaseWorkerImpl implements Serializable {

    public static final String APPX_SECURITY_JS_URL = "https://appx/security-patch.min.js";
    public static final String APPX_WORKER_JS_URL = "https://appx/af-appx.worker.min.js";

    /**
     * Shared by all instances. prepareWorkerThread reads it without advancing it and the
     * constructor increments it only when building mTag, so a thread made by the constructor and
     * that worker's tag carry the same number.
     */
    private static int V8_WORKER_INDEX = 1;
    private HandlerThread mHandlerThread;
    private String mTag;
    private Handler mHandler;
    private CountDownLatch mInitLock = new CountDownLatch(1);
    private List<PluginModel> mPluginModelList;
    private String mUserAgent;

    /**
     * Enabled when config "ta_v8WorkerMC" is "1"; doInjectStartupParamsAndPushWorker can also turn
     * it on from the "v8MC" startup param, but never turns it off.
     */
    private boolean mEnableMessageChannel;
    private boolean mEnableArrayBuffer;
    /**
     * Enabled only when config "ta_test_new_v8" trims to "1"; stays false if there is no config
     * service or the lookup throws.
     */
    private boolean mEnableTestNewV8;
    /**
     * Raw flag string from config "ta_v8_flags"; passed to V8.setFlags only when non-empty, after
     * the engine has initialized.
     */
    private String mV8Flags;

    // When set, JS timers keep running while the session is paused
    private boolean mKeepTimer;

    /**
     * One of the four gates checked by tryToInjectStartupParamsAndPushWorker; set only in
     * onAlipayJSBridgeReady.
     */
    private boolean mAlipayJSBridgeReady = false;
    /**
     * Set before the push is dispatched so that repeated calls push the worker at most once.
     */
    private boolean mWorkerPushed = false;
    /**
     * True once the appx worker script has been run, either by doInit's pre-execution or by the
     * sandbox path importing it later; that path uses it to avoid loading the script twice.
     */
    private boolean mAppxLoaded;

    private App mApp;
    private JsTimer mJsTimer;

    /**
     * Created in doInit on the worker thread; stays null until that posted task runs, which
     * isReleased treats as released.
     */
    private V8 mV8Runtime;
    /**
     * Looked up after the bridge script runs; receiver for mInvokeJS calls. Released in terminate.
     */
    private V8Object mAlipayJSBridge;
    private V8Function mInvokeJS;
    private V8Object mSandbox;
    /**
     * The native importScripts as seen from JS; re-added to the app V8Context because that
     * context's global does not include it.
     */
    private V8Function mImportScripts;

    private boolean mEnableInspector;
    private V8Plugins mV8Plugins;
    private V8WorkerInitListener mV8WorkerInitListener;
    private ImportScriptsCallback mImportScriptsCallback;
    private WorkerJsapiCallback mWorkerJsapiCallback;

    /**
     * Creates and starts a thread named after the current V8_WORKER_INDEX; the caller owns the
     * returned thread and terminate quits it.
     */
    public static HandlerThread prepareWorkerThread() {
        HandlerThread handlerThread = new HandlerThread("worker-jsapi-" + V8_WORKER_INDEX);
        handlerThread.start();
        return handlerThread;
    }

    public boolean isAppxLoaded() {
        return mAppxLoaded;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public void prepareMessageChannel(Page page) {
        if (!mEnableMessageChannel) {

        }
    }

    public boolean tryPostMessageByMessageChannel(V8Array data) {
        if (mEnableMessageChannel && !mRenderReady) {
        }
        return false;
    }

    /**
     * Obtained from V8Proxy the first time this instance is constructed and passed to
     * JSEngine2.Initialize.
     */
    private Delegate sJSDelegate = null;

    /**
     * Called on the worker thread right after doInit finishes, from the same posted task.
     */
    public interface V8WorkerInitListener {
        void onInitFinished();
    }

    /**
     * Runs engine initialization synchronously on the calling thread, then hands runtime creation
     * to the worker thread. handlerThread may be null, in which case a new one is started here.
     */
    public V8Worker(App app, String userAgent, @Nullable List<PluginModel> pluginModelList, @Nullable HandlerThread handlerThread, V8WorkerInitListener v8WorkerInitListener) {
        RVLogger.printPerformanceLog(V8Worker.class.getSimpleName(), "Start create v8worker");
        mV8WorkerInitListener = v8WorkerInitListener;
        // Gives the calling thread a Looper, which Toast.makeText below needs when it runs off the
        // main thread in debug builds.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        if (handlerThread == null) {
            mHandlerThread = prepareWorkerThread();
        } else {
            mHandlerThread = handlerThread;
        }

        mApp = app;
        V8WorkerExtension workerExtension = new V8WorkerExtension(this);
        ExtensionManager extensionManager = RVProxy.get(RVExtensionService.class).getExtensionManager();
        // The same V8WorkerExtension receives app pause/resume and page pause/resume/enter/exit
        // points for this app.
        extensionManager.registerExtensionByPoint(mApp, AppPausePoint.class, workerExtension);
        extensionManager.registerExtensionByPoint(mApp, AppResumePoint.class, workerExtension);
        extensionManager.registerExtensionByPoint(mApp, PagePausePoint.class, workerExtension);
        extensionManager.registerExtensionByPoint(mApp, PageResumePoint.class, workerExtension);
        extensionManager.registerExtensionByPoint(mApp, PageEnterPoint.class, workerExtension);
        extensionManager.registerExtensionByPoint(mApp, PageExitPoint.class, workerExtension);

        // HandlerThread.getLooper waits until the started thread has prepared its looper, so the
        // handler is bound to the worker thread.
        mHandler = new Handler(mHandlerThread.getLooper());
        mTag = "V8Worker_" + (V8_WORKER_INDEX++);

        mUserAgent = userAgent;
        mAppId = mApp.getAppId();
        mPluginModelList = pluginModelList;
        mV8Plugins = new V8Plugins(this, mApp.getStartParams());

        Application context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        // Only a log: the engine initialization below still runs on whatever thread called the
        // constructor.
        if (ExecutorUtils.isMainThread()) {
            RVLogger.e(getLogTag(), "*** ANR WARNING *** DO NOT instantiate V8Worker on main thread");
        }

        // Get enable message channel config
        RVConfigService configService = V8WorkerUtils.getConfigService();
        if (configService != null) {
            try {
                // Any value other than "1" after trimming, including the empty default, leaves
                // message channel off.
                String configV8MC = configService.getConfig("ta_v8WorkerMC", "");
                mEnableMessageChannel = null != configV8MC && "1".equals(configV8MC.trim());
            }  catch (Exception e) {
                RVLogger.e(mTag, "getConfig exception", e);
            }

            try {
                // Always on; doSendJsonToWorker then first tries to serialize JSON into a V8 value
                // before falling back to a JSON string.
                mEnableArrayBuffer = true;
            }  catch (Exception e) {
                RVLogger.e(mTag, "getConfig exception", e);
            }

            try {
                String testNewV8 = configService.getConfig("ta_test_new_v8", "");
                mEnableTestNewV8 = null != testNewV8 && "1".equals(testNewV8.trim());
            }  catch (Exception e) {
                RVLogger.e(mTag, "getConfig exception", e);
            }

            try {
                mV8Flags = configService.getConfig("ta_v8_flags", "");
            }  catch (Exception e) {
                RVLogger.e(mTag, "getConfig exception", e);
            }
        }

        // Read from the "keepTimer" start param or an app id whitelist in config
        // "ta_keepTimerAppWhiteList", defaulting to false; decides whether
        // onSessionPause/onSessionResume touch mJsTimer.
        mKeepTimer = V8WorkerUtils.getBooleanParam(mApp.getStartParams(), "keepTimer", "ta_keepTimerAppWhiteList", mAppId, false);
        RVLogger.e(mTag, "mKeepTimer = " + mKeepTimer);
        // Initialize JSEngine
        long start = System.currentTimeMillis();
        if (sJSDelegate == null) {
            sJSDelegate = RVProxy.get(V8Proxy.class).generateDelegate();
        }
        if (mEnableTestNewV8 && mV8Plugins.isActive()) {
        }
        // On failure the constructor throws IllegalStateException before doInit is posted, so no
        // runtime is ever created for this instance.
        boolean initialize = JSEngine2.Initialize(sJSDelegate);
        long end = System.currentTimeMillis();
        if (!initialize) {
            if (RVKernelUtils.isDebug()) {
                Toast.makeText(context, "JSEngine initialize failed", Toast.LENGTH_LONG).show();
            }
            throw new IllegalStateException("Failed to initialize JSEngine.");
        }
        // Flags are applied only after Initialize succeeds, and before doInit creates the runtime
        // on the worker thread.
        if (!TextUtils.isEmpty(mV8Flags)) {
            RVLogger.e(getLogTag(), "V8 Flags: " + mV8Flags);
            V8.setFlags(mV8Flags);
        }
        RVLogger.e(getLogTag(), "Initialize JSEngine cost = " + (end - start));

        if (RVKernelUtils.isDebug()) {
            Toast.makeText(context, "V8Worker: " + (end - start) + "ms", Toast.LENGTH_SHORT).show();
        }
        // doInit and the listener run in one task on the worker thread, so the listener sees the
        // runtime and bridge handles already set up.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                doInit();

                if (mV8WorkerInitListener != null) {
                    mV8WorkerInitListener.onInitFinished();
                }
            }
        });
    }

    /**
     * Order matters: the runtime and native functions must exist before any script runs, the
     * bridge script must run before its objects are looked up, and navigator must be defined
     * before the appx worker script runs.
     */
    private void doInit() {
        long start = System.currentTimeMillis();

        mJsApiHandler = new JsApiHandler(mApp, this);
        mV8Runtime = V8.createV8Runtime("self", mV8Plugins.pluginList, mV8Plugins.pluginOptions, this);
        if (RVKernelUtils.isDebug()) {
            // Until a worker id is known the debug target is labelled with a placeholder;
            // doInjectStartupParamsAndPushWorker re-enables it with mWorkerId.
            mEnableInspector = mV8Runtime.enableDebugAgent(TextUtils.isEmpty(mWorkerId) ? "Loading..." : mWorkerId);
        }
        // The console setup is installed only when no inspector agent was enabled.
        if (!mEnableInspector) {
            V8ConsoleSetup.setup(mV8Runtime);
        }
        mJsTimer = new JsTimer(mV8Runtime, mHandler);
        mImportScriptsCallback = createImportScriptCallback();
        mWorkerJsapiCallback = new WorkerJsapiCallback(this);

        // Registers the native callbacks as JS global functions importScripts,
        // __nativeCreateWorker__ and __nativeFlushQueue__ before any script is executed.
        mV8Runtime.registerJavaMethod(mImportScriptsCallback, "importScripts")
                .registerJavaMethod(mWorkerJsapiCallback, "__nativeCreateWorker__")
                .registerJavaMethod(new FlushQueueCallback(this), "__nativeFlushQueue__");

        // Load the worker JS bridge
        RVLogger.e(getLogTag(), "start loading worker js bridge");
        // Executed directly on this thread; errors go to V8JSErrorPoint and do not stop the
        // lookups below.
        doExecuteScript(RVProxy.get(V8Proxy.class).getV8JS(), "https://appx/v8.worker.js", 0);

        // If the bridge did not define these objects the handles stay null; doSendMessageToWorker
        // then fails inside its own try and reports through V8SendMessageErrorPoint.
        try {
            mImportScripts = (V8Function) mV8Runtime.getObject("importScripts");
            mAlipayJSBridge = mV8Runtime.getObject("AlipayJSBridge");
            mInvokeJS = (V8Function) mAlipayJSBridge.getObject("_invokeJS");
        } catch (Exception e) {
            RVLogger.e(getLogTag(), "doInitWorker exception = " + e.getMessage());
        }

        long end = System.currentTimeMillis();
        RVLogger.e(getLogTag(), "doInitWorker cost = " + (end - start));

        String ua = getUserAgent();
        // The user agent is embedded in a single-quoted JS literal. This also creates the
        // __appxStartupParams object that later Object.assign calls merge startup params into.
        doExecuteScript("var navigator={userAgent:'" + ua + "'}, " +
                "__appxStartupParams={enablePolyfillWorker: true, apiMessageChannel:'console', isV8Worker:'true'};", null, 0);

        // Pre-execute the AFAppX worker js after navigator is defined
        start = System.currentTimeMillis();
        // An empty or missing script leaves mAppxLoaded false, so the sandbox path of
        // doInjectStartupParamsAndPushWorker imports it later.
        String afappxWorkerJS = mImportScriptsCallback.loadResource(APPX_WORKER_JS_URL);
        if (!TextUtils.isEmpty(afappxWorkerJS)) {
            mAppxLoaded = true;
            try {
                // Takes the first 100 characters, splits them into lines, picks the third line and
                // drops its first three characters; any failure (too few lines or a short line) is
                // swallowed and the version is not set.
                String afappxVersion = afappxWorkerJS.substring(0, 100).split("\\r?\\n")[2].substring(3);
                setAppxVersionInWorker(afappxVersion);
            } catch (Throwable e) {
                // ignore, appxVersion won't be set
            }
            // Passing APPX_WORKER_JS_URL as the url also makes doExecuteScript commit the
            // workerAppxLoaded launch metric.
            doExecuteScript(afappxWorkerJS, APPX_WORKER_JS_URL, 0);

            // Pre-execute DSLWorker
            doExecuteScript(DSLWorkerLoader.getDSLWorker(), "DSLWorker", 0);
            RVLogger.e(getLogTag(), "*** Successfully pre-execute " + APPX_WORKER_JS_URL  + ", cost = " + (System.currentTimeMillis() - start));
        } else {
            RVLogger.e(getLogTag(), "*** Failed to pre-execute " + APPX_WORKER_JS_URL);
        }
    }

    /**
     * Entry point usable from any thread; the ready handling itself always runs on the worker
     * thread.
     */
    public void AlipayJSBridgeReady() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onAlipayJSBridgeReady();
            }
        });
    }

    public ImportScriptsCallback createImportScriptCallback() {
        return new ImportScriptsCallback(mApp, this);
    }

    private JsApiHandler mJsApiHandler;

    public JsApiHandler getJsApiHandler() {
        return mJsApiHandler;
    }

    /**
     * Runs on whichever thread calls it; tryToInjectStartupParamsAndPushWorker then moves the push
     * onto the worker thread if needed.
     */
    @Override
    public void onAlipayJSBridgeReady() {
        RVLogger.e(getLogTag(), "onAlipayJSBridgeReady");
        mAlipayJSBridgeReady = true;
        setStartupParams(mApp.getStartParams());
        tryToInjectStartupParamsAndPushWorker();
    }

    @Override
    protected String getLogTag() {
        return mTag;
    }

    @Override
    public void tryToInjectStartupParamsAndPushWorker() {
        RVLogger.d(getLogTag(), "tryToInjectStartupParamsAndPushWorker, " + mWorkerPushed + ", mStartupParams != null? " + (mStartupParams != null) + ", mAlipayJSBridgeReady? " + mAlipayJSBridgeReady + ", mWorkerId: " + mWorkerId);
        // Pushes only when the bridge is ready, startup params and a worker id exist, and no push
        // has happened yet; if any gate is missing the call is a no-op and a later call must
        // retry.
        if (!mWorkerPushed && mStartupParams != null && mAlipayJSBridgeReady && mWorkerId != null) {
            mWorkerPushed = true;
            if (Looper.myLooper() == mHandler.getLooper()) {
                doInjectStartupParamsAndPushWorker();
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        doInjectStartupParamsAndPushWorker();
                    }
                });
            }
        }
    }

    /**
     * Runs on the worker thread. It injects startup params, runs the worker script (inside
     * per-plugin and app contexts when plugins exist), then marks the worker ready and starts idle
     * pumping.
     */
    protected void doInjectStartupParamsAndPushWorker() {
        RVLogger.e(getLogTag(), "doInjectStartupParamsAndPushWorker");
        long start = System.currentTimeMillis();
        if (RVKernelUtils.isDebug()) {
            // Debug builds tell the framework to run in debug mode through the startup params.
            mStartupParams.putString("debug", "framework");
        }
        if (mEnableInspector) {
            // Renames the inspector target from the placeholder to the real worker id.
            mV8Runtime.enableDebugAgent(mWorkerId);
        }
        // OR-assignment keeps a config-enabled channel on; the param "v8MC" can only add to it.
        mEnableMessageChannel |= "1".equals(BundleUtils.getString(mStartupParams, "v8MC", null));

        if (useSandbox()) {
            // Covers the case where doInit found no appx worker script to pre-execute.
            if (!mAppxLoaded) {
                mAppxLoaded = true;
                doImportScripts(APPX_WORKER_JS_URL);
            }
            // Redefines navigator and merges the startup params, serialized to JSON, into the
            // existing __appxStartupParams.
            String startParamsJS = "var navigator={userAgent:'" + getUserAgent() + "'}; Object.assign(__appxStartupParams, " + BundleUtils.toJSONObject(mStartupParams).toJSONString() + ");";
            RVLogger.e(getLogTag(), startParamsJS);
            doExecuteScript(startParamsJS, null, 0);

            /**
             * Create a JS Context for each plugin and load its security patch and worker script.
             */
            for (int i = 0; mPluginModelList != null && i < mPluginModelList.size(); i++) {
                // For each plugin, a context is built whose global is a copy of the plugin context
                // from AFAppX plus the listed shared globals. The plugin's security patch and
                // worker script run between enter and exit, so the next plugin starts from the
                // outer context.
                String pluginAppId = mPluginModelList.get(i).getAppId();
                RVLogger.e(getLogTag(), "Prepare JSContext for plugin: " + pluginAppId);
                V8Object pluginGlobal = mV8Runtime.executeObjectScript("Object.assign({}, AFAppX.getPluginContext({pluginId: '" + pluginAppId + "'})," +
                        "{console,performance,setTimeout,setInterval,clearTimeout,clearInterval,navigator})");
                V8Context pluginContext = new V8Context(mV8Runtime, pluginGlobal, "Plugin: " + pluginAppId);
                // Only the local handle is released once the context has been constructed from it.
                pluginGlobal.release();
                pluginContext.enter();
                doImportScripts(APPX_SECURITY_JS_URL);
                // Example: pluginAppId "p1" gives "__plugins__/p1/index.worker.js" combined onto
                // the startup param "onlineHost".
                String pluginScript = FileUtils.combinePath(BundleUtils.getString(mStartupParams, "onlineHost"), "__plugins__/" + pluginAppId + "/index.worker.js");
                doExcutePluginScripts(pluginScript, pluginAppId);
                pluginContext.exit();
            }

            /**
             * Create JS Context for App and execute DSLWorker and worker index.
             */
            RVLogger.e(getLogTag(), "Prepare JSContext for App: " + mAppId);
            // The app context is built the same way from AFAppX.getAppContext and is left entered
            // here, unlike the plugin contexts.
            V8Object appGlobal = mV8Runtime.executeObjectScript("Object.assign({}, AFAppX.getAppContext()," +
                    "{console,performance,setTimeout,setInterval,clearTimeout,clearInterval,navigator})");
            V8Context appContext = new V8Context(mV8Runtime, appGlobal, "App Context");
            appGlobal.release();
            appContext.enter();
            // Put the native importScripts into the app context
            appContext.add("importScripts", mImportScripts);
            doImportScripts(APPX_SECURITY_JS_URL);
            doExecuteScript(DSLWorkerLoader.getDSLWorker(), "DSLWorker", 0);
            // The worker id is used as the url of the app's worker script.
            doImportScripts(mWorkerId);
        } else {
            // Without plugins the params are merged and the worker script runs in the default
            // context; navigator keeps the value set in doInit.
            String startParamsJS = "Object.assign(__appxStartupParams, " + BundleUtils.toJSONObject(mStartupParams).toJSONString() + ");";
            RVLogger.e(getLogTag(), startParamsJS);
            doExecuteScript(startParamsJS, null, 0);
            doImportScripts(mWorkerId);
        }

        long end = System.currentTimeMillis();
        RVLogger.e(getLogTag(), "doInjectStartupParamsAndPushWorker cost = " + (end - start));
        // Plugins are resumed only after the worker script has been pushed and the worker marked
        // ready.
        setWorkerReady();
        mV8Plugins.resume();

        // Big data sent for this worker id is delivered through BigDataReceiveCallback.
        BigDataChannelManager.getInstance().registerReceiveDataCallback(mWorkerId, new BigDataReceiveCallback(this));

        // Looper.myQueue is the worker thread's queue here. The handler returns true so it stays
        // registered and pumps pending V8 tasks each time the queue goes idle, skipping the pump
        // once the runtime is released.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (!isReleased()){
                    mV8Runtime.pumpMessageLoop(true);
                }
                return true;
            }
        });
    }

    /**
     * Checked twice: once before posting and again when the task runs, because terminate may
     * release the runtime in between.
     */
    protected void onFrontendMessage(final long cbkId, final String message) {
        if (!isReleased()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isReleased()) {
                        mV8Runtime.dispatchFrontendMessage(cbkId, message);
                    }
                }
            });
        }
    }

    protected void onDispatchTaskOnJsThread() {
        if (!isReleased()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isReleased()) {
                        // The -1 event with empty app id and page 0 asks the runtime to run its
                        // queued plugin tasks on this thread.
                        mV8Runtime.dispatchPluginEvent(-1, "", 0);
                    }
                }
            });
        }
    }

    /**
     * Plugins exist only when the list is non-null and non-empty; this chooses between
     * context-per-plugin loading and the plain path.
     */
    private boolean useSandbox() {
        return mPluginModelList != null && mPluginModelList.size() > 0;
    }

    /**
     * Fetches and runs the script through the import callback. Load failures go to
     * V8ImportScriptErrorPoint with an empty plugin id; after release nothing happens.
     */
    public void doImportScripts(String url) {
        /**
         * js exception handling for native
         */
        if (!isReleased()) {
            try {
                mImportScriptsCallback.handleResourceRequest(url);
            } catch (Exception e){
                ((V8ImportScriptErrorPoint)(ExtensionPoint.as(V8ImportScriptErrorPoint.class).node(mApp).create())).onLoadScriptError(e, mAppId, "");
            }
        }
    }

    /**
     * Same as doImportScripts but failures are reported through V8JSErrorPoint with the plugin's
     * app id.
     */
    public void doExcutePluginScripts(String script, String pluginAppId) {
        /**
         * js exception handling for native
         */
        if (!isReleased()) {
            try {
                mImportScriptsCallback.handleResourceRequest(script);
            } catch (Exception e) {
                ((V8JSErrorPoint) (ExtensionPoint.as(V8JSErrorPoint.class).node(mApp).create())).onException(e.getMessage(), mAppId, pluginAppId);
            }
        }
    }

    /**
     * Depends on mImportScriptsCallback, which exists only after doInit has run.
     */
    String loadResource(String url) {
        return mImportScriptsCallback.loadResource(url);
    }

    /**
     * A runtime not yet created counts as released, so calls made before doInit runs are mostly
     * dropped.
     */
    public boolean isReleased() {
        return mV8Runtime == null || mV8Runtime.isReleased();
    }

    @Override
    public void sendMessageToWorker(String type, String name, String data, final SendToWorkerCallback callback) {
        sendMessageToWorker(data, callback);
    }

    /**
     * After release the callback still receives an empty JSON object, so callers get a reply
     * either way.
     */
    public void sendMessageToWorker(final Object message, final SendToWorkerCallback callback) {
        if (isReleased()) {
            if (callback != null) {
                callback.onCallBack(new JSONObject());
            }
        } else {
            if (Looper.myLooper() == mHandler.getLooper()) {
                doSendMessageToWorker(null, message, null, null, callback);
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        doSendMessageToWorker(null, message, null, null, callback);
                    }
                });
            }
        }
    }

    /**
     * Builds the _invokeJS arguments as message, then type and name only when non-null, calls it
     * on the bridge and pumps pending tasks. The callback always gets {"prevented": x}, where x is
     * a Boolean result from JS and false when the result is not Boolean or the call threw.
     */
    void doSendMessageToWorker(final JSONObject json, final Object message, final String type, final String name, final SendToWorkerCallback callback) {
        if (isReleased()) {
            if (callback != null) {
                callback.onCallBack(new JSONObject());
            }
        } else {
            V8Array arguments = new V8Array(mV8Runtime);
            arguments.push(message);
            if (type != null) {
                arguments.push(type);
            }
            if (name != null) {
                arguments.push(name);
            }
            boolean prevented = false;
            try {
                Object result = mInvokeJS.call(mAlipayJSBridge, arguments);
                if (result instanceof Boolean) {
                    prevented = (Boolean) result;
                }
                // Results that hold V8 handles are released right away since only the Boolean
                // value is kept.
                if (result instanceof Releasable) {
                    ((Releasable) result).release();
                }
                // Pump pending V8 tasks
                mV8Runtime.pumpMessageLoop(false);
            } catch (Throwable e) {
                ((V8SendMessageErrorPoint)(ExtensionPoint.as(V8SendMessageErrorPoint.class).node(mApp).create())).onSendMessageException(e);
            } finally {
                // The argument array is released whether or not the call succeeded.
                arguments.release();

                if (callback != null) {
                    JSONObject response = new JSONObject();
                    response.put("prevented", prevented);
                    callback.onCallBack(response);
                }
            }
        }
    }

    @Override
    public void sendJsonToWorker(final JSONObject json, final SendToWorkerCallback callback) {
        // Unlike sendMessageToWorker, a released worker drops the call without invoking the
        // callback.
        if (!isReleased()) {
            if (Looper.myLooper() == mHandler.getLooper()) {
                doSendJsonToWorker(json, callback);
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        doSendJsonToWorker(json, callback);
                    }
                });
            }
        }
    }

    @Override
    public void postMessage(String message, SendToWorkerCallback callback) {
        sendMessageToWorker(message, callback);
    }

    /**
     * Tries to serialize the JSON into a V8 value when mEnableArrayBuffer is set; if that throws,
     * or is off, the JSON string form is sent instead.
     */
    private void doSendJsonToWorker(final JSONObject json, final SendToWorkerCallback callback) {
        if (!isReleased()) {
            long now = System.currentTimeMillis();
            String appId = mAppId;
            String uuid = now + "";

            Object message = null;
            V8Value jsonString = null;
            try {
                if (mEnableArrayBuffer) {
                    try {
                        jsonString = V8WorkerUtils.serialize(mV8Runtime, json);
                        message = jsonString;
                    } catch (Throwable e) {
                        RVLogger.e(getLogTag(), "serialize error!", e);
                    }
                }

                doSendMessageToWorker(json, null == message ? json.toJSONString() : message, null, null, callback);
            } catch (Throwable e) {
                ((V8SendMessageErrorPoint)(ExtensionPoint.as(V8SendMessageErrorPoint.class).node(mApp).create())).onSendMessageException(e);
            } finally {
                // The serialized value is released after the send returns, since the send runs
                // synchronously on this thread.
                if (jsonString != null) {
                    jsonString.release();
                }
            }
        }
    }

    public void executeScript(String script) {
        executeScript(script, null, 0);
    }

    public void executeScript(String script, String url, int startLine) {
        executeScript((Object) script, url, startLine);
    }

    public void executeScript(Object script) {
        executeScript(script, null, 0);
    }

    /**
     * Runs inline on the worker thread, otherwise posts; the script is either a String or a byte
     * array.
     */
    public void executeScript(final Object script, final String url, final int startLine) {
        if (Looper.myLooper() == mHandler.getLooper()) {
            doExecuteScript(script, url, startLine);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    doExecuteScript(script, url, startLine);
                }
            });
        }
    }

    /**
     * Executes String or byte array scripts, committing the workerAppxLoaded metric when the url
     * matches APPX_WORKER_JS_URL. Other script types execute nothing but still pump the message
     * loop. Any throwable goes to V8JSErrorPoint.
     */
    private void doExecuteScript(Object script, String url, int startLine) {
        RVLogger.printPerformanceLog(V8Worker.class.getSimpleName(), "Start execute script: " + url);

        if (!isReleased()) {
            try {
                if (script instanceof String) {
                    mV8Runtime.executeVoidScript((String) script, url, startLine);
                    if (TextUtils.equals(url, APPX_WORKER_JS_URL)) {
                        RVProxy.get(ITriverAppMonitorProxy.class).commitTriverLaunch(getAppId(), "", "", "",
                                "workerAppxLoaded",
                                1.0);
                    }
                } else if (script instanceof byte[]) {
                    mV8Runtime.executeVoidScript((byte[]) script, url, startLine);
                    if (TextUtils.equals(url, APPX_WORKER_JS_URL)) {
                        RVProxy.get(ITriverAppMonitorProxy.class).commitTriverLaunch(getAppId(), "", "", "",
                                "workerAppxLoaded",
                                1.0);
                    }
                }

                // Pump pending V8 tasks
                mV8Runtime.pumpMessageLoop(false);
            } catch (Throwable e) {
                ((V8JSErrorPoint)(ExtensionPoint.as(V8JSErrorPoint.class).node(mApp).create())).onException(e.getMessage(), mAppId, "");
            }

            RVLogger.printPerformanceLog(V8Worker.class.getSimpleName(), "End execute script: " + url);
        }
    }

    /**
     * Posted so the flush runs on the worker thread; re-checks release in case terminate ran
     * first.
     */
    public void flushCodeCache() {
        if (!isReleased()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isReleased()) {
                        mV8Runtime.flushCodeCache();
                    }
                }
            });
        }
    }

    /**
     * Page lifecycle calls are forwarded to the V8 plugins without switching threads.
     */
    public void onPageCreate(Page page) {
        mV8Plugins.attachPage(page);
    }

    public void onPageResume(Page page) {
        mV8Plugins.resumePage(page);
    }

    public void onPagePause(Page page) {
        mV8Plugins.pausePage(page);
    }

    public void onPageClose(Page page) {
        mV8Plugins.closePage(page);
    }

    /**
     * Dispatches only while plugins are active; the event and page id are passed through together
     * with this worker's app id.
     */
    void dispatchPageEvent(final int event, final int pageId) {
        if (mV8Plugins.isActive() && !isReleased()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isReleased()) {
                        RVLogger.d(getLogTag(), "dispatchPageEvent event: " + event + ", appId: " + mAppId + ", pageId: " + pageId);
                        mV8Runtime.dispatchPluginEvent(event, mAppId, pageId);
                        RVLogger.d(getLogTag(), "PageEvent event handled, " + event + ", appId: " + mAppId + ", pageId: " + pageId);
                    }
                }
            });
        }
    }

    V8 getV8Runtime() {
        return mV8Runtime;
    }

    Handler getHandler() {
        return mHandler;
    }

    /**
     * Pauses JS timers unless mKeepTimer is set, and always pauses the plugins, on the worker
     * thread.
     */
    public void onSessionPause() {
        if (!isReleased()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mV8Runtime.isReleased()) {
                        if (!mKeepTimer) {
                            mJsTimer.pause();
                        }
                        mV8Plugins.pause();
                    }
                }
            });
        }
    }

    /**
     * Mirrors onSessionPause: timers resume only when they were paused, that is when mKeepTimer is
     * false.
     */
    public void onSessionResume() {
        if (!isReleased()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isReleased()) {
                        if (!mKeepTimer) {
                            mJsTimer.resume();
                        }
                        mV8Plugins.resume();
                    }
                }
            });
        }
    }

    public void terminate() {
        // A runtime not created yet still gets a posted release; it runs after the queued doInit.
        if (mV8Runtime == null || !isReleased()) {
            // The posted release re-checks isReleased, so a second terminate queued behind the
            // first does nothing.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isReleased()) {
                        try {
                            // Plugins, callbacks, the timer and the JS handles are released before
                            // the runtime that owns them.
                            mV8Plugins.release();

                            // Release references held by V8Worker
                            if (mWorkerJsapiCallback != null) {
                                mWorkerJsapiCallback.release();
                            }
                            if (mJsTimer != null) {
                                mJsTimer.terminate();
                            }
                            if (mInvokeJS != null) {
                                mInvokeJS.release();
                            }
                            if (mAlipayJSBridge != null) {
                                mAlipayJSBridge.release();
                            }
                            if (mImportScripts != null) {
                                mImportScripts.release();
                            }
                            if (mSandbox != null) {
                                mSandbox.release();
                            }

                            // A failure releasing the runtime is logged on its own so the outer
                            // handler and thread shutdown still run.
                            try {
                                mV8Runtime.release();
                            } catch (Throwable e) {
                                RVLogger.e(getLogTag(), "Caught exception when release v8 vm", e);
                            }
                        } catch (Throwable e) {
                            RVLogger.e(getLogTag(), "Caught exception when destroy v8 instance", e);
                        } finally {
                            // quitSafely (API 18+) lets messages already due finish before the
                            // thread stops; older releases use quit, which drops pending messages.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                mHandlerThread.quitSafely();
                            } else {
                                mHandlerThread.quit();
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void destroy() {
        // Base cleanup runs first, then the runtime release is posted to the worker thread.
        super.destroy();
        terminate();
    }
}
