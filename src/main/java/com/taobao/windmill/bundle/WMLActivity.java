/*
 * Runs a single mini app inside an activity. onCreate parses a launch code from the intent and
 * sets up trace and context ids and timing loggers. It then either redirects to a configured
 * downgrade URL or drives a chain of launcher jobs: package, config, runtime, plugin script and
 * app script. The listener fields at the bottom receive those job callbacks and fill shared state
 * such as the manifest, app info, file loader and runtime instance, and they install the page
 * router once config is done. Lifecycle callbacks are forwarded to the runtime instance's proxies,
 * and launch errors go through one error listener whose call can be buffered until onCreate has
 * run in optimized mode.
 */
package com.taobao.windmill.bundle;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.WMLMultiProcessUtils;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.analyzer.LogTracker;
import com.taobao.windmill.basic.BasicContextHelper;
import com.taobao.windmill.basic.IBasicContext;
import com.taobao.windmill.res.WMLResources;
import com.taobao.windmill.log.TimingLogger;
import com.taobao.windmill.bridge.BridgeManager;
import com.taobao.windmill.bridge.JsPerformanceLogger;
import com.taobao.windmill.bridge.WMLAPIValidateProcessor;
import com.taobao.windmill.bundle.container.FileFetchListener;
import com.taobao.windmill.bundle.container.loader.AppFileLoader;
import com.taobao.windmill.bundle.container.common.ApiUtils;
import com.taobao.windmill.bundle.container.common.ShareInfoModel;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.BaseActivity;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.frame.FrameType;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.bundle.container.launcher.AppCodeLauncher;
import com.taobao.windmill.bundle.container.launcher.AppDowngradeConfig;
import com.taobao.windmill.bundle.container.launcher.LauncherErrorListener;
import com.taobao.windmill.bundle.container.launcher.LauncherJobListener;
import com.taobao.windmill.bundle.container.launcher.LauncherContext;
import com.taobao.windmill.bundle.container.launcher.LauncherJobError;
import com.taobao.windmill.bundle.container.launcher.LauncherJobConfig;
import com.taobao.windmill.bundle.container.launcher.PreRenderManager;
import com.taobao.windmill.bundle.container.launcher.jobs.AppConfigJob;
import com.taobao.windmill.bundle.container.launcher.jobs.AppInstanceJob;
import com.taobao.windmill.bundle.container.launcher.jobs.AppJsJob;
import com.taobao.windmill.bundle.container.launcher.jobs.PackageJob;
import com.taobao.windmill.bundle.container.launcher.jobs.PluginJsJob;
import com.taobao.windmill.bundle.container.router.PageRouter;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.router.fragment.IBackSelfFragment;
import com.taobao.windmill.bundle.container.router.fragment.WMLFragment;
import com.taobao.windmill.bundle.container.utils.AppNameUtils;
import com.taobao.windmill.bundle.container.utils.AsyncTasks;
import com.taobao.windmill.bundle.container.utils.ContainerUtils;
import com.taobao.windmill.bundle.container.utils.DebugLog;
import com.taobao.windmill.bundle.container.utils.StyleUtils;
import com.taobao.windmill.bundle.container.utils.WMLLogUtils;
import com.taobao.windmill.bundle.debug.ReloadReceiver;
import com.taobao.windmill.bundle.debug.RemoteDebugReceiver;
import com.taobao.windmill.bundle.debug.WXRemoteDebugReceiver;
import com.taobao.windmill.rt.event.AppEvent;
import com.taobao.windmill.rt.file.WMLFileManager;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.service.IWMLAppLoadService;
import com.taobao.windmill.service.IWMLAppService;
import com.taobao.windmill.service.IWMLAuthService;
import com.taobao.windmill.service.IWMLRouterService;
import com.taobao.windmill.service.IWMLUploadLogService;
import com.taobao.windmill.service.IWMLUserTrackService;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Main Activity for WindMill Mini App
 */
public class WMLActivity extends BaseActivity implements IBasicContext, IWMLContext, com.taobao.windmill.bundle.container.core.IWMLContext {
    private static final String TAG = "WMLActivity";
    /**
     * Launch description parsed from the intent. Null after onCreate means parsing failed. If it
     * is already set when onCreate runs, onCreate only applies the transition animation and does
     * not parse again.
     */
    protected AppCodeModel mAppCode;
    /**
     * Job chain built in onCreate (non-optimized mode only) and rebuilt by reloadCurrentApp.
     * onDestroy destroys it when present.
     */
    protected LauncherJobConfig mLauncher;
    /**
     * Handed unchanged to every launch call; the shown code only reads this field.
     */
    protected LauncherContext mLauncherContext;
    /**
     * Filled by the config listener. The page router and the first-page preload read it to resolve
     * tabs and the home page.
     */
    private WMLAppManifest mWMLAppManifest;
    /**
     * Assigned by both the runtime and the app-script listeners. Each lifecycle forward checks it
     * for null, so events before the runtime exists are dropped.
     */
    private AppInstance mRuntimeInstance;
    /**
     * Copied from the app code after any downgrade modification, so it reflects a replaced app
     * code rather than the one parsed from the intent.
     */
    private String mAppId;
    private BroadcastReceiver mReloadReceiver;
    private BroadcastReceiver mRemoteDebugReceiver;
    private String mTraceId;
    private PageRouter mWMLRouter;
    /**
     * first holds the enter animation used on open; second holds the exit animation that finish()
     * applies on close.
     */
    private Pair<Integer, Integer> mPendingTransition;
    private WXRemoteDebugReceiver mWXRemoteDebugReceiver;
    /**
     * Created lazily on the first put, so a get before any put returns null without allocating.
     */
    private Map<String, Object> mLocalStorage;
    private Map<String, Object> mMemoryStorage;
    /**
     * Extra data from a returned activity. It overrides the intent's extra data when launch params
     * are built for app show/hide.
     */
    private Serializable activityResultExtras;
    private AppInfoModel mAppInfo;
    /**
     * Starts equal to the trace id. When the runtime job finishes it is replaced by the runtime
     * instance id. It is the key for every LogTracker call, including LogTracker.destroy in
     * onDestroy.
     */
    private String mContextId;
    private Map<String, ShareInfoModel> mShareInfoMap;
    /**
     * Read from the intent. When set, buildBundleUrl can append its encoded query to bundle URLs.
     */
    private String mDataPrefetchUrl = null;
    protected TimingLogger mTimingLogger;
    protected JsPerformanceLogger mPerfLog;
    /**
     * elapsedRealtime captured in onResume. 0 means no measurement is running, so onPause commits
     * nothing.
     */
    private long mPageDuration;
    private Map<String, Object> mActionSheetMenu;
    private Map<String, Object> mDrawerInfo;
    private Map<String, Object> navigationBarMenu;
    /**
     * Set by the package listener or the error listener, and passed to closeApp in onDestroy.
     */
    private String mCurrentCacheKey;
    private AppFileLoader mFileLoader;
    private String mAppName;
    private boolean destoryed = false;//activity has been destroyed
    /**
     * Set false for a bad app code, a config downgrade or a launch error. Set true again when the
     * app script finishes, or through setAppValid.
     */
    private boolean mValid = true;//valid app
    private boolean mRecentlyInit = false;//just init , for category
    /**
     * Set in onStop and cleared in onStart, so onAppShow is sent only after a stop has already
     * sent onAppHide.
     */
    private boolean isAppHidden = false;
    /**
     * Tells the error listener whether onCreate has started. In optimized mode, errors that arrive
     * earlier are stored instead of shown.
     */
    private boolean isOnCreateCalled;
    /**
     * Bound to the main looper, so the config afterJob work (toasts, router install) always runs
     * on the UI thread whatever thread the job calls from.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Lets an optimized onCreate install the router right away when config results arrived before
     * it.
     */
    private boolean isAppConfigJobFinish = false;
    /**
     * When true, onCreate neither builds nor launches the job chain, and keeps any loggers that
     * already exist. The first page script is then preloaded after config.
     */
    protected boolean isOptimized = false;
    /**
     * Page script loaded on a background thread in optimized mode. It stays null until that load
     * finishes, or stays null if no page path can be resolved.
     */
    private String firstPageCode = null;
    private boolean isAppJsJobFinish = false;
    /**
     * This field and the two below hold the arguments of an error that arrived before onCreate in
     * optimized mode; onCreate replays them.
     */
    private LauncherContext optimizedErrorLauncherContext;
    private LauncherJobError optimizedErrorLauncherError;
    private String optimizedErrorStateName;

    /**
     * Startup sequence: mark onCreate as called, start tracking, ensure loggers, bail out on a
     * missing intent or uninitialised locator, parse the app code, then take the failure,
     * downgrade or launch path. Both successful paths set the main layout and show the loading UI.
     * Optimized mode may also install the router and replay a buffered error here.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        DebugLog.pe("WMLActivity onCreate ");
        super.onCreate(savedInstanceState);
        isOnCreateCalled = true;
        ContainerUtils.skipActivityTracker(this);
        //曝光
        ContainerUtils.startExpoTrack(this);
        ContainerUtils.LaunchMonitor.commitAppStart(this);

        BasicContextHelper.initContext(this);

        // In optimized mode, loggers created before onCreate are kept so their earlier timestamps
        // and splits stay in one logger. Otherwise fresh ones are created on every onCreate.
        if(isOptimized){
            if(mPerfLog == null){
                mPerfLog = new JsPerformanceLogger();
            }
            if(mTimingLogger == null){
                mTimingLogger = new TimingLogger(Log.DEBUG, "AppLaunch");
                mTimingLogger.addProperties("all_time-begin", String.valueOf(System.currentTimeMillis()));
            }
        }else{
            mPerfLog = new JsPerformanceLogger();
            mTimingLogger = new TimingLogger(Log.DEBUG, "AppLaunch");
            mTimingLogger.addProperties("all_time-begin", String.valueOf(System.currentTimeMillis()));
        }

        // 未初始化或没有intent时直接退出
        if (getIntent() == null || !BundleServiceLocator.isInited()) {
            // The toast appears only in debug builds; release builds just finish silently.
            if(AppNameUtils.isApkDebug()) {
                Toast.makeText(this, "启动异常，未初始化或参数不正确", Toast.LENGTH_SHORT).show();
            }
            // Returning right after finish leaves every launch field null, so later lifecycle
            // callbacks see no router or runtime.
            finish();
            return;
        }
        StyleUtils.changeStyle(this, true);
        // open path
        if (mAppCode == null) {
            // Parsing also applies the open animation as a side effect (see onAppOpen).
            mAppCode = onAppOpen(getIntent());
        }else{
            // The app code was supplied before onCreate, so only the transition animation still
            // needs applying.
            overridePendingTransition(getIntent(), mAppCode);
        }
        // On a parse failure a layout and a router with a null manifest are still created, so the
        // load service has a host to draw its error page in. The activity is then marked invalid.
        if (mAppCode == null) {
            setContentView(WMLResources.LayoutResIds.wml_activity_main);
            mWMLRouter = new PageRouter(this, null,mAppInfo);
            IWMLAppLoadService.AppLoadError appLoadError =
                    new IWMLAppLoadService.AppLoadError(WMLActivity.this.getResources().getString(WMLResources.StringResIds.wml_default_error_title),
                            "一定是哪里出了问题，再试试", WMLError.ErrorType.BAD_APP_CODE.errorCode,
                            WMLError.ErrorType.BAD_APP_CODE.errorMsg, null);
            WMLServiceManager.getService(IWMLAppLoadService.class).onAppLoadError(WMLActivity.this,WMLActivity.this, appLoadError);
            String orgUrl = getIntent().getStringExtra("orgUrl");
            // The original URL extra is preferred for the tracking record; the intent's data
            // string is used only when that extra is empty.
            String path = !TextUtils.isEmpty(orgUrl) ? orgUrl : getIntent().getDataString();
            //appCode解析失败的埋点
            LogTracker.AnalyzerLogSender.eAndMonitor(getIntent().getStringExtra("appCode"),
                    "launch", "APP_CODE", LogStatus.ERROR, WMLError.ErrorType.BAD_APP_CODE.errorCode, WMLError.ErrorType.BAD_APP_CODE.errorMsg,
                    path);
            mValid = false;
        } else {
            // With a device id from the environment the trace id is derived from it. Without one,
            // a random id seeded from the intent data string is used.
            String utdid = BundleServiceLocator.getInstance().getEnvirement("utdId");
            if(TextUtils.isEmpty(utdid)){
                mTraceId = AppNameUtils.generateRandomId(getIntent().getDataString());
            }else{
                mTraceId = AppNameUtils.generateTraceId(utdid);
            }
            mContextId = mTraceId; // 此env处于init状态，traceId 和 contextId保持一致，init成功，contextId更新为instanceId
            mDataPrefetchUrl = getIntent().getStringExtra("dataPrefetchUrl");
            // Registers a tracker under the context id. At this point the context id still equals
            // the trace id, so both id arguments carry the same value.
            LogTracker.init(getContextId(), mAppCode.getAppId(), mContextId);
            JSONObject commonContent = new JSONObject();
            commonContent.put("url", mAppCode.orgUrl);//追踪的url一定要是原始url
            commonContent.put("appCodeType", mAppCode.getStatus());
            // The time offset is added to the common log content only when the environment
            // provides a non-empty value.
            String timeOffset = BundleServiceLocator.getInstance().getEnvirement("timeOffset");
            if(!TextUtils.isEmpty(timeOffset)) {
                commonContent.put("timeOffset", timeOffset);
            }
            LogTracker.AnalyzerLogSender.d(getContextId(), "begin",
                    "COMMON", LogStatus.NORMAL, commonContent);
            mTimingLogger.addProperties("wmlId", mAppCode.getAppId());
            mTimingLogger.addProperties("appCode", mAppCode.appCode);

            //自定义降级逻辑
            AppDowngradeConfig appDowngradeConfig = new AppDowngradeConfig();
            // If config lists a downgrade URL for this app id, that URL is opened and finish is
            // posted 500 ms later. The early return skips the launcher, the layout and the router
            // entirely.
            if(appDowngradeConfig.needNav()){
                String downGradeUrl = appDowngradeConfig.findDowngradeUrl(mAppCode.getAppId());
                if(!TextUtils.isEmpty(downGradeUrl)){
                    LogTracker.AnalyzerLogSender.eAndMonitor(getContextId(), "launch", "APP_CODE", LogStatus.ERROR,
                            "DOWNGRADE", "app downgrade by config", "downgrade to url: " + downGradeUrl);
                    onStartActivityByUrl(downGradeUrl);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    },500);
                    mValid = false;
                    return;
                }
            }
            // modifyAppCode may return a replacement app code. A null result keeps the parsed one.
            // mAppId is read after this point, so it follows the replacement.
            if(appDowngradeConfig.needModify()){
                AppCodeModel newAppCode =  appDowngradeConfig.modifyAppCode(mAppCode);
                if(newAppCode != null){
                    mAppCode = newAppCode;
                }
            }
            LogTracker.AnalyzerLogSender.d(getContextId(), "launch", "APP_CODE", LogStatus.SUCCESS, "程序码解析成功");

            mAppId = mAppCode.getAppId();
            // Only adds a log entry when running in a secondary process; startup is otherwise
            // identical.
            if (WMLMultiProcessUtils.isInSubProcess()) {
                LogTracker.AnalyzerLogSender.d(getContextId(), "runtime", "WINDMILL_MULTI_PROCESS_START", LogStatus.SUCCESS, "multi process start");
            }
            if (mPerfLog != null) {
                mPerfLog.setPerfLog("runtimeReady");
            }

            /**
             * 如果不是优化模式，需要在这里构造启动链路以及view
             */
            if(!isOptimized){
                // Non-optimized mode builds the job chain here with five jobs in the order
                // Package, AppConfig, Runtime, PluginJs, AppJs. Listeners are attached to all but
                // PluginJs, plus one error listener. launch then runs the chain with this
                // activity's loggers and launcher context.
                DebugLog.pe("WMLActivity onCreate origin launch ");
                if(mTimingLogger != null){
                    mTimingLogger.addSplit("appCodeComplete");
                }
                //初始化逻辑放到这里，保证初始化逻辑被执行
                mLauncher = new LauncherJobConfig.Builder(this,this)
                        .registerJob("Package", PackageJob.class)
                        .registerJob("AppConfig", AppConfigJob.class)
                        .registerJob("Runtime", AppInstanceJob.class)
                        .registerJob("PluginJs", PluginJsJob.class)
                        .registerJob("AppJs", AppJsJob.class)
                        .addJobListener("Package", mPackageJobListener)
                        .addJobListener("AppConfig", mAppConfigJonListener)
                        .addJobListener("Runtime", mRuntimeJobListener)
                        .addJobListener("AppJs", mAppJsJobListener)
                        .addErrorListener(mLaunchErrorListener)
                        .build();
                mLauncher.launch(mAppCode, mPerfLog, mTimingLogger, mLauncherContext);
            }
            // The layout is set after launch in both modes, so listener work that touches views is
            // posted or deferred rather than done inline.
            setContentView(WMLResources.LayoutResIds.wml_activity_main);
            LogTracker.AnalyzerLogSender.d(getContextId(), "launch", "ROOT_VIEW", LogStatus.SUCCESS, "根视图添加成功");
            // The loading UI stays up until hideProgress, called from the app-script listener or
            // the error listener.
            WMLServiceManager.getService(IWMLAppLoadService.class).showAppLoading(WMLActivity.this, this);
            mAppName = mAppCode.getAppName();

            // When config finished before onCreate in optimized mode, the router is installed
            // here. The config afterJob path in optimized mode installs one only while mWMLRouter
            // is still null.
            if(isOptimized && isAppConfigJobFinish){
                DebugLog.pe("WMLActivity onCreate installFragment ");
                //installFragment
                mWMLRouter = new PageRouter(this, mWMLAppManifest, mAppInfo);
                mWMLRouter.installHomePage(mAppCode.startPath, mAppCode.query);
            }

            //执行回调
            if(isOptimized && (optimizedErrorStateName!=null || optimizedErrorLauncherError!=null || optimizedErrorLauncherContext!=null)){
                mLaunchErrorListener.onError(optimizedErrorStateName, optimizedErrorLauncherContext, optimizedErrorLauncherError);
            }
        }
    }

    /**
     * May return null while the background preload is still running, or when no path was resolved.
     */
    @Override
    public String getFirstPageCode() {
        return firstPageCode;
    }

    /**
     * 加载首页模板
     */
    private void preLoadFirstPageData() {

        // Picks the first page path and loads its script off the main thread. With tabs, a start
        // path found in the tabs maps to that tab's pageName; otherwise the start path is used as
        // is. Without tabs, the "homePage" manifest entry decides.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                DebugLog.pe("WMLActivity preLoadFirstPageData ");
                String path = null;
                boolean hasTab = (mWMLAppManifest != null && mWMLAppManifest.tabPageModel != null && mWMLAppManifest.tabPageModel.tabs != null && !mWMLAppManifest.tabPageModel.tabs.isEmpty());
                if (hasTab) {
                    // isPathInTabs returns the index of a matching tab or a negative value. For
                    // example, a start path matching the third tab gives 2, and that tab's
                    // pageName is loaded.
                    int tabIndex = mWMLAppManifest.tabPageModel.isPathInTabs(mAppCode.startPath);
                    if (tabIndex > -1) {//tab页
                        path = mWMLAppManifest.tabPageModel.tabs.get(tabIndex).pageName;
                    } else {//跟普通页面
                        path = !TextUtils.isEmpty(mAppCode.startPath) ? mAppCode.startPath : null;
                    }
                } else {//默认首页 不带tab
                    // Example without tabs: start path "a" and home pageName "b" loads "a". An
                    // empty start path, or one equal to the home pageName, loads the home page's
                    // url instead, or nothing when that url is empty.
                    WMLAppManifest.PageModel pageModel = mWMLAppManifest.pageList.get("homePage");
                    if (!TextUtils.isEmpty(mAppCode.startPath) && (pageModel == null || !TextUtils.equals(mAppCode.startPath, pageModel.pageName))) {
                        path = mAppCode.startPath;
                    } else {
                        path = (pageModel != null && !TextUtils.isEmpty(pageModel.url)) ? pageModel.url : null;
                    }
                }
                // Loading happens only for a resolved path; otherwise firstPageCode keeps its null
                // value.
                if(!TextUtils.isEmpty(path)){
                    firstPageCode = getFileLoader().loadPageJs(path);
                }
            }
        };

        // Runs on the AsyncTasks executor, so firstPageCode is written from a background thread.
        new AsyncTasks.Builder()
                .addRunnable(runnable)
                .build().executeOnExecutor();
    }
    /**
     * super is deliberately not called, so no view or fragment state is saved. The lint annotation
     * suppresses the resulting missing-super warning.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
        //Ignore saving state
    }

    /**
     * Records the launch for user tracking only when a tracking service is registered with the
     * locator.
     */
    private void addFootPrint(String appId) {
        IWMLUserTrackService userTrackService = BundleServiceLocator.getInstance()
                .getService(IWMLUserTrackService.class);
        if (userTrackService != null) {
            userTrackService.onAppLaunched(appId);
        }
    }

    /**
     * The current fragment gets the first chance when it implements IBackSelfFragment; the router
     * pops only if its onBack returns false. With no router, default activity back handling
     * applies.
     */
    @Override
    public void onBackPressed() {
        if (mWMLRouter != null) {
            if(mWMLRouter.getCurrentFragment() instanceof IBackSelfFragment){
                if(!((IBackSelfFragment)mWMLRouter.getCurrentFragment()).onBack()){
                    mWMLRouter.pop();
                }
            }else{
                mWMLRouter.pop();
            }
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Teardown order: super, launcher, runtime lifecycle, closeApp, runtime terminate, tmp
     * directory, debug receivers, tracker, render prebuild, and then an optional log upload. The
     * steps that can throw from super, prebuild or upload are caught and logged, so the remaining
     * cleanup still runs.
     */
    @Override
    protected void onDestroy() {
        // super.onDestroy can throw when the view state lags behind the finished activity.
        // Catching it lets the rest of the cleanup run.
        try{
            super.onDestroy();
        }catch (Exception e){
            //for 虽然Activity是finished 但是view属性却还是Created
            Log.e(TAG, "try to fix no view crash", e);
        }
        if(mLauncher != null){
            mLauncher.destroy();
        }
        if(mRuntimeInstance!=null){
            mRuntimeInstance.getActivityLifecycleProxy().onActivityDestroy();
        }
        //调用closeApp
        IWMLAppService appService = BundleServiceLocator.getInstance().getService(IWMLAppService.class);
        // closeApp is called only when an app code exists. It receives the cache key recorded by
        // the package or error listener, which may be null.
        if ( appService != null && mAppCode != null) {
            appService.closeApp(mAppCode.getAppId(), mCurrentCacheKey);
        }
        if (mRuntimeInstance != null) {
            mRuntimeInstance.terminate();
        }
        // Removes the shared "tmp" directory whenever the file manager singleton exists, whether
        // or not this launch succeeded.
        if (WMLFileManager.getInstance() != null) {
            WMLFileManager.getInstance().deleteDir("tmp");
        }
        destoryed = true;
        if(mReloadReceiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReloadReceiver);
        }
        if(mRemoteDebugReceiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRemoteDebugReceiver);
        }
        if(mWXRemoteDebugReceiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mWXRemoteDebugReceiver);
        }
        // Uses the current context id. After the runtime job, the tracker was re-keyed to the
        // instance id, so this matches the key in use.
        LogTracker.destroy(getContextId());
        try {
            // Prepares a render for a later launch using the application context, because this
            // activity is going away. Any failure is only logged.
            PreRenderManager.getInstance().preBuildRender(BundleServiceLocator.getInstance().getApplicationContext());
        }catch (Exception e){
            Log.e(TAG, "onDestroy preBuildRender", e);
        }
        // Log upload runs only when the loaded app info requests it, and only if the upload
        // service is registered.
        if(mAppInfo != null && mAppInfo.needUploadLog()){
            try {
                IWMLUploadLogService uploadLogService = WMLServiceManager.getService(IWMLUploadLogService.class);
                if(uploadLogService != null){
                    uploadLogService.uploadLogFile(getApplicationContext(),null);
                }
            }catch (Exception e){
                Log.e(TAG, "uploadLogFile exception", e);
            }
        }
    }

    /**
     * Forwards start to the runtime. onAppShow with fresh launch params is sent only when a
     * previous onStop marked the app hidden, so the first start sends no show event.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if(mRuntimeInstance!=null){
            mRuntimeInstance.getActivityLifecycleProxy().onActivityStart();
        }
        if(mRuntimeInstance!=null && isAppHidden){
            this.isAppHidden = false;
            mRuntimeInstance.getAppLifecycleProxy().onAppShow(getLaunchParams());
        }
    }

    /**
     * Every stop with a runtime present sends onAppHide and marks the app hidden; the matching
     * show happens in onStart.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(mRuntimeInstance!=null){
            mRuntimeInstance.getActivityLifecycleProxy().onActivityStop();
        }
        if(mRuntimeInstance!=null ){
            mRuntimeInstance.getAppLifecycleProxy().onAppHide(getLaunchParams());
            this.isAppHidden = true;
        }
    }

    /**
     * 构造应用显示/隐藏时传递的启动参数
     */
    private JSONObject getLaunchParams() {
        // Builds a JSON object with only the non-empty values. For example, query "a=1", start
        // path "p/index" and no extras give {"query":"a=1","path":"p/index"} plus url and
        // schemeData when present.
        JSONObject launchParams = new JSONObject();
        //参数
        if (getAppCode() != null && !TextUtils.isEmpty(getAppCode().query)) {
            launchParams.put("query", getAppCode().query);
        }
        if(getAppCode() != null && !TextUtils.isEmpty(getAppCode().startPath)) {
            launchParams.put("path", getAppCode().startPath);
        }
        if(getAppCode()!=null && !TextUtils.isEmpty(getAppCode().orgUrl)){
            launchParams.put("url", getAppCode().orgUrl);
        }
        if(getAppInfo() != null && getAppInfo().appInfo != null && !TextUtils.isEmpty(getAppInfo().appInfo.schemaData)){
            launchParams.put("schemeData", getAppInfo().appInfo.schemaData);
        }
        //extras，一个来自Intent，一个来自activity返回的结果，同时存在时优先取activity返回的
        Serializable serializable = null;
        // Extras are looked at only when the intent has an extras bundle. Inside that branch, a
        // returned result's extra data wins over the intent's "_wml_extra_data".
        Intent intent = getIntent();
        if(intent!=null && intent.getExtras() != null){
            Bundle bundle = intent.getExtras();
            if(bundle.containsKey("_wml_extra_data")){
                serializable = bundle.getSerializable("_wml_extra_data");
            }
            if(activityResultExtras != null){
                serializable = activityResultExtras;
            }
        }
        if(serializable != null){
            launchParams.put("extraData", serializable);
        }
        return launchParams;
    }

    /**
     * The new intent is not stored with setIntent, so getIntent() keeps returning the intent that
     * created the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Registers this activity as the locator's current activity and starts the duration clock used
     * by onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        BundleServiceLocator.getInstance().setActivity(this);
        mPageDuration = SystemClock.elapsedRealtime();
        if(mRuntimeInstance!=null){
            mRuntimeInstance.getActivityLifecycleProxy().onActivityResume();
        }
    }

    /**
     * Commits time on screen since resume and then zeroes the start. A resume at 10000 ms and a
     * pause at 13500 ms commit 3500; a second pause without a resume commits nothing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        //离开
        ContainerUtils.pageDisAppearForActivity(this);
        if(mRuntimeInstance!=null){
            mRuntimeInstance.getActivityLifecycleProxy().onActivityPause();
        }
        if (mPageDuration > 0) {
            ContainerUtils.LaunchMonitor.commitAppDuration(this, SystemClock.elapsedRealtime() - mPageDuration);
        }
        mPageDuration = 0;
    }

    /**
     * Activity.isDestroyed exists only from API 17, so older devices always report false here.
     */
    @Override
    public boolean isDestroyed() {
        return Build.VERSION.SDK_INT >= 17 && super.isDestroyed();
    }

    /**
     * For the request code checked here, a successful result with data stores its
     * "_wml_extra_data" for the next launch params. Every result is then forwarded to the current
     * fragment and the runtime.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 12131 && resultCode == RESULT_OK && data != null){
            Bundle bundle = data.getExtras();
            if(bundle != null){
                activityResultExtras = bundle.getSerializable("_wml_extra_data");
            }
        }
        if (mWMLRouter != null && mWMLRouter.getCurrentFragment() != null) {
            mWMLRouter.getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        }
        if(mRuntimeInstance!=null){
            mRuntimeInstance.getActivityLifecycleProxy().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A current WMLFragment sees each touch event before normal dispatch; the event is still
     * dispatched normally and the result is unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mWMLRouter != null && mWMLRouter.getCurrentFragment() != null) {
            Fragment fragment = mWMLRouter.getCurrentFragment();
            if (fragment instanceof WMLFragment) {
                ((WMLFragment) fragment).receiveTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(mRuntimeInstance!=null){
            mRuntimeInstance.getActivityLifecycleProxy().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public WMLAppManifest getManifest() {
        return mWMLAppManifest;
    }

    @Override
    public PageRouter getRouter() {
        return mWMLRouter;
    }

    /**
     * Events sent while no runtime exists, for example before launch or after a failure, are
     * dropped silently.
     */
    @Override
    public void sendGlobalEvent(AppEvent event) {
        //runtime有可能被销毁了，为空的话，需要处理下
        if (getRuntimeInstance() != null) {
            getRuntimeInstance().sendGlobalEvent(event);
        }
    }

    @Override
    public LauncherJobConfig getAppLauncher() {
        return mLauncher;
    }

    @Override
    public AppInstance getRuntimeInstance() {
        return mRuntimeInstance;
    }

    @Override
    public String getAppId() {
        return mAppId;
    }

    @Override
    public AppFileLoader getFileLoader() {
        return mFileLoader;
    }

    /**
     * Returns an empty model instead of null, so callers can read fields such as query and
     * startPath after a failed parse.
     */
    @Override
    public AppCodeModel getAppCode() {
        return mAppCode == null ? new AppCodeModel() : mAppCode;
    }

    @Override
    public AppInfoModel getAppInfo() {
        return mAppInfo;
    }

    /**
     * Returns null when there is no router or when the current fragment is not a WMLBaseFragment.
     */
    @Override
    public INavBarBridge getCurrentNavBar() {
        if (mWMLRouter != null) {
            Fragment fragment = mWMLRouter.getCurrentFragment();
            if (fragment instanceof WMLBaseFragment) {
                return ((WMLBaseFragment) fragment).getNavBar();
            }
        }
        return null;
    }

    /**
     * Records the stamp when a logger exists and returns that logger, which may be null.
     */
    @Override
    public JsPerformanceLogger addPerLog(String stamp) {
        if (mPerfLog != null) {
            mPerfLog.setPerfLog(stamp);
        }
        return mPerfLog;
    }

    /**
     * Joins a fixed base, the app id and src into one path. Given appId "7" and src "index.js",
     * the result ends in "/7/index.js". Only when a prefetch URL exists and appendQuery is true is
     * that URL's encoded query merged in through appUrlQuery.
     */
    @Override
    public String buildBundleUrl(String src, boolean appendQuery) {
        String bundleUrl = "https://snipcode.app.example/" + mAppId + "/" + src;
        if (mDataPrefetchUrl != null) {
            if (appendQuery) {
                Uri uri = Uri.parse(mDataPrefetchUrl);
                String query = uri.getEncodedQuery();
                bundleUrl = AppNameUtils.appUrlQuery(bundleUrl, query);
            }
        }
        return bundleUrl;
    }

    /**
     * Never appends the prefetch query.
     */
    @Override
    public String getBundleUrl(String src) {
        return buildBundleUrl(src, false);
    }

    /**
     * Lazily creates the map. A second call with the same url replaces the earlier entry.
     */
    @Override
    public void addShareInfo(String url, ShareInfoModel shareInfo) {
        if (mShareInfoMap == null) {
            mShareInfoMap = new HashMap<String, ShareInfoModel>();
        }
        mShareInfoMap.put(url, shareInfo);
    }

    @Override
    public ShareInfoModel getShareInfo(String url) {
        return findShareInfo(url);
    }

    @Override
    public String getDataPrefetchUrl() {
        return mDataPrefetchUrl;
    }

    /**
     * Memory storage and local storage are both plain maps held by this activity, so their
     * contents end with it.
     */
    @Override
    public void putMemoryStorage(String key, Object value) {
        if (mMemoryStorage == null) {
            mMemoryStorage = new HashMap<String, Object>();
        }
        mMemoryStorage.put(key, value);
    }

    @Override
    public Object getMemoryStorage(String key) {
        return mMemoryStorage == null ? null : mMemoryStorage.get(key);
    }

    @Override
    public void putLocalStorage(String key, Object value) {
        if (mLocalStorage == null) {
            mLocalStorage = new HashMap<String, Object>();
        }
        mLocalStorage.put(key, value);
    }

    @Override
    public Object getLocalStorage(String key) {
        return mLocalStorage == null ? null : mLocalStorage.get(key);
    }


    @Override
    public void setDrawerInfo(Map<String, Object> args) {
        mDrawerInfo = args;
    }

    @Override
    public Map<String, Object> getDrawerInfo() {
        return mDrawerInfo;
    }

    @Override
    public void setActionSheet(Map<String, Object> params) {
        mActionSheetMenu = params;
    }

    @Override
    public Map<String, Object> getActionSheet() {
        return mActionSheetMenu;
    }

    /**
     * Returns null before any share info is added, or for an unknown url.
     */
    @Override
    public ShareInfoModel findShareInfo(String url) {
        return mShareInfoMap == null ? null : mShareInfoMap.get(url);
    }

    @Override
    public int getBackStackCount() {
        return mWMLRouter.getBackStackCount();
    }

    @Override
    public long getAppPerfInitTime() {
        return mPerfLog.getInitTime();
    }

    @Override
    public void setAppValid(boolean isValid) {
        mValid = isValid;
    }

    @Override
    public String getTraceId() {
        return mTraceId;
    }

    /**
     * Reports true whenever a router service is registered; the outcome of openURL itself is not
     * checked.
     */
    public boolean onStartActivityByUrl(String url) {
        boolean handled = false;
        IWMLRouterService routerService = BundleServiceLocator.getInstance().getService(IWMLRouterService.class);
        if (routerService != null) {
            routerService.openURL(this, url);
            handled = true;
        }

        return handled;
    }

    /**
     * 从intent解析出小程序启动信息，并应用转场动画
     */
    protected AppCodeModel onAppOpen(Intent intent) {
        // Parses first and then applies transitions. overridePendingTransition tolerates a null
        // code, so the push-in flag still applies on a failed parse.
        AppCodeModel appCode = AppCodeLauncher.parseAppCode(intent);
        overridePendingTransition(intent, appCode);
        return appCode;
    }

    /**
     * Two animation cases: a "pri" frame type and the "_wml_push_in" intent flag. The push-in
     * check runs second, so when both hold its animations win. The outgoing screen uses the scale
     * animation in both cases.
     */
    private void overridePendingTransition(Intent intent, AppCodeModel appCode) {
        // apply animation
        if (appCode != null && FrameType.isPri(appCode.getFrameTempType())) {
            mPendingTransition = new Pair<Integer, Integer>(WMLResources.AnimResIds.wml_pri_enter_up_in, WMLResources.AnimResIds.wml_pri_exit_down_out);
            overridePendingTransition(mPendingTransition.first, WMLResources.AnimResIds.wml_pri_enter_scale);
        }
        if(intent != null && intent.getBooleanExtra("_wml_push_in", false)){
            mPendingTransition = new Pair<Integer, Integer>(WMLResources.AnimResIds.wml_push_left_in, WMLResources.AnimResIds.wml_push_right_out);
            overridePendingTransition(mPendingTransition.first, WMLResources.AnimResIds.wml_pri_enter_scale);
        }
    }


    /**
     * Returns true unconditionally; subclasses can override it.
     */
    public boolean onBackToExternalPage(String packageName){
        return true;
    }

    /**
     * Empty hook, kept for subclasses that handle tabs.
     */
    public void onPopToHome(){
        //tab页处理
    }

    public void setTaskDescription(String label, Bitmap bitmap) {
        // for override
    }

    /**
     * Reparses the intent if needed. With both a router and an app code, it clears pages,
     * terminates the runtime and launches a freshly built job chain. The new chain gets new
     * loggers, so mPerfLog and mTimingLogger keep their original launch data. Without a router or
     * code, the activity finishes.
     */
    @Override
    public void reloadCurrentApp() {
        if (mAppCode == null) {
            mAppCode = onAppOpen(getIntent());
        }
        if (getRouter() != null && mAppCode != null) {
            getRouter().clearPage();
            if (mRuntimeInstance != null) {
                mRuntimeInstance.terminate();
            }
            mLauncher = new LauncherJobConfig.Builder(this,this)
                    .registerJob("Package", PackageJob.class)
                    .registerJob("AppConfig", AppConfigJob.class)
                    .registerJob("Runtime", AppInstanceJob.class)
                    .registerJob("PluginJs", PluginJsJob.class)
                    .registerJob("AppJs", AppJsJob.class)
                    .addJobListener("Package", mPackageJobListener)
                    .addJobListener("AppConfig", mAppConfigJonListener)
                    .addJobListener("Runtime", mRuntimeJobListener)
                    .addJobListener("AppJs", mAppJsJobListener)
                    .addErrorListener(mLaunchErrorListener)
                    .build();
            mLauncher.launch(mAppCode, new JsPerformanceLogger(), new TimingLogger(Log.DEBUG, "AppLaunch"), mLauncherContext);
        } else {
            finish();
        }
    }


    @Override
    public void setRecentlyInit(boolean recentlyInit) {
        mRecentlyInit = recentlyInit;
    }

    @Override
    public boolean isRecentlyInit() {
        return mRecentlyInit;
    }

    public boolean isValid() {
        return mValid;
    }

    /**
     * Applies the closing animation using the stored exit animation. The runtime is terminated
     * 2000 ms later on the calling thread's looper, and the field is checked again at that point
     * because it may have changed.
     */
    @Override
    public void finish() {
        super.finish();
        if (mPendingTransition != null) {
            overridePendingTransition(WMLResources.AnimResIds.wml_pri_exit_scale, mPendingTransition.second);
        }
        //延迟销毁
        if (mRuntimeInstance != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRuntimeInstance != null) {
                        mRuntimeInstance.terminate();
                    }
                }
            }, 2000);

        }
    }

    /**
     * Forwarded only when the current fragment implements IBasicContext; otherwise the name is
     * ignored.
     */
    @Override
    public void updatePageName(String name) {
        PageRouter pageRouter = getRouter();
        if (pageRouter != null && pageRouter.getCurrentFragment() instanceof IBasicContext) {
            ((IBasicContext) pageRouter.getCurrentFragment()).updatePageName(name);
        }
    }

    /**
     * Falls back to "Page_MiniApp" when there is no router or the fragment is not an
     * IBasicContext.
     */
    @Override
    public String getPageName() {
        PageRouter pageRouter = getRouter();
        String name = "Page_MiniApp";
        if (pageRouter != null && pageRouter.getCurrentFragment() instanceof IBasicContext) {
            name = ((IBasicContext) pageRouter.getCurrentFragment()).getPageName();
        }
        return name;
    }

    /**
     * Equal to the trace id until the runtime job replaces it with the instance id.
     */
    @Override
    public String getContextId() {
        return mContextId;
    }

    @Override
    public void onRenderSuccess() {
        IWMLAppLoadService iwmlAppLoadService = WMLServiceManager.getService(IWMLAppLoadService.class);
        iwmlAppLoadService.onRenderSuccess(this);
    }

    @Override
    public void hideProgress() {
        IWMLAppLoadService iwmlAppLoadService = WMLServiceManager.getService(IWMLAppLoadService.class);
        iwmlAppLoadService.hideAppLoading(this);
    }

    public String getAppName() {
        return mAppName;
    }

    @Override
    public boolean isAppJsJobFinish() {
        return isAppJsJobFinish;
    }

    @Override
    public TimingLogger getTimingLogger() {
        return mTimingLogger;
    }

    @Override
    public void setNavigationBarMenu(Map<String, Object> args) {
        navigationBarMenu = args;
    }

    @Override
    public Map<String, Object> getNavigationBarMenu() {
        return navigationBarMenu;
    }

    /**
     * Completes the launch on "AppJSCreateFinish". If the activity is still alive, it stores app
     * info and the runtime, wires file fetching, ends loading, commits metrics and registers debug
     * receivers. If the activity is finishing or destroyed, the launch is reported as canceled
     * instead.
     */
    protected LauncherJobListener mAppJsJobListener = new LauncherJobListener() {
        @Override
        public void update(String stateName, LauncherContext data) {
            if (TextUtils.equals(stateName, "AppJSCreateFinish")) {
                if (!isFinishing() && !isDestroyed()) {
                    isAppJsJobFinish = true;
                    LogTracker.AnalyzerLogSender.dAndMonitor(getContextId(), "launch", "APP_JS", LogStatus.SUCCESS, null);
                    if (!TextUtils.isEmpty(getAppId())) {
                        // The file manager is initialised per app id, and only when the id is
                        // non-empty.
                        WMLFileManager.getInstance().init(getApplicationContext(),getAppId());
                    }
                    mAppInfo = data.appInfo;
                    mRuntimeInstance = data.runtimeInstance;
                    // Both fetch listeners wrap whatever file loader the config listener stored in
                    // mFileLoader.
                    mRuntimeInstance.setFetchListener(new FileFetchListener(WMLActivity.this,mFileLoader));
                    if(WMLFileManager.getInstance() != null){
                        WMLFileManager.getInstance().setWMLFetchListener(new FileFetchListener(WMLActivity.this,mFileLoader));
                    }
                    // The progress is hidden here only when the launcher does not manage its own
                    // loading display.
                    if(!data.useLauncherLoading){
                        hideProgress();
                    }
                    addFootPrint(mAppId);
                    ContainerUtils.LaunchMonitor.commitLaunchPerformance(WMLActivity.this, WMLActivity.this, mPerfLog, data.storageType, "SUCCESS", null);
                    //性能统计
                    WMLLogUtils.PackageLog.monitorAppLauncherSuccess(mAppId);
                    // Debug builds only. Receivers from an earlier finish, for example before a
                    // reload, are unregistered first so that no two copies stay registered.
                    if (AppNameUtils.isApkDebug() && (mRuntimeInstance !=null)) {
                        if(mReloadReceiver != null){
                            LocalBroadcastManager.getInstance(WMLActivity.this).unregisterReceiver(mReloadReceiver);
                        }
                        if(mRemoteDebugReceiver != null){
                            LocalBroadcastManager.getInstance(WMLActivity.this).unregisterReceiver(mRemoteDebugReceiver);
                        }
                        if(mWXRemoteDebugReceiver != null){
                            LocalBroadcastManager.getInstance(WMLActivity.this).unregisterReceiver(mWXRemoteDebugReceiver);
                        }

                        mReloadReceiver = new ReloadReceiver(mRuntimeInstance.getInstanceId(), mAppCode.orgUrl, WMLActivity.this);
                        mRemoteDebugReceiver = new RemoteDebugReceiver(mRuntimeInstance.getInstanceId(),mAppCode.orgUrl, WMLActivity.this);
                        mWXRemoteDebugReceiver = new WXRemoteDebugReceiver(WMLActivity.this);

                        // Each receiver listens for its own local action: reload, remote debug and
                        // render reload.
                        LocalBroadcastManager.getInstance(WMLActivity.this).registerReceiver(mReloadReceiver, new IntentFilter("debug_windmill_reload"));
                        LocalBroadcastManager.getInstance(WMLActivity.this).registerReceiver(mRemoteDebugReceiver, new IntentFilter("remote_debug_windmill"));
                        LocalBroadcastManager.getInstance(WMLActivity.this).registerReceiver(mWXRemoteDebugReceiver, new IntentFilter("debug_windmill_wxrender_reload"));

                    }
                    mValid = true;
                } else {
                    // Reached when the activity was closed before the app script finished; this is
                    // logged as a user cancel.
                    ContainerUtils.LaunchMonitor.commitLaunchPerformance(WMLActivity.this, WMLActivity.this, mPerfLog, data.storageType, "FAIL_CANCELED", "");
                    ContainerUtils.LaunchReporter.commitLaucherFail(WMLActivity.this, "FAIL_CANCELED", "");
                    LogTracker.AnalyzerLogSender.eAndMonitor(getContextId(), "launch", "USER_CANCELED", LogStatus.ERROR, "FAIL_CANCELED", "用户关闭页面", null);
                }
            }
        }

        @Override
        public void afterJob(LauncherContext data) {
            DebugLog.pe("WMLActivity appjs afterjob ");
        }
    };

    /**
     * On "AppInstanceCreateFinish", stores the runtime and decides licensing. Auth is needed only
     * when app info has a non-empty appKey and licenseEnable is set. A validator wrapping the auth
     * service's processor is then registered, and the tracker is re-keyed to the instance id.
     */
    protected LauncherJobListener mRuntimeJobListener = new LauncherJobListener() {
        @Override
        public void update(String stateName, LauncherContext data) {
            if (TextUtils.equals(stateName, "AppInstanceCreateFinish")) {
                mRuntimeInstance = data.runtimeInstance;
                boolean needAuth = false;
                if (data.appInfo != null && data.appInfo.appInfo != null && !TextUtils.isEmpty(data.appInfo.appInfo.appKey)) {
                    if (data.appInfo.appInfo.licenseEnable) {
                        needAuth = true;
                    }
                }
                Log.d("WMLActivity", "update: needAuth " + needAuth);
                WMLAPIValidateProcessor validateProcessor = null;
                final boolean finalNeedAuth = needAuth;
                if (needAuth) {
                    IWMLAuthService authService = BundleServiceLocator.getInstance().getService(IWMLAuthService.class);
                    if (authService != null) {
                        // Without an auth service the validator stays null, so calls that need
                        // auth are still allowed.
                        authService.onLicenseLaunch(data.appInfo.appInfo.appKey, data.appInfo.licenses);
                        validateProcessor = authService.getValidator();
                    }
                }
                final WMLAPIValidateProcessor finalValidateProcessor = validateProcessor;
                // Calls to default modules always pass without logging. Other modules go through
                // the auth validator when needed, and the app key is passed in its second
                // argument. An allowed call is logged as "module.method" unless the module is
                // "userTrack". For example, module "m" and method "f" log the name "m.f".
                mRuntimeInstance.registerValidateProcessor(new WMLAPIValidateProcessor() {
                    @Override
                    public ValidateResult onValidate(Context context, String apiName,
                                                     String module, String method, String params,
                                                     String paramsWithDefaultValue) {
                        String logName = module + "." + method;
                        Log.d("APICall", "api:" + logName + " call");
                        ValidateResult result = new ValidateResult();
                        result.validate = true;
                        if (!ApiUtils.isDefault(module)) {
                            if (finalNeedAuth && finalValidateProcessor != null) {
                                Log.d("APICall", "api:" + logName + " call,将执行鉴权");
                                result = finalValidateProcessor.onValidate(context, data.appInfo.appInfo.appKey, module, method, params, paramsWithDefaultValue);
                            }
                            if (result.validate) {
                                if (!"userTrack".equals(module)) {//带统计的消息不需要做记录了
                                    JSONObject content = new JSONObject();
                                    content.put("name", module + "." + method);
                                    content.put("message", "开始执行调用");
                                    LogTracker.AnalyzerLogSender.d(getContextId(), "api", "COMMON_API", LogStatus.NORMAL, content);
                                }
                            }
                        }

                        return result;
                    }
                });
                mRuntimeInstance = data.runtimeInstance;
                // updateId must run before mContextId changes, because it looks up the tracker
                // under the old key (the trace id) and moves it to the instance id.
                LogTracker.updateId(getContextId(), mRuntimeInstance.getInstanceId());
                mContextId = mRuntimeInstance.getInstanceId();
            }
        }

        @Override
        public void afterJob(LauncherContext data) {
            DebugLog.pe("WMLActivity runtime afterjob ");
        }
    };

    /**
     * On "AppConfigCreateFinish", stores app info, the file loader and the manifest, and marks
     * config done so an optimized onCreate can install the router. In optimized mode the first
     * page script is preloaded right away.
     */
    protected LauncherJobListener mAppConfigJonListener = new LauncherJobListener() {
        @Override
        public void update(String stateName, LauncherContext data) {
            if (TextUtils.equals(stateName, "AppConfigCreateFinish")) {
                //updateByManifest
                mAppInfo = data.appInfo;
                mFileLoader = data.fileLoader;
                mWMLAppManifest = data.manifest;
                isAppConfigJobFinish = true;
                //优化逻辑
                if(isOptimized){
                    //提前加载首页内容
                    preLoadFirstPageData();
                }
            }
        }

        @Override
        public void afterJob(final LauncherContext data) {
            DebugLog.pe("WMLActivity config afterjob ");
            // Posted to the main thread because the toast, finish and router install below touch
            // the UI. It runs only if the activity is still alive.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && !isDestroyed()) {

                        if (data.appConfig != null) {
                            // If the bridge cannot run this app's type, a toast is shown, the
                            // activity finishes and the error is logged.
                            if (!BridgeManager.getInstance().canRunCurrentApp(data.appConfig.appType)) {
                                String logMessage = "Current WMLBridgeManager can't run " + mAppId + " type : " + data.appConfig.appType;
                                Log.e(TAG, logMessage);
                                Toast.makeText(WMLActivity.this, "启动异常，可能是小程序运行类型出现问题(" + mAppId + ")", Toast.LENGTH_SHORT).show();
                                finish();
                                LogTracker.AnalyzerLogSender.eAndMonitor(getContextId(), "runtime",
                                        "WML_BRIDGE_MANAGER", LogStatus.ERROR, "JSC_CANT_RUN_ERROR",
                                        logMessage, "启动异常，可能是小程序运行类型出现问题(" + mAppId + ")");
                            }
                        }
                        // Non-optimized mode always creates the router here. Optimized mode
                        // creates one only if onCreate has not already done so.
                        if (!isOptimized && mWMLAppManifest != null) {
                            mWMLRouter = new PageRouter(WMLActivity.this, mWMLAppManifest, mAppInfo);
                            mWMLRouter.installHomePage(mAppCode.startPath, mAppCode.query);
                        } else if (mWMLAppManifest != null && mWMLRouter == null){
                            mWMLRouter = new PageRouter(WMLActivity.this, mWMLAppManifest, mAppInfo);
                            mWMLRouter.installHomePage(mAppCode.startPath, mAppCode.query);
                        }
                    }
                }
            });

        }
    };

    /**
     * Reacts to every package state. Unless the activity is finishing, it records the cache key
     * and app info and lets the load service refresh the loading UI with them.
     */
    protected LauncherJobListener mPackageJobListener = new LauncherJobListener() {
        @Override
        public void update(String stateName, LauncherContext data) {
            if (!isFinishing()) {
                mCurrentCacheKey = data.cacheKey;
                mAppInfo = data.appInfo;
                WMLServiceManager.getService(IWMLAppLoadService.class).updateAppLoading(WMLActivity.this,WMLActivity.this);
            }
        }

        @Override
        public void afterJob(LauncherContext data) {
            DebugLog.pe("WMLActivity package afterjob ");
        }
    };
    /**
     * In optimized mode, before onCreate, it only stores the arguments for onCreate to replay.
     * Otherwise, if the activity is not finishing, it marks the app invalid, hides progress and
     * then either follows a downgrade URL or shows an error page through the load service.
     */
    protected LauncherErrorListener mLaunchErrorListener = new LauncherErrorListener() {
        @Override
        public void onError(String stateName, LauncherContext launcherContext, LauncherJobError error) {
            if(isOptimized && !isOnCreateCalled){//activity oncreate之前进行记录。
                optimizedErrorStateName = stateName;
                optimizedErrorLauncherContext = launcherContext;
                optimizedErrorLauncherError = error;

            }else{
                if (!WMLActivity.this.isFinishing()) {
                    mValid = false;
                    hideProgress();
                    mCurrentCacheKey = launcherContext.cacheKey;
                    if (error.data != null && !TextUtils.isEmpty(error.data.downgradeUrl)) {
                        // Opens the downgrade URL and finishes 500 ms later. The return skips the
                        // error page.
                        onStartActivityByUrl(error.data.downgradeUrl);
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                finish();
                            }
                        }, 500);

                        return;
                    }
                    // When no app info arrived, a minimal one is built from the app code: id,
                    // frame type string, name and logo. The error page then has something to show.
                    if (mAppInfo == null) {
                        mAppInfo = new AppInfoModel();
                        mAppInfo.appInfo = new AppInfoModel.InfoModel();
                        mAppInfo.appInfo.appId = mAppCode.getAppId();
                        mAppInfo.appInfo.frameTempType = FrameType.type2Str(mAppCode.getFrameTempType());
                        mAppInfo.appInfo.appName = mAppCode.getAppName();
                        mAppInfo.appInfo.appLogo = mAppCode.getAppLogo();
                    }
                    // Creates a router with a null manifest only if none exists, so the error page
                    // has a host.
                    if (mWMLRouter == null) {
                        mWMLRouter = new PageRouter(WMLActivity.this, null, mAppInfo);
                    }
                    IWMLAppLoadService.AppLoadError appLoadError = new IWMLAppLoadService.AppLoadError(error.errorInfo, error.errorSubInfo, error.errorCode, error.errorMsg, error.errorLogo);
                    // Button text and URL are copied only when the error data asks for a button.
                    if (error.data != null) {
                        if (error.data.needButton) {
                            appLoadError.buttonText = error.data.buttonText;
                            appLoadError.buttonUrl = error.data.buttonUrl;
                        }
                    }
                    //启动错误的回调
                    WMLServiceManager.getService(IWMLAppLoadService.class).onAppLoadError(WMLActivity.this,WMLActivity.this, appLoadError);
                }
            }
        }
    };
}
