/*
 * Hooks into a staged app-launch preparation pipeline and reacts before and after each step
 * (SETUP, UPDATE, OFFLINE, START) and on step errors. After setup it classifies the app into an
 * AppType name stored on the shared PrepareContext, resolves entry info and chooses an UpdateMode.
 * After update it checks start params and may swap in an already-installed version when the
 * client's package is not available. After start it schedules a delayed background update. Nearly
 * all state lives in the PrepareContext handed to init, and every other method reads what init
 * stored, so init must run first.
 */
package com.alipay.mobile.nebulax.resource.advice;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.app.ipc.IpcServerUtils;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.log.AppLog;
import com.alibaba.ariver.kernel.common.log.AppLogger;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVTraceKey;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.ariver.resource.api.DownloadInstallCallback;
import com.alibaba.ariver.resource.api.RVResourceUtils;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;
import com.alibaba.ariver.resource.api.prepare.PrepareException;
import com.alibaba.ariver.resource.api.prepare.PrepareStep;
import com.alibaba.ariver.resource.api.prepare.StepInterceptor;
import com.alibaba.ariver.resource.api.prepare.UpdateMode;
import com.alibaba.ariver.resource.api.prerun.AppxPrerunChecker;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.ariver.resource.content.GlobalPackagePool;
import com.alibaba.ariver.resource.runtime.RuntimeCheckResult;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.monitor.NebulaUtil;
import com.alipay.mobile.nebula.performance.PerfTestUtil;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.util.InsideUtils;
import com.alipay.mobile.nebulax.integration.internal.PrepareLogUtils;
import com.alipay.mobile.nebulax.resource.api.NXResourceBizProxy;
import com.alipay.mobile.nebulax.resource.api.ResourceConst;
import com.alipay.mobile.nebulax.resource.api.appinfo.AppInfoUtil;
import com.alipay.mobile.nebulax.resource.api.appinfo.AppType;
import com.alipay.mobile.nebulax.resource.api.appxng.NebulaAppxNgRuntimeChecker;
import com.alipay.mobile.nebulax.resource.api.cube.CubeUtils;
import com.alipay.mobile.nebulax.resource.api.legacy.NXResourceLegacyUtils;
import com.alipay.mobile.nebulax.resource.api.paladin.PaladinUtils;
import com.alipay.mobile.nebulax.resource.api.permission.StartParamsControlUtils;
import com.alipay.mobile.nebulax.resource.api.prepare.PrepareUtils;
import com.alipay.mobile.nebulax.resource.api.util.NXResourceUtils;
import com.alipay.mobile.nebulax.resource.prepare.TinyAppUpdateCallBackManager;
import com.alipay.mobile.network.ccdn.api.CCDN;
import com.alipay.mobile.network.ccdn.api.PackageService;
import com.alipay.mobile.tinyappcommon.api.TinyAppMixActionService;
import com.alipay.mobile.tinyappcommon.api.TinyAppService;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Implements StepInterceptor. The before hook and onError return true only on paths where this
 * class has itself driven the controller, through finish() or moveToNext(). The after hook returns
 * true only if afterSetup does.
 */
@Keep
public class NebulaPrepareInterceptor implements StepInterceptor {

    private static final String TAG = "AriverRes:NebulaPrepareInterceptor";

    private static final String APP_INFO_EMPTY_URL = "https://render.example/p/s/tinyapperror/?appId=%s&errorCode=%d";
    private static final String SUB_PACKAGES = "subPackages";

    /**
     * Shared launch state. This class both reads and rewrites its appType, updateMode and
     * hasDegradePkg fields, so later steps of the pipeline see those changes.
     */
    protected PrepareContext mPrepareContext;

    /**
     * Used only by beforeSetup, to abort preparation for an offline entry.
     */
    private PrepareCallback mPrepareCallback;

    /**
     * Resolved once in init and reused by every hook instead of being looked up on each call.
     */
    private RVAppInfoManager mAppInfoManager;
    private RVResourceManager mResourceManager;

    /**
     * Set in before(UPDATE) and read in before(OFFLINE) to work out how many wall-clock
     * milliseconds passed between the two hooks.
     */
    private long updateStartTime = -1; //update阶段开始时间

    /**
     * Must be called before any other hook; it only stores the context and callback and resolves
     * the two manager proxies.
     */
    @Override
    public void init(PrepareContext context, PrepareCallback callback) {
        mPrepareContext = context;
        mPrepareCallback = callback;
        mAppInfoManager = RVProxy.get(RVAppInfoManager.class);
        mResourceManager = RVProxy.get(RVResourceManager.class);
    }

    /**
     * Redoes app-type classification and entry-info lookup. It is also called internally after a
     * downgrade swap, so appType and entry info follow the fallback model rather than the
     * client's.
     */
    @Override
    public void onGetAppInfo(AppModel appInfo) {
        initAppType();
        initEntryInfo(appInfo);
    }

    /**
     * 返回降级包的信息
     */
    private AppModel getDowngradeModel(String appType) {
        // The config is a JSON object read through the keys switch, h5, blacklist and whitelist.
        // Most null returns record a reason under "downdesc" in scene params, but the h5-disabled
        // path and the no-match path return null without writing one.
        String degradeConfig = RVProxy.get(RVConfigService.class).getConfig("h5_downgradeConfig", "");
        JSONObject degradeInfo = JSONUtils.parseObject(degradeConfig);
        boolean useDowngradeSwitch = false, match = false;
        String appId = mPrepareContext.getAppId();
        // A missing or empty config disables downgrade for every app.
        if (null == degradeInfo || degradeInfo.isEmpty()) {
            mPrepareContext.getSceneParams().putString("downdesc", "no_switch");
            return null;
        }

        if (TextUtils.isEmpty(appType)) {
            mPrepareContext.getSceneParams().putString("downdesc", "no_appType");
            return null;
        }

        //总开关
        String switchEnable = H5Utils.getString(degradeInfo, "switch");
        //h5包开关
        String h5Enable = H5Utils.getString(degradeInfo, "h5");
        JSONArray blacklist = H5Utils.getJSONArray(degradeInfo, "blacklist", null);
        JSONArray whitelist = H5Utils.getJSONArray(degradeInfo, "whitelist", null);
        // H5 apps also need h5 set to "yes"; other app types skip this gate.
        if (appType.equalsIgnoreCase(AppType.WEB_H5.name()) && !"yes".equalsIgnoreCase(h5Enable)) {
            return null;
        }
        // Precedence runs blacklist, then whitelist, then the global switch. An appId in both
        // lists gives match false. An appId in neither list matches only when switch is "yes".
        if ((null != blacklist && blacklist.contains(appId))) {
            match = false;
        } else if (null != whitelist && whitelist.contains(appId)) {
            match = true;
        } else if ("yes".equalsIgnoreCase(switchEnable)) {
            match = true;
        }
        useDowngradeSwitch = match;

        if (!useDowngradeSwitch) {
            return null;
        }
        // An updateMode whose value is 2 refuses downgrade, and the mode's name is recorded in
        // downdesc.
        if (mPrepareContext.updateMode.value == 2) {
            mPrepareContext.getSceneParams().putString("downdesc", "reqtype_forbidden_" + mPrepareContext.updateMode.name());
            RVLogger.d(TAG, "degrade package fail because of reqtype");
            return null;
        }

        //如果安装包不存在就不需要降级
        String installedAppVersion = mResourceManager.getInstalledAppVersion(mPrepareContext.getAppId());
        // Downgrade can only fall back to a version already installed on the device, so no
        // installed version means no fallback.
        if (TextUtils.isEmpty(installedAppVersion)) {
            mPrepareContext.getSceneParams().putString("downdesc", "no_available_app");
            return null;
        }

        //同步更新时按nbversion校验已安装的版本
        String nbversion = BundleUtils.getString(mPrepareContext.getStartParams(), "nbversion");
        // This check runs only for sync update modes and only when the start params carry
        // nbversion. A compareVersion result of 1 for nbversion against the installed version
        // blocks the fallback.
        if (!TextUtils.isEmpty(nbversion) && mPrepareContext.updateMode.isSync()) {
            int compare = RVResourceUtils.compareVersion(nbversion, installedAppVersion);
            if (compare == 1) {
                mPrepareContext.getSceneParams().putString("downdesc", "nbversion_check_forbidden");
                RVLogger.d(TAG, "degrade package fail because of nbversion_check_forbidden");
                return null;
            }
        }

        // Loads the model for exactly the installed version. On success, scene params are tagged
        // strategy=downgrade and downV=<installed version> for later reporting.
        AppModel fallbackAppModel = mAppInfoManager.getAppModel(AppInfoQuery.make(mPrepareContext.getAppId()).version(installedAppVersion));
        if (null != fallbackAppModel) {
            mPrepareContext.getSceneParams().putString("strategy", "downgrade");
            mPrepareContext.getSceneParams().putString("downV", installedAppVersion);
        } else {
            RVLogger.d(TAG, "degrade package fail because of app_model_not_found");
            mPrepareContext.getSceneParams().putString("downdesc", "app_model_not_found");
            return null;
        }

        return fallbackAppModel;
    }

    /**
     * Tries to recover from a failed step by switching to the installed version. A false return
     * leaves the error unhandled for the caller.
     */
    @Override
    public boolean onError(PrepareException exception, final PrepareController controller) {
        //在此处无需抛异常了，可以去请求降级的数据
        String code = exception.getCode();
        RVLogger.d(TAG, "onError with code: " + code + ",errorDetail: " + exception.getMessage());

        // Code "1" is never downgraded. It uploads a finish log and returns false at once, before
        // the switch is reached.
        if ("1".equalsIgnoreCase(code)) {
            //该错误码不走降级
            mPrepareContext.getSceneParams().putString("downdesc", "no_available_app");
            PrepareLogUtils.uploadPrepareLog(mPrepareContext, "finish", "1", "");
            return false;
        }

        // Only codes 0, 2, 3, 4 and 5 attempt the downgrade. Any other code, or a null fallback,
        // ends in false.
        switch (code) {
            case "0":
            case "2":
            case "3":
            case "4":
            case "5":
                // The client's model is captured before setupAppInfo replaces it, so the install
                // or download below targets the client's package and not the fallback.
                final AppModel appModelFromClient = mPrepareContext.getAppModel();
                final AppModel fallbackAppModel = getDowngradeModel(mPrepareContext.appType);
                if (null != fallbackAppModel) {
                    //此处需要手动setup model成降级的包,并移动到后续步骤
                    mPrepareContext.setupAppInfo(fallbackAppModel);
                    mPrepareContext.hasDegradePkg = true;
                    // Advances the pipeline past the failed step while the fallback model is in
                    // place, then reclassifies using that model.
                    controller.moveToNext();
                    //用降级包的信息重新初始化
                    onGetAppInfo(fallbackAppModel);
                    // The client's package is still installed if it is already downloaded, and
                    // otherwise downloaded with an install callback, while the launch goes on with
                    // the fallback.
                    if (mResourceManager.isDownloaded(appModelFromClient)) {
                        mResourceManager.installApp(appModelFromClient, null);
                    } else {
                        mResourceManager.downloadApp(appModelFromClient, true, new DownloadInstallCallback(appModelFromClient, true, false, null));
                    }
                    RVLogger.w(TAG, "onError intercepted by degrade package!");
                    return true;
                }

                break;
        }

        return false;
    }

    @Override
    public boolean before(final PrepareStep step, PrepareController controller) {
        // Sends a per-step timing stub to the client over IPC, named like
        // "PrepareStep_SETUP_BEFORE", stamped with elapsedRealtime.
        IpcServerUtils.addStubToClient(mPrepareContext.getAppId(), mPrepareContext.getStartToken(), "PrepareStep_" + step.getType().name() + "_BEFORE", SystemClock.elapsedRealtime());
        switch (step.getType()) {
            case SETUP:
                // SETUP is the only step this hook can intercept, and only when beforeSetup
                // finishes the controller.
                if (beforeSetup(controller)) {
                    return true;
                }
                break;
            case UPDATE:
                updateStartTime = System.currentTimeMillis();
                break;
            case OFFLINE:
                // Stores perf values in start params. perf_rpc_time is wall-clock time since
                // before(UPDATE): an update that began at 1000 ms with now at 1350 ms gives 350.
                final long openAppTime = SystemClock.elapsedRealtime();
                RVLogger.d(TAG, "openAppTime " + openAppTime + " vs NBStartApp " + BundleUtils.getLong(mPrepareContext.getSceneParams(), "NBStartApp"));
                mPrepareContext.getStartParams().putLong("perf_open_app_time", openAppTime);
                mPrepareContext.getStartParams().putLong("perf_rpc_time", System.currentTimeMillis() - updateStartTime);
                RVResourceManager resourceManager = RVProxy.get(RVResourceManager.class);
                // is_local is true only when a model exists and the resource manager reports it
                // available.
                boolean isLocal = mPrepareContext.getAppModel() != null ? resourceManager.isAvailable(mPrepareContext.getAppModel()) : false;
                mPrepareContext.getStartParams().putBoolean("is_local", isLocal);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean after(PrepareStep step, PrepareController controller) {
        // Same IPC timing stub as in before, with an _AFTER suffix.
        IpcServerUtils.addStubToClient(mPrepareContext.getAppId(), mPrepareContext.getStartToken(), "PrepareStep_" + step.getType().name() + "_AFTER", SystemClock.elapsedRealtime());
        boolean canInterceptRequest = false;
        switch (step.getType()) {
            case SETUP:
                // Each async trace is closed here and the next phase's trace opened, so a phase
                // spans from the end of one step to the end of the next.
                RVTraceUtils.asyncTraceEnd(RVTraceKey.RV_preparePhase_setup); //end setup
                RVTraceUtils.asyncTraceBegin(RVTraceKey.RV_preparePhase_update); //begin update
                // initAppType must run before afterSetup, because afterSetup reads appType to
                // decide whether a tiny app needs a forced sync update.
                initAppType();
                initEntryInfo(mPrepareContext.getAppModel());
                preConnect();
                canInterceptRequest = afterSetup();
                break;
            case UPDATE:
                RVTraceUtils.asyncTraceEnd(RVTraceKey.RV_preparePhase_update); //end update
                RVTraceUtils.asyncTraceBegin(RVTraceKey.RV_preparePhase_offline); //begin offline
                // checkStartParams runs on the client's model before downgradeMainPackage may
                // replace it with the installed version.
                startAppLimitRpc();
                checkStartParams();
                downgradeMainPackage();
                break;
            case OFFLINE:
                RVTraceUtils.asyncTraceEnd(RVTraceKey.RV_preparePhase_offline); //end offline
                RVTraceUtils.asyncTraceBegin(RVTraceKey.RV_appPhase_processInit); //begin processInit
                break;
            case START:
                //取消菊花
                LauncherApplicationAgent.getInstance().getMicroApplicationContext().dismissProgressDialog();
                //异步更新应用
                updateNebulaAppAsync();
                break;
            default:
                break;
        }
        return canInterceptRequest;
    }

    /**
     * Warms up the package service for this appId through CCDN.
     */
    private void preConnect() {
        //在setup之后完成元信息获取的应用，预连接相应包
        if (!mPrepareContext.isOriginHasAppInfo() && "yes".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfigWithProcessCache("h5_preConnectInSetup", "yes"))) {
            // Any failure is only logged, so pre-connecting can never break the launch.
            try {
                PackageService packageService = CCDN.createContext().getPackageService(false);
                if (packageService != null) {
                    packageService.prepare(mPrepareContext.getAppId());
                }
            } catch (Throwable throwable) {
                RVLogger.d(TAG, "prConnect " + throwable);
            }
        }
    }

    /**
     * Unlike onError, this path does not touch the controller; it only swaps the context's model
     * in place after UPDATE.
     */
    private void downgradeMainPackage() {
        //1.h5应用才支持降级 2.主包不可用时才触发降级
        if (mPrepareContext.appType == null || !mPrepareContext.appType.equalsIgnoreCase(AppType.WEB_H5.name())) {
            return;
        }
        AppModel appModelFromClient = mPrepareContext.getAppModel();
        if (appModelFromClient == null) {
            return;
        }

        // Downgrade happens only when the client's package is not available; a null resource
        // manager also skips it.
        if (mResourceManager == null || mResourceManager.isAvailable(appModelFromClient)) {
            return;
        }

        AppModel fallbackAppModel = getDowngradeModel(mPrepareContext.appType);
        if (null != fallbackAppModel) {
            RVLogger.d(TAG, "downgradeMainPackage for appid = " + fallbackAppModel.getAppId() + " originVersion = " + appModelFromClient.getAppVersion() + " installVersion = " + fallbackAppModel.getAppVersion());
            //此处需要手动setup model成降级的包
            mPrepareContext.setupAppInfo(fallbackAppModel);
            mPrepareContext.hasDegradePkg = true;
            //用降级包的信息重新初始化
            onGetAppInfo(fallbackAppModel);
            if (mResourceManager.isDownloaded(appModelFromClient)) {
                mResourceManager.installApp(appModelFromClient, null);
            } else {
                mResourceManager.downloadApp(appModelFromClient, true, new DownloadInstallCallback(appModelFromClient, true, false, null));
            }
        }
    }

    private void checkStartParams() {
        // Skipped when no app type was resolved. Start params are checked twice at trust_high:
        // first against the container's launchParams, then against launchParams from extendInfos.
        if (!TextUtils.isEmpty(mPrepareContext.appType)) {
            RVLogger.d(TAG, "checkStartParams in interceptor");
            //START_PARAM_LIST --- trust_high
            StartParamsControlUtils.checkStartParamsJson(mPrepareContext.getAppModel().getContainerInfo().getLaunchParams(),
                    mPrepareContext.getStartParams(), mPrepareContext.getAppId(), BundleUtils.getString(mPrepareContext.getStartParams(), "url"),
                    StartParamsControlUtils.PermissionTrustLevel.trust_high, mPrepareContext.appType);

            JSONObject extendInfo = JSONUtils.getJSONObject(mPrepareContext.getAppModel().getExtendInfos(), "launchParams", null);
            StartParamsControlUtils.loggerParams("extends", extendInfo);
            StartParamsControlUtils.checkStartParamsJson(extendInfo, mPrepareContext.getStartParams(),
                    mPrepareContext.getAppId(), BundleUtils.getString(mPrepareContext.getStartParams(), "url"),
                    StartParamsControlUtils.PermissionTrustLevel.trust_high, mPrepareContext.appType);
        }
    }

    /**
     * Flash-start launches resolve entry info by appId through NXResourceUtils, and other launches
     * use the biz proxy. Either result falls back to deriving it from the given model, and the
     * context may still end up with null.
     */
    private void initEntryInfo(AppModel appModelFromClient) {
        EntryInfo entryInfo;
        if (NebulaUtil.containFlashStartFlag(mPrepareContext.getStartParams())) {
            entryInfo = NXResourceUtils.getEntryInfoByAppInfo(mPrepareContext.getAppId());
        } else {
            NXResourceBizProxy bizProxy = RVProxy.get(NXResourceBizProxy.class);
            entryInfo = bizProxy.getEntryInfo(mPrepareContext.getAppId());
        }
        if (entryInfo == null && appModelFromClient != null) {
            entryInfo = NXResourceUtils.getEntryInfoByAppInfo(appModelFromClient);
        }
        mPrepareContext.setEntryInfo(entryInfo);
    }

    /**
     * Returns true after aborting an offline entry. Dev-source launches bypass the offline block
     * so they can still open.
     */
    private boolean beforeSetup(PrepareController controller) {
        boolean toIntercept = false;

        EntryInfo entryInfo = mPrepareContext.getEntryInfo();
        boolean isOfflinePackage = entryInfo != null && entryInfo.isOffline;
        if (isOfflinePackage && !AppInfoScene.isDevSource(mPrepareContext.getStartParams())) {
            // Order matters here: the callback is told to abort, the offline notice is shown, and
            // the controller is finished before true is returned.
            mPrepareCallback.prepareAbort();
            PrepareUtils.showOfflinePackage(mPrepareContext.getAppId(), mPrepareContext.getStartParams());
            controller.finish();
            toIntercept = true;
        }

        return toIntercept;
    }

    /**
     * Does nothing when the mix-action service is absent. The model is looked up by appId alone
     * and converted to the legacy app-info form before being passed on.
     */
    private void startAppLimitRpc() {
        TinyAppMixActionService actionService = TinyAppService.get().getMixActionService();
        if(actionService != null){
            String appId = mPrepareContext.getAppId();
            H5Log.d(TAG, "start download app limitControl file appId = " + appId);
            AppInfoQuery appInfoQuery = AppInfoQuery.make(appId);
            AppModel appModel = mAppInfoManager.getAppModel(appInfoQuery);
            actionService.startAppLimitControl(appId, NXResourceLegacyUtils.nxToOldAppInfo(appModel));
        }
    }

    /**
     * Dev-source launches never trigger a background update.
     */
    private void updateNebulaAppAsync() {
        if (AppInfoScene.isDevSource(mPrepareContext.getStartParams())) {
            RVLogger.d(TAG, "not updateNebulaAppAsync by debug scene!");
            return;
        }

        final AppType appType = AppType.valueOf(mPrepareContext.appType);
        // The delay is 4 seconds for tiny apps and 5 seconds for every other type.
        int delayTime = appType.isTiny() ? 4 : 5;

        ScheduledThreadPoolExecutor executor = ExecutorUtils.getScheduledExecutor();
        if (null != executor) {
            // The task rereads the context when it fires, so it uses whatever appId the context
            // holds at that moment.
            executor.schedule(new Runnable() {
                @Override
                public void run() {
                    String appId = mPrepareContext.getAppId();
                    RVLogger.d(TAG, "updateNebulaAppAsync appId:" + appId);
                    UpdateAppCallback callback = null;
                    // Only tiny apps get a delegate callback; for other types the proxy wraps null
                    // and only logs.
                    if (appType.isTiny()) {
                        callback = NXResourceLegacyUtils.updateAppCallback(appId, new TinyAppUpdateCallBackManager(mPrepareContext.getAppId()));
                    }
                    // The update starts only if PrepareUtils still says an async update is needed
                    // when the delay expires.
                    if (PrepareUtils.isNeedAsyncUpdate(mPrepareContext.getAppId())) {
                        UpdateAppCallback proxyCallback = createAsyncUpdateProxyCallback(callback);
                        logAsyncUpdateStart();
                        // The start params passed along are taken from getOriginStartParams()
                        // through mutable(), not from the working start params that earlier steps
                        // may have changed.
                        NXResourceUtils.updateApp(appId, false, false, true, false, mPrepareContext.getOriginStartParams().mutable(), proxyCallback);
                    }
                }
            }, delayTime, TimeUnit.SECONDS);
        }
    }

    /**
     * Later checks overwrite earlier ones. A tiny app needing a forced RPC is first set to
     * SYNC_FORCE, but if it is also in offline mode it ends as ASYNC. When no check matches,
     * updateMode keeps whatever value it already had. Every branch returns false.
     */
    private boolean afterSetup() {
        if (null != mPrepareContext.appType && AppType.valueOf(mPrepareContext.appType).isTiny() && needForceRpc(mPrepareContext.getStartParams())) {
            mPrepareContext.updateMode = UpdateMode.SYNC_FORCE;
        }

        //离线模式
        if (isOfflineMode()) {
            mPrepareContext.updateMode = UpdateMode.ASYNC;
            return false;
        }

        //最高优先级调起
        if (PrepareUtils.isNeedForceUpdate(mPrepareContext.getAppModel())) {
            mPrepareContext.updateMode = UpdateMode.SYNC_FORCE;
            return false;
        }
        //非高优
        if(PrepareUtils.isOutOfReqRate(mPrepareContext.getStartParams(), mPrepareContext.getAppModel())){
            mPrepareContext.updateMode = UpdateMode.SYNC_TRY;
            return false;
        }

        return false;
    }

    /**
     * Returns true only when appxRouteFramework is "YES" and the runtime check reports it enabled.
     * An absent param is written as "NO", and a present non-YES value is left unchanged and yields
     * false.
     */
    private boolean checkAppXStartParams() {
        boolean appxRouteFramework = false;
        final Bundle startParams = mPrepareContext.getStartParams();
        // 将appxRouteFramework参数置为"YES", 还是"NO"
        if (BundleUtils.contains(startParams, "appxRouteFramework")) {
            if ("YES".equalsIgnoreCase(BundleUtils.getString(startParams, "appxRouteFramework"))) {
                RuntimeCheckResult runtimeCheckResult = new NebulaAppxNgRuntimeChecker("68687209").checkRuntimeVersion(mPrepareContext.getAppModel(), startParams);
                appxRouteFramework = runtimeCheckResult.isEnabled();
                // A failed check rewrites the param to "NO" and records the degrade reason in
                // nx_appxNgDegradeReason. When the reason is "5", an update of package 68687209 is
                // also triggered.
                if (!appxRouteFramework) {
                    RVLogger.d(TAG, "appx-ng checkAppNxRuntimeVersion  appxRouteFramework failed\t" + mPrepareContext.getAppId() + " " + runtimeCheckResult);
                    mPrepareContext.getStartParams().putString("appxRouteFramework", "NO");
                    if ("5".equalsIgnoreCase(runtimeCheckResult.getDegradeReason())) {
                        NXResourceUtils.updateApp("68687209", false, true, true, true, null);
                    }
                    mPrepareContext.getStartParams().putString("nx_appxNgDegradeReason", runtimeCheckResult.getDegradeReason());
                }
            }
        } else {
            //appxRouteFramework的值设置为"NO"
            mPrepareContext.getStartParams().putString("appxRouteFramework", "NO");
        }

        //注入预运行相关的启动参数
        AppxPrerunChecker.tryInjectStartParams(mPrepareContext.getAppId(), startParams);
        // Prerun injection runs on every path through this method, whatever the route result.
        return appxRouteFramework;
    }

    /**
     * Apps listed in containerAppSet are forced to WEB_H5 without any model-based checks, and
     * usePresetPopmenu is not set for them. With no model and no such entry, appType is left
     * unchanged.
     */
    public void initAppType() {
        if (ResourceConst.containerAppSet.contains(mPrepareContext.getAppId())) {
            mPrepareContext.appType = AppType.WEB_H5.name();
        } else if (mPrepareContext.getAppModel() != null) {
            mPrepareContext.appType = AppInfoUtil.getAppType(mPrepareContext.getAppModel()).name();
            if (TextUtils.equals(mPrepareContext.appType, AppType.WEB_TINY.name()) || TextUtils.equals(mPrepareContext.appType, AppType.WEB_TINY_INNER.name())) {
                // Tiny apps get the appx route check first, because its result decides whether
                // package 68687209 is preloaded.
                boolean appxRouteFramework = checkAppXStartParams();
                // Global packages missing from the pool are added on the URGENT executor, so the
                // launch thread does not wait for them.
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
                // Package 68687209 is preloaded when the route framework is enabled or whenever
                // InsideUtils reports not inside.
                if (appxRouteFramework || !InsideUtils.isInside()) {
                    if (!GlobalPackagePool.getInstance().contains("68687209")) {
                        ExecutorUtils.execute(ExecutorType.URGENT, new Runnable() {
                            @Override
                            public void run() {
                                PerfTestUtil.traceBeginSection("NXAppInit_urgentPrepareGlobalPkg_68687209");
                                GlobalPackagePool.getInstance().add("68687209");
                                PerfTestUtil.traceEndSection("NXAppInit_urgentPrepareGlobalPkg_68687209");
                            }
                        });
                    }
                }
            } else if (TextUtils.equals(mPrepareContext.appType, AppType.NATIVE_CUBE.name())) {
                //引擎降级
                RuntimeCheckResult cubeDegradeResult = CubeUtils.checkCubeAppDegrade(mPrepareContext.getAppModel(), mPrepareContext.getStartParams());
                // When cube is not enabled, the app is retyped without cube. If that gives a tiny
                // type, the appx check reruns, but no global packages are preloaded on this path.
                if (!cubeDegradeResult.isEnabled()) {
                    //降级走webview，那么变更旧包类型
                    mPrepareContext.appType = AppInfoUtil.getAppTypeWithoutCube(mPrepareContext.getAppModel()).name();
                    if (TextUtils.equals(mPrepareContext.appType, AppType.WEB_TINY.name()) || TextUtils.equals(mPrepareContext.appType, AppType.WEB_TINY_INNER.name())) {
                        checkAppXStartParams();
                    }
                }
                // The degrade reason is recorded whenever isDegrade is true, whether or not cube
                // stayed enabled.
                if (cubeDegradeResult.isDegrade()) {
                    mPrepareContext.getStartParams().putString("nx_cubeDegradeReason", cubeDegradeResult.getDegradeReason());
                }
            } else if (TextUtils.equals(mPrepareContext.appType, AppType.WEB_H5.name())) {
                //适配native渲染的cube页面
                if ("YES".equalsIgnoreCase(BundleUtils.getString(mPrepareContext.getStartParams(), "enableCubeView"))) {
                    // enableCubeView "YES" becomes WEB_MIX when the cube view check passes.
                    // Otherwise the flag is removed from the start params.
                    RuntimeCheckResult cubeViewResult = CubeUtils.checkCubeViewDegrade(mPrepareContext.getAppModel(), mPrepareContext.getStartParams());
                    if (cubeViewResult.isEnabled()) {
                        RVLogger.d(TAG, "change AppType to WEB_MIX " + mPrepareContext.getAppId());
                        mPrepareContext.appType = AppType.WEB_MIX.name();
                    } else {
                        mPrepareContext.getStartParams().remove("enableCubeView");
                    }
                }
            } else if (TextUtils.equals(mPrepareContext.appType, AppType.TINY_GAME.name())) {
                PaladinUtils.injectPaladinStartParams(mPrepareContext.getStartParams());
            }
            // Defaults to "NO" when extendInfos has no usePresetPopmenu entry.
            mPrepareContext.getSceneParams().putString("usePresetPopmenu",
                    JSONUtils.getString(mPrepareContext.getAppModel().getExtendInfos(), "usePresetPopmenu", "NO"));
        }
    }


    /**
     * When the mix-action service exists, the app must be in its whole-package list, and a null
     * list returns false. Without the service the list check is skipped. The result is then true
     * only if the subPackages param parses to a non-empty JSON object.
     */
    private boolean needForceRpc(Bundle nbBundle) {
        //needForceRpc只针对复合小程序
        TinyAppMixActionService actionService = TinyAppService.get().getMixActionService();
        if (actionService != null) {
            Set<String> widePkgList = actionService.getUseWholePkgList();
            if (widePkgList != null) {
                if (!widePkgList.contains(mPrepareContext.getAppId())) {
                    return false;
                }
            } else {
                return false;
            }
        }
        JSONObject subPackages = JSONObject.parseObject(H5Utils.getString(nbBundle, SUB_PACKAGES));
        if (subPackages != null && !subPackages.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * 离线模式
     */
    private boolean isOfflineMode() {

        // The config is a JSON array of appIds. Any parse or lookup failure is swallowed and
        // treated as not offline.
        try {
            String offlineModeConfig = RVProxy.get(RVConfigService.class).getConfig("h5OfflineModeAppid", "");
            if (!TextUtils.isEmpty(offlineModeConfig)) {
                JSONArray offlineModeAppids = JSONUtils.parseArray(offlineModeConfig);
                if (offlineModeAppids != null) {
                    return offlineModeAppids.contains(mPrepareContext.getAppId());
                }
            }
        } catch (Throwable t) {

        }

        return false;
    }

    /**
     * Always calls the wrapped callback first, when there is one, then writes the finish or fail
     * log. A null exception in onError skips the fail log.
     */
    private UpdateAppCallback createAsyncUpdateProxyCallback(final UpdateAppCallback callback) {
        return new UpdateAppCallback() {
            @Override
            public void onSuccess(List<AppModel> appInfoModelList) {
                if (callback != null) {
                    callback.onSuccess(appInfoModelList);
                }
                logAsyncUpdateFinish();
            }

            @Override
            public void onError(UpdateAppException updateAppException) {
                if (callback != null) {
                    callback.onError(updateAppException);
                }
                if (updateAppException != null) {
                    logAsyncUpdateFail(updateAppException.getMessage());
                }
            }
        };
    }

    /**
     * The three async-update loggers share one pattern: they skip when there is no context and tag
     * the entry with the appId and the startAppSessionId start param as parent id.
     */
    private void logAsyncUpdateStart() {
        if (mPrepareContext == null) {
            return;
        }
        AppLogger.log(new AppLog.Builder().setState("async update start").
                setAppId(mPrepareContext.getAppId()).setParentId(BundleUtils.getString(mPrepareContext.getStartParams(), "startAppSessionId")).build());
    }

    private void logAsyncUpdateFinish() {
        if (mPrepareContext == null) {
            return;
        }
        AppLogger.log(new AppLog.Builder().setState("async update finish").
                setAppId(mPrepareContext.getAppId()).setParentId(BundleUtils.getString(mPrepareContext.getStartParams(), "startAppSessionId")).build());
    }

    /**
     * Adds the exception message as the log description.
     */
    private void logAsyncUpdateFail(String errorMessage) {
        if (mPrepareContext == null) {
            return;
        }
        AppLogger.log(new AppLog.Builder().setState("async update fail").
                setAppId(mPrepareContext.getAppId()).setParentId(BundleUtils.getString(mPrepareContext.getStartParams(), "startAppSessionId")).setDesc(errorMessage).build());
    }
}
