/*
 * Chooses which Activity class hosts a mini app start, launches it in the main process or in a
 * lite process, and supplies the prepare controller that runs before a start. startClient reads
 * the StartClientBundle from the intent and aborts with null when the owning micro application is
 * gone or its start token no longer matches. It then adjusts the fullscreen and transparent flags
 * and takes one of three routes: lite step 3, a lite process picked by needUseLiteProcess, or the
 * main process with preStartForMainProcess run in the background. Finally it attaches the
 * animation, notifies the static StartCallback and starts the activity over IPC or directly.
 * createPrepareController uses needIntercept to return either a MainPrepareController with the
 * fixed interceptor list or null, after settling the app type.
 */
package com.alipay.mobile.nebulax.integration.mpaas.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import android.support.v4.app.Fragment;

import com.alibaba.ariver.app.api.ParamUtils;
import com.alibaba.ariver.app.api.activity.ActivityAnimBean;
import com.alibaba.ariver.app.api.activity.StartAction;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.app.ipc.ClientMsgReceiver;
import com.alibaba.ariver.app.ipc.IpcServerUtils;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.integration.proxy.RVClientStarter;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;
import com.alibaba.ariver.resource.api.prepare.StepInterceptor;
import com.alibaba.ariver.resource.parser.PackageParseUtils;
import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.utils.ClientEnvUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.framework.app.monitor.NebulaUtil;
import com.alipay.mobile.framework.app.stack.AppExtInfo;
import com.alipay.mobile.h5container.service.H5EventHandlerService;
import com.alipay.mobile.liteprocess.LiteNebulaXCompat;
import com.alipay.mobile.liteprocess.LiteProcess;
import com.alipay.mobile.liteprocess.LiteProcessActivity;
import com.alipay.mobile.liteprocess.Util;
import com.alipay.mobile.nebula.appcenter.util.H5AppUtil;
import com.alipay.mobile.nebula.performance.PerfTestUtil;
import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.provider.H5ConfigProvider;
import com.alipay.mobile.nebula.provider.H5InsideCustomProvider;
import com.alipay.mobile.nebula.util.H5DomainUtil;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.util.InsideUtils;
import com.alipay.mobile.nebulacore.Nebula;
import com.alipay.mobile.nebulacore.api.UCInitPolicy;
import com.alipay.mobile.nebulax.integration.base.config.FastConfigList;
import com.alipay.mobile.nebulax.integration.internal.Utils;
import com.alipay.mobile.nebulax.integration.internal.proxy.FullLinkProxy;
import com.alipay.mobile.nebulax.integration.mpaas.activity.NebulaActivity;
import com.alipay.mobile.nebulax.integration.mpaas.activity.NebulaTransActivity;
import com.alipay.mobile.nebulax.integration.mpaas.animation.NXActivityAnimProxy;
import com.alipay.mobile.nebulax.resource.advice.NebulaPrepareInterceptor;
import com.alipay.mobile.nebulax.resource.advice.tiny.NebulaTinyCheckAppXInterceptor;
import com.alipay.mobile.nebulax.resource.advice.tiny.TinyDevModeInterceptor;
import com.alipay.mobile.nebulax.resource.api.ResourceConst;
import com.alipay.mobile.nebulax.resource.api.appinfo.AppType;
import com.alipay.mobile.nebulax.resource.api.cube.CubeUtils;
import com.alipay.mobile.nebulax.resource.api.paladin.PaladinUtils;
import com.alipay.mobile.nebulax.resource.biz.MainPrepareController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Kept from shrinking and called through the RVClientStarter interface. Apart from the static
 * callback it holds no state, so each call depends only on its arguments and on config.
 */
@Keep
public class MpaasClientStarter implements RVClientStarter {

    private static final String TAG = "NebulaX.AriverInt:ClientStarter";
    /**
     * Single process-wide listener shared by all instances. startClient copies it into a local
     * before the null check, so a change made after that check does not affect the current start.
     */
    private static StartCallback sStartCallback;

    /**
     * Replaces any earlier callback. Passing null turns notification off for later starts.
     */
    public static void setStartCallback(StartCallback startCallback) {
        MpaasClientStarter.sStartCallback = startCallback;
    }

    /**
     * Returns the Activity class that was started, or null when nothing was started. The intent
     * must carry a StartClientBundle under "ariverStartBundle", and its startParams are read and
     * written below without being replaced.
     */
    @Override
    public Class<? extends Activity> startClient(Context context, final RVAppRecord appRecord, Intent targetIntent) {
        final MicroApplicationContext applicationContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        MicroApplication microApplication = applicationContext.findAppById(appRecord.getAppId());
        final StartClientBundle startClientBundle = targetIntent.getParcelableExtra("ariverStartBundle");
        Bundle startParams = startClientBundle.startParams;
        String startScene = BundleUtils.getString(startParams, "startScene");
        String startFromAppId = BundleUtils.getString(startParams, "microApplicationAppId");
        boolean fromStartPage = "startPage".equals(startScene);
        // An application found by start token takes priority over the appId lookup. When one is
        // found, the token comparison below is skipped and the activity is started for it instead.
        MicroApplication directMicroApplication = H5ApplicationDelegate.getApplication(appRecord.getStartToken());
        // Runs before the existence checks, so any ext info tagged here stays even when the start
        // returns null right after.
        setupForEdge(appRecord, startClientBundle, directMicroApplication);
        if (fromStartPage) {
            // From a start page the host is the app named by microApplicationAppId, or else the
            // top application, not the app being started.
            microApplication = findApplicationForStartPage(applicationContext, startFromAppId);
            if (microApplication == null) {//start from start page then need check micro application exist
                RVLogger.w(TAG, startFromAppId + " startClient fromStartPage cannot find MircoApplication!");
                return null;
            }
        } else if (microApplication == null) {
            RVLogger.w(TAG, "startClient but already exited!");
            return null;
        } else if (directMicroApplication == null) {
            // The default of -1 applies when the scene params lack a start token. Example: a found
            // token of 12 against a record token of 13 means the record belongs to a newer start
            // than the running application, so nothing is started.
            long findStartToken = BundleUtils.getLong(microApplication.getSceneParams(), "startToken", -1);
            long currentStartToken = appRecord.getStartToken();
            if (findStartToken != currentStartToken) {
                RVLogger.w(TAG, "startClient but already exited, startToken not match! find: " + findStartToken + " current: " + currentStartToken);
                return null;
            }
        }
        // The timestamp and appId are put before the route is chosen, so every route delivers them
        // to the target activity.
        targetIntent.putExtra("EXTRA_INTENT_TIME_STAMP", System.currentTimeMillis());
        targetIntent.putExtra("appId", appRecord.getAppId());

        //when there is fullscreen params,judge whether suport fullScreen then put to transparent
        boolean transparent = BundleUtils.getBoolean(startParams, "transparent", false);
        boolean fullScreen = BundleUtils.getBoolean(startParams, "fullscreen", false);
        String startUrl = BundleUtils.getString(startParams, "url");
        // Fullscreen is only reconsidered for H5 container apps with a URL. A URL outside the
        // provider's own domains and outside the "h5_enableFullscreenList" config loses
        // fullscreen, and the bundle flag is cleared too so later readers agree. When no config
        // provider exists, fullscreen is kept as requested.
        if (fullScreen && !TextUtils.isEmpty(startUrl) && H5AppUtil.isH5ContainerAppId(appRecord.getAppId())) {
            H5ConfigProvider h5ConfigProvider = (H5ConfigProvider) H5Utils.getProvider(H5ConfigProvider.class.getName());
            if (h5ConfigProvider != null) {
                if (!h5ConfigProvider.isAliDomains(startUrl)) {
                    if (!H5DomainUtil.isSomeDomainInternal(startUrl, h5ConfigProvider.getConfig("h5_enableFullscreenList"))) {
                        fullScreen = false;
                        startParams.putBoolean("fullscreen", false);
                    }
                }
            }
        }
        // Both the bundle and the local transparent flag are updated here, so getActivityClz in
        // the step-3 and main-process branches sees true.
        // startInLiteProcess rereads "transparent" from the same bundle and sees true.
        if (fullScreen) {
            transparent = true;
            startParams.putBoolean("transparent", true);
            RVLogger.d(TAG, "fullScreen true,put transparent ");
        }
        //step3 of starting app in lite process
        int startAppInLiteStep3 = LiteNebulaXCompat.needStartAppInLite(startParams, appRecord.getSceneParams());
        final Class<? extends Activity> targetActivityClass;
        boolean isServiceIpcInvoker = false;
        LiteProcess targetLiteProcess = null;
        if (startAppInLiteStep3 > 0) {
            RVLogger.d(TAG, "startClient got startAppInLiteStep3 " + appRecord.getAppId());
            targetActivityClass = startInLiteProcessStep3(appRecord, targetIntent, startAppInLiteStep3, transparent);
            // The step-3 and main routes record the class here. The lite route records it inside
            // startInLiteProcess, where it may differ from the class actually launched.
            appRecord.setActivityClz(targetActivityClass);
        } else if (needUseLiteProcess(appRecord, startClientBundle.startParams)) {
            RVLogger.d(TAG, "startClient useLiteProcess " + appRecord.getAppId());
            if (ProcessUtils.isMainProcess()) {
                // in main(enable lite process), start app without AdviceActivity
                targetIntent.putExtra("START_APP_WITHOUT_ADVICE", true);
            }
            // Marks this record as a fresh start rather than a restart before the lite process is
            // chosen.
            H5ApplicationDelegate.recordStartOrRestart(appRecord, "start");
            try {
                // pass the current logging info to the started app
                if ("yes".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfigWithProcessCache(
                        "h5_pass_logging_with_string", ""))) {
                    startParams.putString("logging_info_of_refer_tiny_app",LoggerFactory.getLogContext().getCurrentLoggingInfo().toString());
                } else if (!BundleUtils.contains(startParams, "current_logging_info")) {
                    Parcelable currentLoggingInfo = LoggerFactory.getLogContext().getCurrentLoggingInfo();
                    RVLogger.d(TAG, "startClient getCurrentLoggingInfo " + currentLoggingInfo);
                    startParams.putParcelable("current_logging_info", currentLoggingInfo);
                } else {
                    RVLogger.d(TAG, "startClient contains currentLoggingInfo not get.");
                }

            } catch (Exception e) {
                RVLogger.w(TAG, " adding refer logger occurs error " + e);
            }
            Pair<LiteProcess, Class<? extends Activity>> result = startInLiteProcess(startClientBundle.startParams, appRecord, targetIntent);
            targetLiteProcess = result.first;
            targetActivityClass = result.second;
            RVLogger.d(TAG, "startClient choose LiteProcess : " + targetLiteProcess + " to start!");
            // The class is a LiteProcessActivity only when the chosen process had no IPC channel.
            // In every other case the start is first tried through the service IPC path further
            // down.
            isServiceIpcInvoker = !(LiteProcessActivity.class.isAssignableFrom(targetActivityClass));
        } else {
            // Warm-up work is posted to the executor, so choosing and starting the activity below
            // does not wait for it.
            ExecutorUtils.execute(ExecutorType.URGENT_DISPLAY, new Runnable() {
                @Override
                public void run() {
                    preStartForMainProcess(appRecord, startClientBundle);
                }
            });
            RVLogger.d(TAG, "startClient useMainProcess " + appRecord.getAppId());
            targetActivityClass = getActivityClz(startParams, 0, transparent);
            // In the App Inside environment with no live top activity, the start comes from a
            // non-Activity context and needs a new task. setFlags replaces any flags already on
            // the intent.
            if (ClientEnvUtils.isAppInside() && (LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .getTopActivity() == null || LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .getTopActivity().get() == null)) {
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            appRecord.setActivityClz(targetActivityClass);
        }
        // Only a non-empty landscape value is forwarded, so the target sees no extra at all when
        // it is absent.
        String transLandscape = BundleUtils.getString(startParams, "landscape");
        if (!TextUtils.isEmpty(transLandscape)){
            targetIntent.putExtra("transLandscape",transLandscape);
        }
        targetIntent.setClass(context, targetActivityClass);

        //获取Activity动画
        ActivityAnimBean animBean = RVProxy.get(NXActivityAnimProxy.class).getAnimBean(context, appRecord, startParams);
        // Zeroing both enter and exit resources drops the transition for starts flagged as flash
        // starts.
        if(NebulaUtil.containFlashStartFlag(startParams)){//remove enter animation when start by external
            RVLogger.d(TAG, "getAnimBean remove enter anim by startFromExternal!");
            animBean.enter = 0;
            animBean.exit = 0;
        }
        startClientBundle.sceneParams.putParcelable("ariverActivityAnimBean", animBean);
        // Uses elapsedRealtime, so the stamp is comparable with other monotonic timings and is
        // unaffected by wall-clock changes.
        startClientBundle.sceneParams.putLong("startActivityTimeStamp", SystemClock.elapsedRealtime());
        targetIntent.putExtra("transAnimate", BundleUtils.getBoolean(startParams,"transAnimate",false));
        // The callback sees the chosen class before the activity is actually started.
        StartCallback startCallback = sStartCallback;
        if (startCallback != null) {
            startCallback.onStartClient(targetActivityClass);
        }
        if (directMicroApplication == null) {
            RVLogger.d(TAG, "startClient with findAppById microApplication: " + microApplication + " startClientBundle: " + startClientBundle);
            // On the start-page route, microApplication is the opener or the top application, so
            // the record is not attached to it.
            if (!fromStartPage) {
                H5ApplicationDelegate.setAppRecord(microApplication, appRecord);
            }
        } else {
            long directStartToken = BundleUtils.getLong(directMicroApplication.getSceneParams(), "startToken", -1);
            RVLogger.d(TAG, "startClient with direct microApplication: " + directMicroApplication + " directStartToken: " + directStartToken + " startClientBundle: " + startClientBundle);
            // The token-matched application becomes the one the activity is started for, even if
            // the appId lookup found another one.
            microApplication = directMicroApplication;
        }
        RVTraceUtils.traceBeginSection("NXClientStarter_startActivity");
        boolean startInIpc = false;
        // The IPC path is tried only for a lite process that already has a channel. If it reports
        // failure, for example because the config turns it off, the direct start below is used
        // instead.
        if (isServiceIpcInvoker && targetLiteProcess != null) {
            //start activity with mini service
            startInIpc = startActivityInLiteProcess(microApplication, targetIntent, targetLiteProcess);
        }
        if (startInIpc) {
            RVLogger.d(TAG, "startClient startActivity with ipc msg!");
        } else {
            RVLogger.d(TAG, "startClient startActivity with direct! Intent: " + targetIntent);
            applicationContext.startActivity(microApplication, targetIntent);
            RVLogger.d(TAG, "startClient startActivity with direct!");
        }

        if (startParams != null) {
            try {
                RVLogger.d(TAG, "remove current logging info");
                // Both logging keys are cleared from the shared startParams so they do not stay
                // behind for later readers of the same bundle. Any failure here is only logged.
                startParams.remove("current_logging_info");
                startParams.remove("logging_info_of_refer_tiny_app");
            } catch (Exception e) {
                RVLogger.e(TAG, "remove logging info error, " + e);
            }
        }
        RVTraceUtils.traceEndSection("NXClientStarter_startActivity");
        return targetActivityClass;
    }

    /**
     * Tags the application's ext info with the tinyapp scene, the appId and the creation time.
     * This happens only when a bundle, an application and a non-empty app type that parses as tiny
     * are all present, and only if the application has ext info.
     */
    public void setupForEdge(RVAppRecord appRecord, StartClientBundle startClientBundle, MicroApplication microApplication) {
        if (startClientBundle !=null && microApplication != null && !TextUtils.isEmpty(startClientBundle.appType)
                && AppType.parse(startClientBundle.appType).isTiny()) {
            AppExtInfo extInfo = microApplication.getExtInfo();
            if (extInfo != null) {
                extInfo.putExtInfo("er_scene", "tinyapp");
                extInfo.putExtInfo("er_bizInstId", appRecord.getAppId());
                extInfo.putExtInfo("er_createTime", System.currentTimeMillis());
            }
        }
    }

    /**
     * The "h5_canStartActivityInIpc" config defaults to true. When it is off, this returns false
     * and the caller falls back to a direct start.
     */
    private boolean startActivityInLiteProcess(MicroApplication microApplication, Intent targetIntent, @NonNull LiteProcess targetLiteProcess) {
        if (!RVProxy.get(RVConfigService.class).getConfigBoolean("h5_canStartActivityInIpc", true)) {
            return false;
        }
        return LiteNebulaXCompat.startNebulaActivityInMain(targetLiteProcess, microApplication, targetIntent);
    }

    /**
     * Runs on the URGENT_DISPLAY executor for main-process starts. UC is warmed only for web apps,
     * while the service plugin is initialised on every call. Tiny apps that start directly are
     * started manually here, and tiny apps that show a loading page may have their app
     * pre-created.
     */
    private void preStartForMainProcess(RVAppRecord appRecord, StartClientBundle startClientBundle) {
        PerfTestUtil.traceBeginSection("NXClientStarter_preStartForMainProcess");
        RVLogger.d(TAG, "preStartForMainProcess begin");
        AppType appType = AppType.parse(startClientBundle.appType);
        if (appType.isWeb()){//如果是加载H5，则提前预热uc
            Nebula.getService().fireUrgentUcInit();
        }
        RVLogger.d(TAG, "preStartForMainProcess end fireUrgentUCInit");
        Nebula.getService().initServicePlugin();
        RVLogger.d(TAG, "preStartForMainProcess end initServicePlugin");
        if (startClientBundle.startAction == StartAction.DIRECT_START && appType.isTiny()) {
            // Package pre-parsing is on unless "h5_preParsePackage" is "NO" in any letter case. It
            // runs on a separate URGENT task, and manualStartApp below does not wait for it.
            if (!"NO".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfigWithProcessCache(
                    "h5_preParsePackage", ""))) {
                ExecutorUtils.execute(ExecutorType.URGENT, new Runnable() {
                    @Override
                    public void run() {
                        //should parse package of urgent executor
                        AppModel appModel = appRecord.getAppModel();
                        // Without an app model in the record, no pre-parse happens.
                        if (appModel != null) {
                            PerfTestUtil.traceBeginSection("NXClientStarter_urgentPreParsePackage_" + appModel.getAppId());
                            PackageParseUtils.preParsePackage(appModel);
                            PerfTestUtil.traceEndSection("NXClientStarter_urgentPreParsePackage_" + appModel.getAppId());
                        }
                    }
                });
            }
            ClientMsgReceiver.getInstance().manualStartApp(startClientBundle.startToken, startClientBundle.appId, startClientBundle.startParams, startClientBundle.sceneParams);
        } else if (startClientBundle.startAction == StartAction.SHOW_LOADING && appType.isTiny()) {
            JSONArray whiteList = RVProxy.get(RVConfigService.class).getConfigJSONArray("h5_preCreateAppWorker");
            // The pre-create happens only when the "h5_preCreateAppWorker" array lists this appId
            // or "all". A missing array skips it.
            if (whiteList != null && (whiteList.contains(startClientBundle.appId) || whiteList.contains("all"))) {
                RVLogger.d(TAG, "preStartForMainProcess SHOW_LOADING start");
                ClientMsgReceiver.getInstance().manualPreCreateApp(startClientBundle.startToken, startClientBundle.appId, startClientBundle.startParams, startClientBundle.sceneParams);
            }
        }
        RVLogger.d(TAG, "preStartForMainProcess end quickStart");
        PerfTestUtil.traceEndSection("NXClientStarter_preStartForMainProcess");
    }

    /**
     * Step 3 never makes the record the task root and always opens a new task. The class is chosen
     * from the record's own start params, with the step value as the table key.
     */
    private Class<? extends Activity> startInLiteProcessStep3(RVAppRecord appRecord, Intent targetIntent, int startAppInLiteStep3, boolean targetTransparent) {
        appRecord.setTaskRoot(false); //mark startToken not taskRoot
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return getActivityClz(appRecord.getStartParams(), startAppInLiteStep3, targetTransparent);
    }

    /**
     * Claims a ready lite process and prepares the intent for it. The pair returned holds that
     * process and the class to launch: the Nebula class when an IPC channel exists, otherwise the
     * process's LiteProcessActivity.
     */
    private Pair<LiteProcess, Class<? extends Activity>> startInLiteProcess(Bundle extraBundle, RVAppRecord appRecord, Intent targetIntent) {
        Utils.findServiceByInterface(H5EventHandlerService.class.getName());

        // pass fast config values to the lite process
        putFastConfigValues(targetIntent);
        StartClientBundle startClientBundle = targetIntent.getParcelableExtra("ariverStartBundle");
        FullLinkProxy proxy = RVProxy.get(FullLinkProxy.class);
        // The full-link snapshot rides in the scene params, so the lite process can restore it.
        startClientBundle.sceneParams.putParcelable("flRestoreData", proxy.getSnapshotData());
        String sessionId = startClientBundle.sceneParams.getString("fullinkSessionId");
        // With a session id present, that session's pending timeout is cancelled here, since the
        // session continues in the lite process.
        if (!TextUtils.isEmpty(sessionId)) {
            proxy.cancelSessionIdTimeout(sessionId, null);
        }
        //build lite process
        boolean isPreload = false;
        final LiteProcess targetLiteProcess = LiteNebulaXCompat.takeReadyProcess();
        // A process whose client service already exists was preloaded, and this is reported to it
        // as "is_preload".
        if (targetLiteProcess.getClientService() != null) {
            isPreload = true;
        }
        // A process that already serves an app and is asked to start in the current process only
        // gains this start token as a mini service. It keeps its owner, and the record's task-root
        // flag is left untouched.
        if (!TextUtils.isEmpty(targetLiteProcess.getAppId()) && extraBundle.getBoolean("START_APP_IN_CURRENT_PROCESS")) {
            RVLogger.d(TAG, "startInLiteProcess startMiniService from already running process!");
            //start miniservice with existed process
            targetLiteProcess.miniServiceStartTokens.add(appRecord.getStartToken());
        } else {
            targetLiteProcess.setAppId(appRecord.getAppId());
            targetLiteProcess.setStartToken(appRecord.getStartToken());
            appRecord.setTaskRoot(true); //mark startToken be taskRoot
        }

        targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean transparent = BundleUtils.getBoolean(extraBundle, "transparent", false);
        // The process's lpid is the key into the per-process activity tables in getActivityClz.
        Class<? extends Activity> targetActivityClass = getActivityClz(startClientBundle.startParams, targetLiteProcess.getLpid(), transparent);

        appRecord.setActivityClz(targetActivityClass);

        Bundle extra = LiteNebulaXCompat.handleStartApp(appRecord.getAppId(), targetLiteProcess.getLpid(), appRecord.getStartToken());
        extra.putBoolean("is_preload", isPreload);
        extra.putBoolean("is_reusable", targetLiteProcess.isReusable());
        extra.putInt("reusable_reason", targetLiteProcess.reusableReason());
        // The cast requires reusableAppIdList to return an ArrayList; any other List type throws
        // ClassCastException here.
        extra.putStringArrayList("reusable_appId_list",
                (ArrayList<String>) targetLiteProcess.reusableAppIdList());
        targetIntent.putExtra("LITE_PROCESS_PARAMS", extra);

        // With an existing reply channel, the token is registered for it. A direct start also
        // sends message 6 with both parameter bundles at once, ahead of the activity start.
        if (targetLiteProcess.getReplyTo() != null) {
            RVLogger.d(TAG, "startApp with ipc channel exist!");
            LiteNebulaXCompat.registerClientChannel(appRecord.getStartToken(), targetLiteProcess);
            if (startClientBundle.startAction == StartAction.DIRECT_START) {
                Bundle bundle = new Bundle();
                bundle.putBundle("startParams", startClientBundle.startParams);
                bundle.putBundle("sceneParams", startClientBundle.sceneParams);
                IpcServerUtils.sendMsgToClient(appRecord.getAppId(), appRecord.getStartToken(), 6, bundle);
            }
            return new Pair<LiteProcess, Class<? extends Activity>>(targetLiteProcess, targetActivityClass);
        } else {
            RVLogger.d(TAG, "startApp with ipc channel not exist!");
            // Without a channel, the scene params are flagged processNotReady and the intent gets
            // the START_NEBULAX_APP action. Cube apps also save a UC-init skip policy for the
            // process.
            appRecord.getSceneParams().putBoolean("processNotReady", true);
            if (AppType.parse(startClientBundle.appType) == AppType.NATIVE_CUBE) {
                UCInitPolicy.saveUCInitSkipPolicy(RVProxy.get(RVEnvironmentService.class).getApplicationContext(),
                        targetLiteProcess.getLpid());
            }
            targetIntent.setAction("START_NEBULAX_APP");
            // lpid is 1-based here: lpid 1 picks element 0 of the array.
            return new Pair<LiteProcess, Class<? extends Activity>>(targetLiteProcess, LiteProcessActivity.ACTIVITY_CLASSES[targetLiteProcess.getLpid() - 1]);
        }
    }

    /**
     * Multi-process is wanted for appChannel 4 or when Paladin is enabled for the model. A null
     * model always yields false.
     */
    public boolean needGoMultiProcess(String appId, AppModel appModel) {
        boolean needUseMultiProcess = false;
        if (appModel != null) {
            int appChannel = JSONUtils.getInt(appModel.getExtendInfos(), "appChannel");
            if (appChannel == 4 || PaladinUtils.enablePaladin(appModel)) {
                needUseMultiProcess = true;
            }
        }
        return needUseMultiProcess;
    }

    /**
     * The checks run in order and the first match decides. Example: with support on and no IPC
     * exception, an app with appChannel 1 returns false. With no app model, only a dev source
     * reaches canUseMultiProcess; any other start without a model ends with false.
     */
    private boolean needUseLiteProcess(RVAppRecord appRecord, Bundle extraBundle) {
        if (!Util.needSupportLiteProcess() || ResourceConst.containerAppSet.contains(appRecord.getAppId())) {
            RVLogger.d(TAG, "needUseLiteProcess just return false step 1");
            return false;
        }
        // A recorded IPC exception forces the main process unless "ta_checkIpcException" is turned
        // off.
        if (RVProxy.get(RVConfigService.class).getConfigBoolean("ta_checkIpcException", true) && Util.hasIpcException()) {
            RVLogger.d(TAG, "needUseLiteProcess false because ipcException flag");
            return false;
        }
        if (BundleUtils.getBoolean(appRecord.getStartParams(), "START_APP_IN_CURRENT_PROCESS", false)) {
            RVLogger.d(TAG, "startAppInCurrentProcess@Main finish and return");
            return false;
        }
        if (NebulaUtil.containFlashStartFlag(extraBundle)) {
            RVLogger.d(TAG, "useMainProcess by flashTinyApp");
            return false;
        }
        if (appRecord.getAppModel() != null) {
            int appChannel = JSONUtils.getInt(appRecord.getAppModel().getExtendInfos(), "appChannel");
            if (appChannel == 1) { //appChannel=1 不需要多进程
                return false;
            }
        } else if (AppInfoScene.isDevSource(extraBundle)) {
            //no app model: useLiteProcess by nbsource=debug
            RVLogger.d(TAG, "useLiteProcess by nbsource=debug!");
            return canUseMultiProcess(appRecord.getAppId(), extraBundle);
        }

        if (needGoMultiProcess(appRecord.getAppId(), appRecord.getAppModel())) {
            return canUseMultiProcess(appRecord.getAppId(), extraBundle);
        }

        return false;
    }

    /**
     * Returns true when no H5AppProvider is registered. "enableMultiProcess=yes" forces true. "no"
     * forces false unless "h5_canDisableMultiProcess" is "no", in which case the value is ignored
     * and the blacklist decides. Example: "no" with that config set to "no" and the appId not
     * listed gives true.
     */
    public static boolean canUseMultiProcess(String appId, Bundle extraBundle) {
        H5AppProvider h5AppProvider = (H5AppProvider) H5Utils.getProvider(H5AppProvider.class.getName());
        if (h5AppProvider != null) {
            String enableProcess = BundleUtils.getString(extraBundle, "enableMultiProcess");
            if (!TextUtils.isEmpty(enableProcess)) {
                if ("yes".equalsIgnoreCase(enableProcess)) {
                    RVLogger.d(TAG, "needUseLiteProcess by enableMultiProcess");
                    return true;
                } else if ("no".equalsIgnoreCase(enableProcess)) {
                    boolean allow = ! "no".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfigWithProcessCache(
                            "h5_canDisableMultiProcess", ""));
                    if (allow) {
                        RVLogger.d(TAG, "needUseLiteProcess disable by enableMultiProcess");
                        return false;
                    }
                }
            }
            //app ids in h5_open_multi_process_blacklist do not use multi process
            String needUseLiteProcess = RVProxy.get(RVConfigService.class).getConfig("h5_open_multi_process_blacklist", "");
            RVLogger.d(TAG, "needUseLiteProcess got needUseLiteProcess cfg: " + needUseLiteProcess);
            // A blacklist that does not parse, or is empty, excludes nothing.
            JSONArray array = JSONUtils.parseArray(needUseLiteProcess);
            if (array != null && !array.isEmpty() && array.contains(appId)) {
                return false;
            }
        }
        return true;
    }


    /**
     * Zero selects the main-process classes. Any other value is the key, step-3 value or lpid,
     * looked up in the transparent or normal per-process table.
     */
    private static Class<? extends Activity> getActivityClz(Bundle startParams, int startAppInLiteStep3, boolean transparent) {
        Class<? extends Activity> activity;
        if (startAppInLiteStep3 == 0) { //main process
            if (transparent) {
                activity = getTransNebulaActivityClass(startParams);
            } else {
                activity = getNebulaActivity(startParams);
            }
        } else {
            if (transparent) {
                activity = NebulaTransActivity.ACTIVITY_CLASSES.get(startAppInLiteStep3);
            } else {
                activity = NebulaActivity.ACTIVITY_CLASSES.get(startAppInLiteStep3);
            }
        }
        return activity;
    }

    /**
     * A custom class named in "h5NormalActivityName", or under Inside given by the provider, is
     * used only if it loads and extends NebulaActivity. Otherwise one of the two built-in classes
     * is returned.
     */
    private static Class<? extends Activity> getNebulaActivity(Bundle startParams) {
        String customH5ActivityStr = H5Utils.getString(startParams,"h5NormalActivityName","");
        if (InsideUtils.isInside() && TextUtils.isEmpty(customH5ActivityStr)) {
            H5InsideCustomProvider provider =
                    (H5InsideCustomProvider) H5Utils.getProvider(H5InsideCustomProvider.class.getName());
            if (provider != null){
                customH5ActivityStr = provider.customH5ActivityName();
            }
        }
        if (!TextUtils.isEmpty(customH5ActivityStr)) {
            try {
                // Any Throwable from loading the class is logged, and selection falls back to the
                // built-in classes.
                Class<?> clazz = Class.forName(customH5ActivityStr);
                if (clazz != null && NebulaActivity.class.isAssignableFrom(clazz)) {
                    return (Class<? extends Activity>) clazz;
                }
            } catch (Throwable e) {
                H5Log.e(TAG, "getNormalActivityClass : ", e);
            }
        }
        if (ClientEnvUtils.isAppInside()) {
            MicroApplicationContext applicationContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
            // Besides choosing the class, this has a side effect: with no live top activity, later
            // starts use the application context.
            if (applicationContext.getTopActivity() == null || applicationContext.getTopActivity().get() == null) {
                applicationContext.setStartActivityContext(LauncherApplicationAgent.getInstance().getApplicationContext());
            }
            return NebulaActivity.AppInsideMain.class;
        } else {
            return NebulaActivity.Main.class;
        }
    }

    /**
     * Unlike the normal case, a custom transparent class is honoured only under Inside. Example:
     * outside Inside, "h5TransActivityName" set to a valid subclass still yields
     * NebulaTransActivity.Main. A class that fails to load or does not extend NebulaTransActivity
     * also falls back to it.
     */
    public static Class<? extends Activity> getTransNebulaActivityClass(Bundle startParams) {
        String customH5ActivityStr = H5Utils.getString(startParams,"h5TransActivityName","");
        if (InsideUtils.isInside() && TextUtils.isEmpty(customH5ActivityStr)) {
            H5InsideCustomProvider provider = (H5InsideCustomProvider) H5Utils.getProvider(H5InsideCustomProvider.class.getName());
            if (provider != null){
                customH5ActivityStr = provider.customH5TransActivityName();
            }
        }
        if (!InsideUtils.isInside() || TextUtils.isEmpty(customH5ActivityStr)) {
            return NebulaTransActivity.Main.class;
        }
        try {
            Class<?> clazz = Class.forName(customH5ActivityStr);
            if (clazz != null && NebulaTransActivity.class.isAssignableFrom(clazz)) {
                return (Class<? extends Activity>) clazz;
            }
        }catch (Throwable e){
            H5Log.e(TAG,"getNormalActivityClass : ",e);
        }
        return NebulaTransActivity.Main.class;
    }

    /**
     * Always returns null, so no fragment-based hosting is offered.
     */
    @Override
    public Fragment createFragment(Context context, RVAppRecord appRecord, Bundle arguments) {
        return null;
    }

    /**
     * Intercepted starts get a MainPrepareController with the interceptor list. For the rest, no
     * controller is returned and the app type is settled here: WEB_MIX when a URL, an
     * "enableCubeSPA" scene value and a Cube SPA appId all hold, otherwise WEB_H5.
     */
    @Override
    public PrepareController createPrepareController(PrepareContext prepareContext, PrepareCallback callback) {
        if (needIntercept(prepareContext)) {
            PrepareController controller = new MainPrepareController(prepareContext, callback);
            controller.setInterceptors(getInterceptors());
            RVLogger.d(TAG, "prepareApp_1");
            return controller;
        } else {
            // The "url" start param is passed through ParamUtils.unify before it is read below.
            ParamUtils.unify(prepareContext.getStartParams(), "url", false);
            String startUrl = BundleUtils.getString(prepareContext.getStartParams(),"url");
            String enableCubeSPA = BundleUtils.getString(prepareContext.getSceneParams(),"enableCubeSPA");
            if (!TextUtils.isEmpty(startUrl) && !TextUtils.isEmpty(enableCubeSPA) && CubeUtils.isCubeSpaAppId(prepareContext.getAppId())){
                RVLogger.d(TAG, "urlEnableCubeSpa " + startUrl);
                // The scene value is copied into the start params so that later readers of the
                // start params see it.
                prepareContext.getStartParams().putString("enableCubeSPA",enableCubeSPA);
                prepareContext.appType = AppType.WEB_MIX.name();
            }else {
                prepareContext.appType = AppType.WEB_H5.name();
            }
            RVLogger.d(TAG, "prepareApp_2");
            return null;
        }
    }


    /**
     * The controller receives the interceptors in this order. Arrays.asList gives a fixed-size
     * list, so callers cannot add to it.
     */
    protected List<StepInterceptor> getInterceptors() {
        return Arrays.asList(new NebulaPrepareInterceptor(),
                new TinyDevModeInterceptor(),
                new NebulaTinyCheckAppXInterceptor() //最后一个Interceptor
        );
    }

    /**
     * Falls back to the top application when the named app is not running. The result can still be
     * null, and the caller then aborts.
     */
    private MicroApplication findApplicationForStartPage(MicroApplicationContext applicationContext, String startFromAppId) {
        MicroApplication microApplication = applicationContext.findAppById(startFromAppId);
        if (microApplication == null) {
            microApplication = applicationContext.getTopApplication();
        }
        return microApplication;
    }

    /**
     * Three fixed appIds and every container appId skip the prepare controller. So does a
     * "needPrepareController" scene param set to false. Everything else, including a missing flag,
     * is intercepted.
     */
    protected boolean needIntercept(PrepareContext prepareContext) {
        String appId = prepareContext.getAppId();
        if ("10000007".equals(appId) || "20000056".equals(appId) || "20000992".equals(appId)
                || ResourceConst.containerAppSet.contains(appId)) {
            RVLogger.d(TAG, "needIntercept false by appId: " + appId);
            return false;
        }
        if (!BundleUtils.getBoolean(prepareContext.getSceneParams(), "needPrepareController", true)) {
            RVLogger.d(TAG, "needIntercept false by start param!");
            return false;
        }
        RVLogger.d(TAG, "needIntercept true: " + appId);
        return true;
    }

    /**
     * Copies each key in FastConfigList.KEY_SET as a string, using an empty string for a missing
     * value, so the lite process can read these configs from the intent under "nxConfigValues".
     */
    private void putFastConfigValues(Intent intent) {
        Bundle bundle = new Bundle();
        for (String key : FastConfigList.KEY_SET) {
            String value = RVProxy.get(RVConfigService.class).getConfig(key, "");
            RVLogger.debug(TAG, "put fastCfg key " + key + " "  + value);
            bundle.putString(key, value);
        }
        intent.putExtra("nxConfigValues", bundle);
    }

    /**
     * Called on the thread running startClient, with the chosen class, after the route is chosen
     * and before the activity is started.
     */
    @Keep
    public interface StartCallback {
        void onStartClient(Class<? extends Activity> activityClz);
    }
}
