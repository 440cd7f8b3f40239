/*
 * Hosts an app container inside an Android activity, handing each lifecycle, key, result and
 * permission callback to an inner ActivityHelper subclass that owns the App. onCreate runs the
 * base setup, then checks whether a saved-state relaunch in the main or tiny process should end
 * this activity, possibly relaunching through NebulaRestoreActivity or the home page. Only then
 * does it build the helper, inflate the layout and apply start-param driven width, window flags
 * and animation. Static counters shared by all instances drive a launch-finish event and a
 * last-activity notification. Nested subclasses choose the process flavor: LiteBase and its five
 * numbered subclasses add lite-process setup, while Main and AppInsideMain call RVInitializer.init
 * before the base onCreate.
 */
package com.alipay.mobile.nebulax.integration.mpaas.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.activity.ActivityHelper;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.app.api.monitor.RVPerformanceTracker;
import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.alibaba.ariver.integration.RVInitializer;
import com.alibaba.ariver.kernel.api.track.EventAttr;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVTraceKey;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.CrashBridge;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.utils.ClientEnvUtils;
import com.alipay.mobile.common.logging.util.perf.EventTrigger;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.app.IApplicationEngine;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.framework.pipeline.TaskControlManager;
import com.alipay.mobile.framework.quinoxless.QuinoxlessFramework;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.h5container.api.H5Flag;
import com.alipay.mobile.h5container.api.NebulaUICustomProxy;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.inside.AppInsideEnvironments;
import com.alipay.mobile.inside.InsideLandscapeProxy;
import com.alipay.mobile.inside.InsideLoginHelper;
import com.alipay.mobile.inside.InsideLoginSession;
import com.alipay.mobile.liteprocess.LiteNebulaXCompat;
import com.alipay.mobile.liteprocess.LiteProcessApi;
import com.alipay.mobile.liteprocess.LiteProcessClientManager;
import com.alipay.mobile.liteprocess.LiteProcessPipeline;
import com.alipay.mobile.liteprocess.Util;
import com.alipay.mobile.nebula.activity.INebulaActivity;
import com.alipay.mobile.nebula.log.H5LogData;
import com.alipay.mobile.nebula.log.H5LogUtil;
import com.alipay.mobile.nebula.performance.PerfTestUtil;
import com.alipay.mobile.nebula.provider.H5BizProvider;
import com.alipay.mobile.nebula.util.H5DeviceHelper;
import com.alipay.mobile.nebula.util.H5DimensionUtil;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.util.InsideUtils;
import com.alipay.mobile.nebulacore.Nebula;
import com.alipay.mobile.nebulax.NebulaXCompat;
import com.alipay.mobile.nebulax.integration.NebulaUserLeaveHintReceiver;
import com.alipay.mobile.nebulax.integration.base.api.NXUtils;
import com.alipay.mobile.nebulax.integration.base.config.FastConfigList;
import com.alipay.mobile.nebulax.integration.base.view.NebulaBaseActivity;
import com.alipay.mobile.nebulax.integration.base.view.StatusBarUtils;
import com.alipay.mobile.nebulax.integration.base.view.ViewUtils;
import com.alipay.mobile.nebulax.integration.mpaas.R;
import com.alipay.mobile.nebulax.integration.mpaas.app.NebulaAppContext;
import com.alipay.mobile.nebulax.integration.mpaas.main.H5ApplicationDelegate;
import com.alipay.mobile.nebulax.integration.mpaas.main.NXShadowApplication;
import com.alipay.mobile.nebulax.integration.mpaas.proxy.impl.rpc.MpaasRemoteRpcServiceImpl;
import com.alipay.mobile.nebulax.resource.api.legacy.NXResourceLegacyUtils;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * unified activity in H5 container.
 */
public class NebulaActivity extends NebulaBaseActivity implements INebulaActivity {
    public static final String TAG = "NebulaX.AriverInt:NebulaActivity";
    /**
     * Set to true in attachBaseContext of any instance and never reset anywhere in this class.
     */
    public static boolean sAlreadyCreated;
    /**
     * Maps keys 1 to 5 to the five lite subclasses; a lookup with any other key returns null from
     * the SparseArray.
     */
    public static SparseArray<Class<? extends Activity>> ACTIVITY_CLASSES = new SparseArray<Class<? extends Activity>>() {
        {
            put(1, Lite1.class);
            put(2, Lite2.class);
            put(3, Lite3.class);
            put(4, Lite4.class);
            put(5, Lite5.class);
        }
    };

    /**
     * Created in onCreate only after the direct-finish and restore checks pass, so it stays null
     * when onCreate returns early; every callback below null-checks it for that reason.
     */
    protected ActivityHelper mNebulaActivityHelper;
    /**
     * Elapsed-realtime stamp taken in attachBaseContext, later reported as the attachContext time
     * to both EventTracker and RVPerformanceTracker.
     */
    private long startTime;
    /**
     * createdCount only ever grows. aliveCount grows at the end of a full onCreate and shrinks in
     * the onDestroy of those same instances.
     */
    private static AtomicInteger createdCount = new AtomicInteger(0);
    private static AtomicInteger aliveCount = new AtomicInteger(0);
    /**
     * Raised by requestDirectFinish and read right after super.onCreate, so a subclass must raise
     * it before calling super.onCreate for it to matter.
     */
    private boolean directFinish = false;
    /**
     * Records that this instance incremented aliveCount, so onDestroy decrements only for
     * instances that reached the end of onCreate and the count cannot drop below the number
     * actually added.
     */
    private boolean aliveCounted = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        NXUtils.doGlobalSetup();
        sAlreadyCreated = true;
        startTime = SystemClock.elapsedRealtime();
        // Closes the process-init trace and opens the UI-create trace; onCreate closes the
        // UI-create trace only on its full path.
        RVTraceUtils.asyncTraceEnd(RVTraceKey.RV_appPhase_processInit);
        RVTraceUtils.asyncTraceBegin(RVTraceKey.RV_appPhase_uICreate);
        super.attachBaseContext(newBase);
        // Proxy setup runs with newBase after the base context is attached; LiteBase calls
        // setupProxy again afterwards with a printer installed.
        RVInitializer.setupProxy(newBase);
    }

    private void cancelBizTimeout() {
        // The auth code defaults to an empty string, and an empty code cancels nothing. Reads the
        // helper's start bundle, so this must run only after the helper is set up.
        String nebulaAuthCode = BundleUtils.getString(mNebulaActivityHelper.getStartClientBundle().startParams, "nebulaAuthCodeKey", "");
        if (!TextUtils.isEmpty(nebulaAuthCode)) {
            H5BizProvider h5BizProvider = ((H5BizProvider) H5Utils.getProvider(H5BizProvider.class.getName()));
            if (null != h5BizProvider) {
                H5Log.d(TAG, "cancelBizTimeoutCheck key = " + nebulaAuthCode);
                h5BizProvider.cancelBizTimeoutCheck(nebulaAuthCode);
            }
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The class loader is set before any extras are read so Parcelable extras such as
        // StartClientBundle can be unparcelled with this class's loader.
        getIntent().setExtrasClassLoader(NebulaActivity.class.getClassLoader());
        LoggerFactory.getTraceLogger().debug(TAG, "NebulaActivity.onCreate begin with savedInstanceState: " + savedInstanceState);

        // Base setup runs first; a subclass that called requestDirectFinish beforehand is finished
        // right after it, without creating the helper or touching the counters.
        super.onCreate(savedInstanceState);
        if (directFinish) {
            LoggerFactory.getTraceLogger().warn(TAG, "NebulaActivity.onCreate need direct finish!!!");
            finish();
            return;
        }

        //in main process, finish if need restore.
        if (ProcessUtils.isMainProcess()) {
            // A true result means the restore handler decided this instance must not continue; the
            // handler may already have started another activity.
            if (handleRestoreInMainProc(savedInstanceState)) {
                LoggerFactory.getTraceLogger().error(TAG, "handleRestoreInMainProc!!! Just Finish!!!");
                finish();
                return;
            }
        }
        //in tiny process, finish if need restart.
        if (ProcessUtils.isTinyProcess()) {
            // Same contract in the tiny process: true means a restart was chosen and this instance
            // ends here.
            if (handleRestoreInLiteProc(savedInstanceState)) {
                LoggerFactory.getTraceLogger().error(TAG, "handleRestoreInLiteProc!!! Just Finish!!!");
                finish();
                return;
            }
        }

        PerfTestUtil.traceBeginSection("NebulaActivityHelper_onCreate");
        // Helper parameters must be read from the intent before adaptLargeScreenLayout and the
        // later start-param steps, all of which read the helper's StartClientBundle.
        mNebulaActivityHelper = new NebulaActivityHelper();
        mNebulaActivityHelper.setupParams(getIntent());
        setContentView(R.layout.layout_nebulax_main);
        //适配大屏
        adaptLargeScreenLayout();
        //自定义页面背景色
        NebulaUICustomProxy nebulaUICustomProxy = RVProxy.get(NebulaUICustomProxy.class);
        // A non-null color from the UI proxy is applied to both the root view and the fragment
        // container; a null color leaves the layout's backgrounds untouched.
        if (nebulaUICustomProxy != null) {
            View rootView = findViewById(R.id.nebulax_root_view);
            View contentView = findViewById(R.id.fragment_container);
            Integer color = nebulaUICustomProxy.getNebulaActivityBgColor();
            if (color != null) {
                if (rootView != null) {
                    rootView.setBackgroundColor(color);
                }
                if (contentView != null) {
                    contentView.setBackgroundColor(color);
                }
            }
        }
        // The helper's onCreate builds the App. When it yields none, onCreate stops here, leaving
        // the trace open and aliveCount untouched, so onDestroy will not decrement for this
        // instance.
        mNebulaActivityHelper.onCreate();
        if (mNebulaActivityHelper.getApp() == null) {
            RVLogger.w(TAG, "NebulaActivity.onCreate getApp == null, just return!");
            return;
        }

        // Subclass hook called with the App's start params before mApp receives its appId and
        // scene params; LiteBase uses it to call mApp.create.
        onPrepareApp(mNebulaActivityHelper.getApp().getStartParams());
        PerfTestUtil.traceEndSection("NebulaActivityHelper_onCreate");
        mApp.setAppId(mNebulaActivityHelper.getApp().getAppId());
        mApp.setSceneParams(mNebulaActivityHelper.getApp().getSceneParams());
        // Width, window flags, start animation and timeout cancel all read the helper's start
        // parameters, so they come after the App check above.
        adjustLaunchWidth();
        applyWindowFlags();
        applyStartAnimation();
        cancelBizTimeout();

        // Back-dates the attach-context stub to startTime, measured from attachBaseContext, rather
        // than to the current moment.
        RVProxy.get(EventTracker.class).stub(mNebulaActivityHelper.getApp(), "nbx_attachContext", startTime);
        RVTraceUtils.asyncTraceEnd(RVTraceKey.RV_appPhase_uICreate);
        RVTraceUtils.asyncTraceBegin(RVTraceKey.RV_appPhase_waitLoadApp);

        RVProxy.get(EventTracker.class).stub(mNebulaActivityHelper.getApp(), "nbx_activityCreated");
        RVProxy.get(RVPerformanceTracker.class).track(mNebulaActivityHelper.getApp(), getCurrentUri(), "attachContext", startTime);
        RVProxy.get(RVPerformanceTracker.class).track(mNebulaActivityHelper.getApp(), getCurrentUri(), "activityCreated");
        RVProxy.get(EventTracker.class).addAttr(mNebulaActivityHelper.getApp(), "ucPreloadStatus", String.valueOf(H5Flag.ucPreloadStatusLast));

        //处理隐藏导航条
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                RVLogger.d(TAG, "onSystemUiVisibilityChange " + visibility);
                // Re-applies navigation bar hiding on each system UI visibility change, because
                // the system can show the bar again while the window stays in landscape.
                hideNavigatorBarIfLandscape();
            }
        });

        // Both counters grow only here, at the end of a full onCreate; early returns above skip
        // them.
        createdCount.addAndGet(1);
        aliveCount.addAndGet(1);
        aliveCounted = true;
    }

    /**
     * Empty by default; subclasses override it to act on the App's start params during onCreate.
     */
    protected void onPrepareApp(Bundle startParams) {

    }

    /**
     * 当子类调用这个方法时，activity将不会做任何操作直接finish。
     */
    protected final void requestDirectFinish() {
        // Only effective when called before NebulaActivity.onCreate reaches its directFinish
        // check.
        directFinish = true;
    }

    /**
     * Returns true when the main-process activity must finish. Order: a startPage start scene
     * continues; once the delegate has started and the flag below is false it continues; inside
     * mode, a disabled restore config or a scan-originated restore finish; otherwise it relaunches
     * via NebulaRestoreActivity or opens the home page, then finishes.
     */
    private boolean handleRestoreInMainProc(@Nullable Bundle savedInstanceState) {
        Parcelable startBundle = BundleUtils.getParcelable(getIntent().getExtras(), "ariverStartBundle");
        // True only when the intent has no start bundle and the main-process config flag,
        // defaulting to true, holds.
        boolean fixIntentInMain = null == startBundle && RVProxy.get(RVConfigService.class).getConfigBoolean("h5_fixIntentInMain", true);
        LoggerFactory.getTraceLogger().debug(TAG, "NebulaActivity.onCreate handleRestoreInMainProc needFixInMain: " + fixIntentInMain);

        // A start bundle whose startScene is startPage always proceeds normally, ahead of every
        // other rule.
        if (startBundle instanceof StartClientBundle) {
            Bundle startParams = ((StartClientBundle) startBundle).startParams;
            //if start from startPage proxy, just return not finish.
            if ("startPage".equals(BundleUtils.getString(startParams, "startScene"))) {
                return false;
            }
        }
        // Example: delegate already started and the intent carries a start bundle, so the flag is
        // false and creation proceeds. If the delegate has not started, the restore rules below
        // run even when a start bundle is present.
        if (H5ApplicationDelegate.sHasStarted && !fixIntentInMain) {
            return false;
        }

        // Inside mode finishes without relaunching anything.
        if (InsideUtils.isInside()) {
            return true;
        }
        // Config default true; when false the activity finishes without relaunching or opening the
        // home page.
        boolean canRestore = RVProxy.get(RVConfigService.class).getConfigBoolean("h5_canRestoreInMainProc", true);
        if (!canRestore) {
            RVLogger.d(TAG, "canRestore false! just finish!");
            return true;
        }
        String restoreAppId = BundleUtils.getString(savedInstanceState, "RESTORE_APPID");
        Bundle restoreParam = null;
        // A saved bundle that fails to unparcel is logged instead of crashing onCreate;
        // restoreParam stays null if the read or cast fails, and keeps its value if only the
        // unparcel step throws.
        try {
            restoreParam = (Bundle) BundleUtils.getParcelable(savedInstanceState, "RESTORE_PARAMS");
            BundleUtils.tryUnparcel(restoreParam);
        } catch (Throwable t) {
            RVLogger.e(TAG, "tryUnParcel exception!", t);
        }
        LoggerFactory.getTraceLogger().debug(TAG, "NebulaActivity.onCreate handleRestoreInMainProc get restoreAppId: " + restoreAppId
                + ", restoreParam: " + restoreParam);

        String sceneId = BundleUtils.getString(restoreParam, "ap_framework_sceneId");
        String bizScenario = BundleUtils.getString(restoreParam, "bizScenario");
        /***
         * 如果是扫码打开的restore，忽略restore
         */
        if ("10000007".equals(sceneId)||"scanApp".equals(bizScenario)) {
            RVLogger.d(TAG, "restore from scan, just finish!");
            return true;
        }

        // Relaunch needs both the saved appId and the saved params; lacking either, the user lands
        // on the home page instead.
        if (!TextUtils.isEmpty(restoreAppId) && restoreParam != null) {
            // NebulaRestoreActivity receives the current lpid, the app id and the saved start
            // params to perform the relaunch.
            Intent intent = new Intent(this, NebulaRestoreActivity.class);
            intent.putExtra("restoreLpid", Util.getLpid());
            intent.putExtra("appId", restoreAppId);
            intent.putExtra("startParams", restoreParam);
            startActivity(intent);
        } else {
            openHomePage();
        }
        finish();
        return true;
    }

    /**
     * Returns true when the lite-process activity must end and, given an app id, relaunch via
     * NebulaRestoreActivity. Case 1 is an intent without a start bundle; case 2 is a launch from
     * the recent-tasks history. Any other intent returns false and creation continues.
     */
    private boolean handleRestoreInLiteProc(@Nullable Bundle savedInstanceState) {
        Bundle restoreParam = null;
        try {
            restoreParam = (Bundle) BundleUtils.getParcelable(savedInstanceState, "RESTORE_PARAMS");
            BundleUtils.tryUnparcel(restoreParam);
        } catch (Throwable t) {
            RVLogger.e(TAG, "tryUnParcel exception!", t);
        }

        boolean needRestart = false;
        String restoreAppId = null;
        StartClientBundle startBundle = (StartClientBundle) BundleUtils.getParcelable(getIntent().getExtras(), "ariverStartBundle");
        if (null == startBundle) {
            //case1: no start bundle in intent, restore from savedInstanceState.
            String savedRestoreId = BundleUtils.getString(savedInstanceState, "RESTORE_APPID");
            // Example: saved RESTORE_APPID missing or empty, so the id falls back to the intent's
            // appId extra.
            restoreAppId = TextUtils.isEmpty(savedRestoreId) ? getIntent().getStringExtra("appId") : savedRestoreId;
            needRestart = true;
            RVLogger.d(TAG, "NebulaActivity.onCreate handleRestoreInLiteProc case1 " + restoreAppId + ", restoreParams: "
                    + restoreParam);
        } else {
            //case2: launched from history.
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
                // In the history case the app id always comes from the intent, not from the saved
                // state.
                restoreAppId = getIntent().getStringExtra("appId");
                if (restoreParam == null) {
                    try {
                        // Falls back to nxOriginStartupParams in the start bundle's scene params,
                        // the same key onSaveInstanceState reads for RESTORE_PARAMS.
                        restoreParam = (Bundle) BundleUtils.getParcelable(startBundle.sceneParams,
                                "nxOriginStartupParams");
                        BundleUtils.tryUnparcel(restoreParam);
                    } catch (Throwable t) {
                        RVLogger.e(TAG, "tryUnParcel exception!", t);
                    }
                }
                RVLogger.d(TAG, "NebulaActivity.onCreate handleRestoreInLiteProc case2 " + restoreAppId + ", restoreParams: "
                        + restoreParam);
                needRestart = true;
            }
        }

        if (needRestart) {
            RVLogger.d(TAG, "NebulaActivity.onCreate just do restart!!! " + getIntent());
            // With no app id nothing is relaunched, yet true is still returned, so the activity
            // simply ends.
            if (!TextUtils.isEmpty(restoreAppId)) {
                Intent intent = new Intent(this, NebulaRestoreActivity.class);
                intent.putExtra("restoreLpid", Util.getLpid());
                intent.putExtra("appId", restoreAppId);
                intent.putExtra("startParams", restoreParam);
                startActivity(intent);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        // Does not call super, so no framework view state is restored here; restoring is handled
        // in onCreate by the two handleRestore methods.
        RVLogger.d(TAG, "NebulaActivity.onRestoreInstanceState " + this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Does not call super, so outState holds only the keys written below, which the restore
        // handlers and Main.onCreate read back.
        RVLogger.d(TAG, "NebulaActivity.onSaveInstanceState " + this);

        // Nothing is saved when the helper or its App is absent, so a later restore sees no
        // RESTORE_APPID.
        App app = mNebulaActivityHelper != null && mNebulaActivityHelper.getApp() != null ? mNebulaActivityHelper.getApp() : null;

        if (app != null) {
            outState.putString("RESTORE_APPID", app.getAppId());
            // The saved params are the nxOriginStartupParams from scene params; isInside is
            // written only when those params exist.
            Bundle params = (Bundle) BundleUtils.getParcelable(app.getSceneParams(), "nxOriginStartupParams");
            if (params != null) {
                outState.putParcelable("RESTORE_PARAMS", params);
                if (InsideUtils.isInside()) {
                    outState.putBoolean("isInside", true);
                }
            }
        }
        RVLogger.d(TAG, "NebulaActivity.onSaveInstanceState done put outState: " + outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        RVLogger.d(TAG, "NebulaActivity.onNewIntent " + this);
        super.onNewIntent(intent);
        // A null intent is ignored entirely, skipping both the helper and the lite restart hook.
        if (intent == null) {
            return;
        }
        if (mNebulaActivityHelper != null) {
            mNebulaActivityHelper.onNewIntent(intent);
        } else {
            RVLogger.w(TAG, "NebulaActivity.onNewIntent but NebulaActivityHelper null!!!");
        }
        // Runs even when the helper is null, so lite restart handling does not depend on onCreate
        // having completed.
        LiteNebulaXCompat.onAppRestart(intent);
    }

    @Override
    protected void onResume() {
        RVLogger.d(TAG, "NebulaActivity.onResume " + this);
        super.onResume();
        if (mNebulaActivityHelper != null) {
            mNebulaActivityHelper.onResume();
        } else {
            RVLogger.w(TAG, "NebulaActivity.onResume but NebulaActivityHelper null!!!");
        }
    }

    @Override
    protected void onPause() {
        RVLogger.d(TAG, "NebulaActivity.onPause " + this);
        super.onPause();

        //发送LaunchFinish
        if (createdCount.get() == 1) {
            EventTrigger.getInstance(this).event("clientLaunchFinish", null);
        }

        if (mNebulaActivityHelper != null) {
            mNebulaActivityHelper.onPause();
        } else {
            RVLogger.w(TAG, "NebulaActivity.onPause but NebulaActivityHelper null!!!");
        }
    }

    @Override
    protected void onStop() {
        RVLogger.d(TAG, "NebulaActivity.onStop " + this);
        super.onStop();
        if (mNebulaActivityHelper != null) {
            mNebulaActivityHelper.onStop();
        } else {
            RVLogger.w(TAG, "NebulaActivity.onStop but NebulaActivityHelper null!!!");
        }
    }

    @Override
    protected void onDestroy() {
        RVLogger.d(TAG, "NebulaActivity.onDestroy " + this);
        // Helper teardown runs before super.onDestroy, while the activity is still usable.
        if (mNebulaActivityHelper != null) {
            mNebulaActivityHelper.onDestroy();
        } else {
            RVLogger.w(TAG, "NebulaActivity.onDestroy but NebulaActivityHelper null!!!");
        }

        // Short-circuit order matters: the decrement happens only for counted instances, and the
        // last-activity callback fires only when the count reaches zero in quinoxless mode.
        if (aliveCounted && aliveCount.decrementAndGet() == 0 && QuinoxlessFramework.isQuinoxlessMode()) {
            NebulaUserLeaveHintReceiver.onLastActivityDestroyed();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mNebulaActivityHelper != null) {
            // Only the first back event (repeat count 0) is swallowed when finishing is blocked,
            // for example while the splash view is loading and declines the back press; repeated
            // back events go to the helper.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && !canActivityFinish()) {
                return true;
            }
            return mNebulaActivityHelper.onKeyDown(keyCode, event);
        } else {
            // Without a helper, key handling falls back to the framework.
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        RVLogger.d(TAG, "NebulaActivity.onUserLeaveHint " + this);
        super.onUserLeaveHint();
        if (mNebulaActivityHelper != null) {
            mNebulaActivityHelper.onUserLeaveHint();
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (mNebulaActivityHelper != null) {
            mNebulaActivityHelper.onUserInteraction();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mNebulaActivityHelper != null) {
            mNebulaActivityHelper.onActivityResult(requestCode, resultCode, data);
        } else {
            RVLogger.w(TAG, "NebulaActivity.onActivityResult but NebulaActivityHelper null!!!");
        }
    }

    @Override
    public void finishAndRemoveTask() {
        // The framework call comes first, then the helper is told; unlike finish this path is not
        // gated by canActivityFinish.
        super.finishAndRemoveTask();
        if (mNebulaActivityHelper != null) {
            mNebulaActivityHelper.finishAndRemoveTask();
        } else {
            RVLogger.w(TAG, "NebulaActivity.finishAndRemoveTask but NebulaActivityHelper null!!!");
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void finish() {
        // When canActivityFinish is false the call is silently ignored. With a null helper it
        // always proceeds, which is why the early finish calls in onCreate, made before the helper
        // exists, take effect.
        if (canActivityFinish()) {
            super.finish();
            if (mNebulaActivityHelper != null) {
                mNebulaActivityHelper.finish();
            } else {
                RVLogger.w(TAG, "NebulaActivity.finish but NebulaActivityHelper null!!!");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RVLogger.d(TAG, "onRequestPermissionsResult requestCode:" + requestCode + " permissions:" + Arrays.toString(permissions) + " grantResult: " + Arrays.toString(grantResults));
        if (mNebulaActivityHelper != null) {
            mNebulaActivityHelper.onRequestPermissionResult(requestCode, permissions, grantResults);
        } else {
            RVLogger.w(TAG, "NebulaActivity.onRequestPermissionResult but NebulaActivityHelper null!!!");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-hiding on focus gain covers the bar reappearing after dialogs or app switches while
        // in landscape.
        hideNavigatorBarIfLandscape();
    }

    private void hideNavigatorBarIfLandscape() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // Requires API 21 or higher and an orientation reported as exactly "landscape"; portrait
        // or unknown orientations leave the bar alone.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP
                && "landscape".equals(H5DeviceHelper.getOrientation(this))) {
            RVLogger.d(TAG, "hide navigator bar !");
            ViewUtils.hideNavigatorBar(window);
        }
    }

    /**
     * Returns null when the helper, its App or the active page is missing; onCreate passes this as
     * the page key to the performance tracker.
     */
    public String getCurrentUri() {
        if (null != mNebulaActivityHelper) {
            App app = mNebulaActivityHelper.getApp();
            if (null != app && null != app.getActivePage()) {
                return app.getActivePage().getPageURI();
            }
        } else {
            RVLogger.w(TAG, "NebulaActivity.getCurrentUri but NebulaActivityHelper null!!!");
        }
        return null;
    }

    private void applyStartAnimation() {
        // Only the exact value noAnimation suppresses the transition; any other or missing value
        // keeps the default animation.
        if ("noAnimation".equals(BundleUtils.getString(mNebulaActivityHelper.getStartClientBundle().startParams, "startAnimation"))) {
            overridePendingTransition(0, 0);
        }
    }

    private void applyWindowFlags() {
        Bundle params = mNebulaActivityHelper.getStartClientBundle().startParams;

        // The fullscreen start param defaults to false.
        if (BundleUtils.getBoolean(params, "fullscreen", false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Any case of YES for paladinMode hides the status bar, and on KitKat and later the
        // navigation bar in sticky immersive mode.
        if ("YES".equalsIgnoreCase(BundleUtils.getString(params, "paladinMode"))) {
            //hide status bar
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //hide home/back button
            View decorView = getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                decorView.setSystemUiVisibility(8);
            }
        }
    }

    /**
     * 在某些大屏设备上，h5应该减少在水平方向上显示的内容，使得内容以类似于手机显示的效果居中显示
     * 只适用于h5_adaptLargeScreenConfig中buildModel指定的设备
     */
    private void adaptLargeScreenLayout() {
        // Default config lists two device models with needMarginRatio 9 and layoutRatio 8; both
        // ratios are in tenths of the display width.
        String adaptLargeScreenConfig = RVProxy.get(RVConfigService.class).getConfigWithProcessCache("h5_adaptLargeScreenConfig", "{\"buildModel\":[\"TAH-AN00m\",\"TAH-AN00\"],\"needMarginRatio\":9,\"layoutRatio\":8}");
        if (TextUtils.isEmpty(adaptLargeScreenConfig)) {
            return;
        }

        JSONObject config = JSONUtils.parseObject(adaptLargeScreenConfig);
        if (config == null || config.isEmpty()) {
            return;
        }
        JSONArray buildModelArray = JSONUtils.getJSONArray(config, "buildModel", null);
        int needMarginRatio = JSONUtils.getInt(config, "needMarginRatio");
        int layoutRatio = JSONUtils.getInt(config, "layoutRatio");

        // A missing model list or a zero ratio turns adaptation off, since the ratios would
        // otherwise divide or scale to nothing.
        if (buildModelArray == null || needMarginRatio == 0 || layoutRatio == 0) {
            RVLogger.d(TAG, "can't adjust layout because of config!");
            return;
        }

        // The device model must be non-empty and appear in the buildModel list.
        if (TextUtils.isEmpty(com.alibaba.wireless.security.aopsdk.replace.android.os.Build.getMODEL()) ||
                !buildModelArray.contains(com.alibaba.wireless.security.aopsdk.replace.android.os.Build.getMODEL())) {
            RVLogger.d(TAG, "can't adjust layout because of devices list!");
            return;
        }

        // The enableAdaptLargeScreen start param defaults to yes, and only a case-insensitive no
        // opts out. This reads the helper, so it must run after setupParams.
        if ("no".equalsIgnoreCase(BundleUtils.getString(mNebulaActivityHelper.getStartClientBundle().startParams,
                "enableAdaptLargeScreen", "yes"))) {
            RVLogger.d(TAG, "can't adjust layout because of enableAdaptLargeScreen!");
            return;
        }

        Display display = getWindowManager().getDefaultDisplay();
        View view = findViewById(R.id.nebulax_root_view);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // screenWidth comes from the real display metrics and displayWidth from the display size,
        // both read through wrapper calls.
        if (display != null && view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            com.alibaba.wireless.security.aopsdk.replace.android.view.Display.getRealMetrics(display, displayMetrics);
            int screenWidth = com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getwidthPixels(displayMetrics);
            Point screenSize = new Point();
            com.alibaba.wireless.security.aopsdk.replace.android.view.Display.getSize(display, screenSize);
            int displayWidth = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(screenSize);
            // Only SCREENLAYOUT_SIZE_LARGE counts; any other size class, XLARGE included, takes
            // the full-width branch.
            int screenSizeType = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
            //是大平板
            boolean isLargeScreen = (screenSizeType == Configuration.SCREENLAYOUT_SIZE_LARGE);
            //大屏设备上，需要修改rootView的width
            if (isLargeScreen && displayWidth * 10 / screenWidth >= needMarginRatio) {
                RVLogger.d(TAG, "resize layout for large size screen");
                FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(displayWidth * layoutRatio / 10, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParam.gravity = Gravity.CENTER_HORIZONTAL;
                view.setLayoutParams(layoutParam);
            } else {
                RVLogger.d(TAG, "resize layout for small size screen");
                // Resetting to match parent undoes an earlier narrowing when a configuration
                // change no longer qualifies.
                FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParam.gravity = Gravity.CENTER_HORIZONTAL;
                view.setLayoutParams(layoutParam);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RVLogger.d(TAG, "NebulaActivity.onConfigurationChanged " + newConfig);
        if (mNebulaActivityHelper != null) {
            mNebulaActivityHelper.onConfigurationChanged(newConfig);
        }
        // Resources are updated before the layout is re-adapted, so adaptLargeScreenLayout reads
        // the new screenLayout size.
        getResources().updateConfiguration(newConfig, getResources().getDisplayMetrics());
        adaptLargeScreenLayout();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Broadcasts the new configuration in-process under this action with a config extra, for
        // local listeners.
        Intent intent = new Intent("android.intent.action.CONFIGURATION_CHANGED_NEBULA");
        intent.putExtra("config", newConfig);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * True when there is no helper, no App, the App has exited, the App is not an AppNode, or its
     * splash view is absent or not loading. While the splash is loading, the answer comes from the
     * splash view's backPressed.
     */
    private boolean canActivityFinish() {
        if (null != mNebulaActivityHelper) {
            App app = mNebulaActivityHelper.getApp();
            if (app == null || app.isExited()) {
                return true;
            }

            if (app instanceof AppNode) {
                if (((AppNode) app).getSplashView() != null && ((AppNode) app).getSplashView().getStatus() == SplashView.Status.LOADING) {
                    RVLogger.d(TAG, "user want close loading page, but we show retain dialog");
                    return ((AppNode) app).getSplashView().backPressed();
                }
            }
        } else {
            RVLogger.w(TAG, "NebulaActivity.isCanActivityFinish but NebulaActivityHelper null!!!");
        }
        return true;
    }

    /**
     * Static and independent of activity state: starts the home app through the micro application
     * context with an actionType extra.
     */
    private static void openHomePage() {
        LoggerFactory.getTraceLogger().debug(TAG, "openAlipayHomePage");
        Bundle mBundle = new Bundle();
        mBundle.putString("actionType", "20000002");
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().startApp(null, "20000001", mBundle);
    }

    /**
     * 按启动宽度缩放容器宽度，750 为满屏宽度。
     */
    private void adjustLaunchWidth() {
        // launchWidth is on a 750-unit scale where 750 is the full screen width.
        int launchWidth;
        if (ClientEnvUtils.isAppInside()) {
            // App-inside mode reads __arome_launch_width from the start params, defaulting to 750;
            // values outside 1..749 are not clamped but simply leave the layout unchanged below.
            launchWidth = BundleUtils.getInt(mNebulaActivityHelper.getApp().getStartParams(), "__arome_launch_width", 750);
        } else if (InsideUtils.isInside()) {
            InsideLandscapeProxy landscapeProxy = RVProxy.get(InsideLandscapeProxy.class);
            // In inside mode a missing landscape proxy returns early, which also skips the status
            // bar step at the end.
            if (landscapeProxy == null) {
                return;
            }
            launchWidth = landscapeProxy.getContentWidth(mNebulaActivityHelper.getApp());
            // Non-positive or over-750 widths from the proxy are clamped to the full width.
            if (launchWidth <= 0 || launchWidth > 750) {
                launchWidth = 750;
            }
        } else {
            launchWidth = 750;
        }
        // Example: a 1080 px screen and launchWidth 600 give 1080/750*600 = 864 px for the wrapper
        // view; launchWidth 750 leaves the layout untouched.
        if (launchWidth < 750 && launchWidth > 0) {
            RelativeLayout wrapperView = (RelativeLayout) findViewById(R.id.nebulax_wrapper_view);
            ViewGroup.LayoutParams layoutParams = wrapperView.getLayoutParams();
            layoutParams.width = (int) (H5DimensionUtil.getScreenWidth(this) / 750.0F * launchWidth);
            wrapperView.setLayoutParams(layoutParams);
            RVLogger.d(TAG, "launchWidth: " + launchWidth + ", screen: " + H5DimensionUtil.getScreenWidth(this)
                    + ", final width: " + layoutParams.width);
        }
        // The status bar is made transparent only when the environment exists and reports the
        // hardware type compared here.
        if (AppInsideEnvironments.getInstance() != null && AppInsideEnvironments.getInstance().hardwareType == 1001) {
            StatusBarUtils.transStatusBar(this);
        }
    }

    /**
     * Helper bound to this activity: it adds login-session handling on resume and destroy, builds
     * a NebulaAppContext, handles a missing start bundle in the main process, and drops lite
     * move-task intents.
     */
    private class NebulaActivityHelper extends ActivityHelper {
        public NebulaActivityHelper() {
            super(NebulaActivity.this);
        }

        /**
         * Owned by the helper; released on each resume before a new one may start, and on destroy,
         * so at most one session is held at a time.
         */
        private InsideLoginSession loginSession;

        @Override
        public void onResume() {
            super.onResume();
            // Any session from a previous resume is released first so sessions never stack across
            // resumes.
            if (loginSession != null) {
                loginSession.release();
                loginSession = null;
            }

            //AppInside 环境下根据登录状态处理
            if (ClientEnvUtils.isAppInside()) {
                AppInsideEnvironments env = AppInsideEnvironments.getInstance();
                if (env != null) {
                    InsideLoginHelper.getInstance();
                    boolean isLogin = InsideLoginHelper.isLogin();
                    RVLogger.d(TAG, "isLogin= " + isLogin + "，env.loginMode= " + env.loginMode);
                    // A session starts only when loginMode is positive and the user is logged in;
                    // isLogin is queried again here after being logged above.
                    if (env.loginMode > 0) {
                        InsideLoginHelper.getInstance();
                        if (InsideLoginHelper.isLogin()) {
                            loginSession = new InsideLoginSession();
                            loginSession.start(NebulaActivity.this);
                        }
                    }
                }
            }
        }

        @Override
        public void onDestroy() {
            if (loginSession != null) {
                loginSession.release();
                loginSession = null;
            }
            super.onDestroy();
        }

        @Override
        public boolean handleStartClientBundleNull() {
            // Returns true, after opening the home page and finishing, only in the main process
            // before the application delegate has started; otherwise false leaves the
            // missing-bundle case to the base helper.
            if (ProcessUtils.isMainProcess() && !H5ApplicationDelegate.sHasStarted) {
                openHomePage();
                finish();
                return true;
            }
            return false;
        }

        @Override
        protected AppContext createAppContext(App app, FragmentActivity activity) {
            // The cast requires the App to be an AppNode.
            return new NebulaAppContext((AppNode) app, NebulaActivity.this);
        }

        @Override
        public void onNewIntent(Intent intent) {
            // Intents flagged IS_LITE_MOVE_TASK stop here and never reach the base helper; the
            // activity's onNewIntent still passes them to the lite restart hook.
            if (intent.getBooleanExtra("IS_LITE_MOVE_TASK", false)) {
                return;
            }
            super.onNewIntent(intent);
        }
    }

    /**
     * Activity base for lite processes: attachBaseContext adds proxy logging and starts the lite
     * pipeline, and onCreate adopts a pending IPC intent, sets up the lite environment and
     * initializes the runtime before the common onCreate.
     */
    public static class LiteBase extends NebulaActivity {
        /**
         * Static hand-off shared across all lite instances: the next LiteBase onCreate adopts it
         * as its intent and clears it, so each handed-off intent is used once.
         */
        public static Intent sIpcIntent = null;

        @Override
        protected void attachBaseContext(Context newBase) {
            LoggerFactory.getTraceLogger().debug(TAG, "NebulaActivity.attachBaseContext");
            // The parent does global setup, tracing and a first setupProxy; setupProxy then runs
            // again here with the printer installed so its messages reach the trace logger.
            super.attachBaseContext(newBase);

            PerfTestUtil.traceBeginSection("NebulaActivityHelper_attachBaseContext_setupProxy");
            RVInitializer.setPrinter(new RVProxy.Printer() {
                @Override
                public void print(String msg) {
                    LoggerFactory.getTraceLogger().debug("Ariver:RVInitializer", msg);
                }
            });
            RVInitializer.setupProxy(newBase);
            PerfTestUtil.traceEndSection("NebulaActivityHelper_attachBaseContext_setupProxy");

            // The pipeline runs on the lite async handler rather than during attach;
            // LauncherApplicationAgent.getInstance is called first inside that task.
            LiteProcessClientManager.getAsyncHandler().post(new Runnable() {
                @Override
                public void run() {
                    LauncherApplicationAgent.getInstance();
                    LiteProcessPipeline.litePipelineRun(LiteBase.this);
                }
            });
        }

        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            LoggerFactory.getTraceLogger().debug(TAG, "NebulaActivity.onCreate in lite " + this);
            //handle post ipc intents. use it to fix content.
            if (sIpcIntent != null) {
                LoggerFactory.getTraceLogger().debug(TAG, "NebulaActivity.onCreate use ipc intent: " + sIpcIntent);
                // Timestamps default to 0 when absent. A mismatch is only logged and reported; the
                // IPC intent replaces the original either way.
                long origin = getIntent().getLongExtra("EXTRA_INTENT_TIME_STAMP", 0);
                long ipcTs = sIpcIntent.getLongExtra("EXTRA_INTENT_TIME_STAMP", 0);
                if (ipcTs != origin) {
                    LoggerFactory.getTraceLogger().debug(TAG, "NebulaActivity.onCreate intent mismatch! ipcTs: "
                            + ipcTs + " originTs: " + origin);
                    H5LogUtil.logNebulaTech(H5LogData.seedId("h5_nebulaActivityIntentMismatch"));
                }
                setIntent(sIpcIntent);
                sIpcIntent = null;
            }
            //没有intent或者带IS_LITE_MOVE_TASK进来的，直接finish
            Intent intent = getIntent();
            // A missing intent or an IS_LITE_MOVE_TASK intent requests direct finish before the
            // common onCreate, which then finishes right after its own base setup; lite setup is
            // skipped.
            if (intent == null || intent.getBooleanExtra("IS_LITE_MOVE_TASK", false)) {
                LoggerFactory.getTraceLogger().error(TAG, "UNEXPECTED onCreate!!! Just Finish!!!");
                requestDirectFinish();
                super.onCreate(savedInstanceState);
                return;
            }

            NebulaXCompat.isCurrentNebulaX = true;
            PerfTestUtil.traceBeginSection("NebulaActivityHelper_onCreate_setUpInLite");
            CrashBridge.addCrashHeadInfo("nebulax", "yes");
            // Lite params and RVInitializer.init must run before the common onCreate, which
            // creates the helper and the App using that environment.
            setupLiteParams(getIntent());
            PerfTestUtil.traceEndSection("NebulaActivityHelper_onCreate_setUpInLite");

            PerfTestUtil.traceBeginSection("NebulaActivityHelper_onCreate_RVInitializer");
            RVInitializer.init(this);
            PerfTestUtil.traceEndSection("NebulaActivityHelper_onCreate_RVInitializer");

            super.onCreate(savedInstanceState);
            // The common onCreate may have finished the activity on a restore path, so the
            // lite-only steps below are skipped in that case.
            if (isFinishing()) {
                RVLogger.d(TAG, "NebulaActivity.onCreate already finished by super.onCreate ");
                return;
            }
            LiteNebulaXCompat.initInLite(this, mNebulaActivityHelper.getApp(), getIntent());

            NXResourceLegacyUtils.replaceH5AppProvider();

            LiteProcessClientManager.getAsyncHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The flag comes from the App's scene params, default false, and is read on
                    // the async thread before waiting for the lite process client.
                    boolean isProcessNotReady = BundleUtils.getBoolean(
                            mNebulaActivityHelper.getApp().getSceneParams(), "processNotReady", false);
                    RVLogger.d(TAG, "launch with processNotReady: " + isProcessNotReady);
                    // Blocks only the async handler thread until the lite client is ready, then
                    // stubs nbx_IPCReady with the processNotReady attribute.
                    LiteProcessClientManager.waitIfNeeded();
                    RVProxy.get(EventTracker.class).stub(mNebulaActivityHelper.getApp(), "nbx_IPCReady")
                            .putAttr(EventAttr.key_launchWithProcessNotReady, Boolean.toString(isProcessNotReady));
                }
            });
            RVLogger.d(TAG, "NebulaActivity.onCreate done " + mNebulaActivityHelper.getApp().getAppId());
        }

        @Override
        protected final void onPrepareApp(Bundle startParams) {
            super.onPrepareApp(startParams);
            mApp.create(startParams);
        }

        @Override
        protected void onStop() {
            super.onStop();
            // Config default true. The flush runs on the IO executor: the applog log, then the
            // per-app log named TinyAppBiz- plus the app id, its upload, and a gotoBackground
            // client event.
            if (RVProxy.get(RVConfigService.class).getConfigBoolean("ta_flushLogOnLiteStop", true)) {
                ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
                    @Override
                    public void run() {
                        LoggerFactory.getLogContext().flush("applog", true);
                        String wuaId = "TinyAppBiz-" + mApp.getAppId();
                        LoggerFactory.getLogContext().flush(wuaId, true);
                        LoggerFactory.getLogContext().uploadAfterSync(wuaId);
                        LoggerFactory.getLogContext().notifyClientEvent("gotoBackground", null);
                    }
                });
            }
        }

        /**
         * Sets up the lite process environment from the start intent.
         */
        private void setupLiteParams(Intent intent) {
            // A null intent skips all lite environment setup.
            if (intent == null) {
                return;
            }

            // The context is handed to the lite Util first, then the H5Service lookup initializes
            // that service before anything reads the app id.
            Util.setContext(this);
            //init H5Service
            H5Utils.findServiceByInterface(H5Service.class.getName());
            String appId = intent.getStringExtra("app_id");
            LoggerFactory.getTraceLogger().debug("NebulaX.AriverInt:NebulaActivity", "start " + this + " in appId: " + appId);

            // The NXShadow engine and the app description are registered only when the intent
            // carries an app_id.
            if (!TextUtils.isEmpty(appId)) {
                //register app description with the NXShadow engine
                ApplicationDescription appDesc = new ApplicationDescription();
                appDesc.setAppId(appId);
                appDesc.setEngineType("NXShadow");
                LauncherApplicationAgent.getInstance().getMicroApplicationContext().registerApplicationEngine("NXShadow",
                        new IApplicationEngine() {

                            @Override
                            public MicroApplication createApplication() {
                                return new NXShadowApplication();
                            }
                        });
                LauncherApplicationAgent.getInstance().getMicroApplicationContext().addDescription(appDesc);
            }

            Bundle configValeus = intent.getBundleExtra("nxConfigValues");
            if (configValeus != null) {
                // Every key in FastConfigList.KEY_SET is copied into the config cache; keys absent
                // from the bundle are stored as empty strings.
                for (String key : FastConfigList.KEY_SET) {
                    String value = configValeus.getString(key, "");
                    RVLogger.debug(TAG, "put fastCfg key " + key + ' ' + value);
                    RVProxy.get(RVConfigService.class).putConfigCache(key, value);
                }
            }

            Nebula.getService().getBugMeManager().setUp();

            // Registers MpaasRemoteRpcServiceImpl as the RpcService in this process.
            LauncherApplicationAgent.getInstance().getMicroApplicationContext().registerService(RpcService.class.getName(),
                    new MpaasRemoteRpcServiceImpl());
        }

        @Override
        protected void onUserLeaveHint() {
            super.onUserLeaveHint();
            LiteNebulaXCompat.onUserLeaveHint();
        }

        @Override
        protected void onDestroy() {
            // Captured before super.onDestroy, so the value reflects the task state when
            // destruction began.
            boolean isTaskRoot = isTaskRoot();
            super.onDestroy();
            if (isTaskRoot) {
                // Only the task's root activity runs this: it brackets H5 log upload and a stop
                // request with task control start and end, scheduling stopSelfInClient on the main
                // thread after 500 ms.
                TaskControlManager.getInstance().start();
                if (Nebula.getH5LogHandler() != null) {
                    Nebula.getH5LogHandler().upload();
                }
                ExecutorUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        RVLogger.d(TAG, "NebulaActivity.onDestroy schedule stopSelf! " + LiteBase.this.getClass().getName());
                        LiteProcessApi.stopSelfInClient();
                    }
                }, 500);
                TaskControlManager.getInstance().end();
            }
        }
    }

    /**
     * Main-process entry activity; on an inside-mode restore it runs the common onCreate and then
     * finishes, skipping RVInitializer.init.
     */
    public static class Main extends NebulaActivity {
        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            // isInside is written to saved state by onSaveInstanceState only when restore params
            // existed in inside mode.
            if (BundleUtils.getBoolean(savedInstanceState, "isInside", false) && isRestore()) {
                super.onCreate(savedInstanceState);
                finish();
            } else {
                RVInitializer.init(this);
                super.onCreate(savedInstanceState);
            }
        }
    }

    /**
     * App-inside entry activity; the runtime is initialized before the common onCreate creates the
     * helper.
     */
    public static class AppInsideMain extends NebulaActivity {
        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            RVInitializer.init(this);
            super.onCreate(savedInstanceState);
        }
    }

    /**
     * Empty subclasses of LiteBase; ACTIVITY_CLASSES maps keys 1 to 5 to these five classes.
     */
    public static class Lite1 extends LiteBase {
    }

    public static class Lite2 extends LiteBase {
    }

    public static class Lite3 extends LiteBase {
    }

    public static class Lite4 extends LiteBase {
    }

    public static class Lite5 extends LiteBase {
    }
}
