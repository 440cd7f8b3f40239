/*
 * Creates the JS runtime for an app whose type comes from the config that AppConfigJob stored,
 * loads its worker scripts and saves the runtime as launcherContext.runtimeInstance. execute first
 * waits in checkInitState until the bridge and the JS framework report ready. It then picks a
 * factory type and worker files by appType: webview, vue, gcanvas, or rax for anything else. The
 * three types other than gcanvas get a PerformanceAnalysis that forwards page timing and bridge
 * events to ContainerUtils. Once the instance exists, app info is copied into its env info, the
 * workers are initialized, and listeners receive JOB_STATUS_FINISH.
 */
package com.taobao.windmill.bundle.container.launcher.jobs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.weex.TBWXSDKEngine;
import com.taobao.weex.WXEnvironment;
import com.taobao.windmill.WMLMultiProcessUtils;
import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.analyzer.LogTracker;
import com.taobao.windmill.bridge.BridgeManager;
import com.taobao.windmill.bridge.JsPerformanceLogger;
import com.taobao.windmill.bundle.BundleServiceLocator;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.launcher.AbsLauncherJob;
import com.taobao.windmill.bundle.container.launcher.LauncherContext;
import com.taobao.windmill.bundle.container.launcher.LauncherJobConfig;
import com.taobao.windmill.bundle.container.launcher.LauncherJobError;
import com.taobao.windmill.bundle.container.launcher.LauncherJobListener;
import com.taobao.windmill.bundle.container.launcher.LauncherMode;
import com.taobao.windmill.bundle.container.utils.ContainerUtils;
import com.taobao.windmill.bundle.container.utils.WorkerJsReader;
import com.taobao.windmill.rt.app.AppInstanceImpl;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.runtime.AppInstanceFactory2;
import com.taobao.windmill.rt.runtime.WMLAppType;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.rt.util.PerformanceAnalysis;
import com.taobao.windmill.service.IWMLEnvService;

public class AppInstanceJob extends AbsLauncherJob {

    /**
     * Passed to each listener's update, with the context, once runtimeInstance is set.
     */
    public static final String JOB_STATUS_FINISH = "AppInstanceCreateFinish";
    private static final String TAG = "AppInstanceJob";

    public AppInstanceJob(String id, LauncherJobConfig config) {
        super(id, config);
    }

    @LauncherMode(desc = "create appInstance by type", thread = ThreadType.Launcher, tag = "AppInstanceInit" ,track = "runtimeComplete")
    @Override
    public boolean execute(Context context,IWMLContext wmlContext,LauncherContext launcherContext){
        // launcherContext.appConfig must already be set, which AppConfigJob does on success. A
        // null appType is allowed and falls through to the rax branch.
        String appType = launcherContext.appConfig.appType;
        AppCodeModel appCodeModel = launcherContext.appCode;
        JsPerformanceLogger performanceLogger = launcherContext.performanceLogger;
        AppInfoModel appInfoModel = launcherContext.appInfo;
        AppInstance appInstance = launcherContext.runtimeInstance;
        // The common worker script is read for every type; the gcanvas branch clears it again.
        String workerJs = WorkerJsReader.readWorkerJs(context, "windmill.worker.js", appCodeModel.orgUrl);

        String dslWorker = null;
        String dslWorkerPath = "";
        String commonWorkerPath = "windmill.worker.js";
        String moduleApi = null;
        String moduleApiPath = "windmill.module.api.js";

        // The wait result is ignored for webview and empty types: webview goes on even when the
        // bridge is not ready, and an empty type goes on as rax. For other types, checkInitState
        // returns false only after its ten-second timeout, which has already called onJobError, so
        // no error is raised here.
        if(!checkInitState(appType,appCodeModel.appCode) && !TextUtils.isEmpty(appType)
                && !"webview".equalsIgnoreCase(appType)){
            return false;
        }
        LogTracker.AnalyzerLogSender.d(getLogId(), "launch", "WORKDER_INFO", LogStatus.SUCCESS,"JSC初始化成功");

        if("webview".equalsIgnoreCase(appType)) {
            // Only webview reuses a runtimeInstance already in the context. Every other branch
            // always creates a new instance, which replaces it.
            if (appInstance == null) {
                // These callbacks tag page performance with the WEB type name. The vue and rax
                // branches pass WEEX instead but are otherwise the same.
                appInstance = AppInstanceFactory2.getInstance().createNewApp(context, WMLAppType.WEB, performanceLogger, new PerformanceAnalysis() {
                    @Override
                    public void commitPagePerformance(@NonNull WMLPageObject page, @NonNull String startEvent, @NonNull String endEvent, @Nullable String appType) {
                        ContainerUtils.LaunchMonitor.commitPagePerformance(wmlContext,page,startEvent,endEvent,appType, WMLAppType.WEB.toString());
                    }

                    @Override
                    public void commitBridgeInvoke(@NonNull String pageId, @NonNull String namespace, @NonNull String action, @NonNull String time) {
                        ContainerUtils.LaunchMonitor.commitBridgeInvoke(wmlContext,pageId,namespace,action,time);
                    }

                    @Override
                    public void commitBridgeLazyRegisterNotFound(@NonNull String pageId, @NonNull String namespace, @Nullable String action, @Nullable String type) {
                        ContainerUtils.LaunchReporter.commitBridgeLazyRegisterNotFound(wmlContext,pageId,namespace,action,type);
                    }
                });
            }
            dslWorker = WorkerJsReader.readWorkerJs(context, "windmill.worker.webview.js", appCodeModel.orgUrl);
            // The module API script is read only for webview. For other types moduleApi stays null
            // and initModuleApi is never called.
            moduleApi = WorkerJsReader.readWorkerJs(context, "windmill.module.api.js", appCodeModel.orgUrl);
            dslWorkerPath = "windmill.worker.webview.js";
        }else if("vue".equalsIgnoreCase(appType)) {

            appInstance = AppInstanceFactory2.getInstance().createNewApp(context, WMLAppType.WEEX, performanceLogger, new PerformanceAnalysis() {
                @Override
                public void commitPagePerformance(@NonNull WMLPageObject page, @NonNull String startEvent, @NonNull String endEvent, @Nullable String appType) {
                    ContainerUtils.LaunchMonitor.commitPagePerformance(wmlContext,page,startEvent,endEvent,appType,WMLAppType.WEEX.toString());
                }

                @Override
                public void commitBridgeInvoke(@NonNull String pageId, @NonNull String namespace, @NonNull String action, @NonNull String time) {
                    ContainerUtils.LaunchMonitor.commitBridgeInvoke(wmlContext,pageId,namespace,action,time);
                }

                @Override
                public void commitBridgeLazyRegisterNotFound(@NonNull String pageId, @NonNull String namespace, @Nullable String action, @Nullable String type) {
                    ContainerUtils.LaunchReporter.commitBridgeLazyRegisterNotFound(wmlContext,pageId,namespace,action,type);
                }
            });
            dslWorker = WorkerJsReader.readWorkerJs(context, "windmill.worker.vue.js", appCodeModel.orgUrl);
            dslWorkerPath = "windmill.worker.vue.js";
        }else if("gcanvas".equalsIgnoreCase(appType)) {
            // gcanvas gets no PerformanceAnalysis and no scripts: all three script variables
            // become null and the DSL path is empty, yet the init calls below still run with these
            // values.
            appInstance = AppInstanceFactory2.getInstance().createNewApp(context, WMLAppType.GCANVAS, performanceLogger);
            workerJs = dslWorker = moduleApi = null;
            dslWorkerPath = "";
        }else{ //默认rax类型
            // Any other type, including an empty or null one, takes this branch, so both "rax" and
            // "" load windmill.worker.rax.js.
            appInstance = AppInstanceFactory2.getInstance().createNewApp(context, WMLAppType.WEEX, performanceLogger, new PerformanceAnalysis() {
                @Override
                public void commitPagePerformance(@NonNull WMLPageObject page, @NonNull String startEvent, @NonNull String endEvent, @Nullable String appType) {
                    ContainerUtils.LaunchMonitor.commitPagePerformance(wmlContext,page,startEvent,endEvent,appType,WMLAppType.WEEX.toString());
                }

                @Override
                public void commitBridgeInvoke(@NonNull String pageId, @NonNull String namespace, @NonNull String action, @NonNull String time) {
                    ContainerUtils.LaunchMonitor.commitBridgeInvoke(wmlContext,pageId,namespace,action,time);
                }

                @Override
                public void commitBridgeLazyRegisterNotFound(@NonNull String pageId, @NonNull String namespace, @Nullable String action, @Nullable String type) {
                    ContainerUtils.LaunchReporter.commitBridgeLazyRegisterNotFound(wmlContext,pageId,namespace,action,type);
                }
            });
            dslWorker = WorkerJsReader.readWorkerJs(context,"windmill.worker.rax.js", appCodeModel.orgUrl);
            dslWorkerPath = "windmill.worker.rax.js";
        }

        // A null instance from the factory is the only failure after the wait, and it reports code
        // "-1".
        if(appInstance != null) {
            LogTracker.AnalyzerLogSender.d(getLogId(), "launch", "WORKDER_INFO", LogStatus.SUCCESS,"runtime初始化成功");
            // The casts assume the factory returns an AppInstanceImpl. Env info is filled only
            // when appInfo.appInfo is present, and in that case wmlContext must be non-null for
            // getTraceId. hostEnv is added only when an IWMLEnvService is registered.
            if(appInfoModel.appInfo!=null){
                ((AppInstanceImpl)appInstance).mEnvInfo.put("appId", appInfoModel.appInfo.appId);
                ((AppInstanceImpl)appInstance).mEnvInfo.put("appKey", appInfoModel.appInfo.appKey);
                ((AppInstanceImpl)appInstance).mEnvInfo.put("appName", appInfoModel.appInfo.appName);
                ((AppInstanceImpl)appInstance).mEnvInfo.put("templateAppId", appInfoModel.appInfo.templateAppId);
                ((AppInstanceImpl)appInstance).mEnvInfo.put("licenseEnable", appInfoModel.appInfo.licenseEnable);
                ((AppInstanceImpl)appInstance).mEnvInfo.put("appStatus", appCodeModel.getStatus().toString());
                ((AppInstanceImpl)appInstance).mEnvInfo.put("licenses", appInfoModel.licenses);
                ((AppInstanceImpl)appInstance).mEnvInfo.put("traceId",wmlContext.getTraceId());
                IWMLEnvService envService = BundleServiceLocator.getInstance().getService(IWMLEnvService.class);
                if(envService!=null) {
                    ((AppInstanceImpl)appInstance).mEnvInfo.put("hostEnv", envService.getEnv().toString());
                }
            }
            appInstance.initCommonWorker(workerJs,commonWorkerPath);
            appInstance.registerAvailableModules();
            if("webview".equalsIgnoreCase(appType)){
                appInstance.initModuleApi(moduleApi,moduleApiPath);
            }
            appInstance.initDSLWorker(dslWorker,dslWorkerPath);
            appInstance.registerExtraModulesMapping();
            // The instance is put into the context only after its workers are initialized, so the
            // listeners notified next get a runtime already loaded with its scripts.
            launcherContext.runtimeInstance = appInstance;
            checkLoadingUpdate(launcherContext);
            return true;
        }else{
            LauncherJobError error = new LauncherJobError();
            error.errorCode = "-1";
            error.errorMsg = "Error App instance";
            onJobError(error);
            return false;
        }
    }

    /**
     * Does the same listener pass as AppConfigJob.doUpdating, and does nothing when there are no
     * listeners.
     */
    private void checkLoadingUpdate(LauncherContext launcherContext) {
        if(getListener()!=null) {
            for (LauncherJobListener listener : getListener()) {
                listener.update(JOB_STATUS_FINISH,launcherContext);
            }
        }
    }

    /**
     * Returns whether the runtime for appType can start: false for an empty type, the bridge state
     * for webview and true for gcanvas. Any other type blocks the launcher thread and polls once
     * per second.
     */
    private boolean checkInitState(String appType, String appCode){
        Log.e(TAG,"check state is : "+appType);
        if(TextUtils.isEmpty(appType)){
            return false;
        }
        if(appType.equalsIgnoreCase("webview")) {
            return BridgeManager.getInstance().isBridgeInit();
        }
        if(appType.equalsIgnoreCase("gcanvas")) {
            return true;
        }
        int count = 0;
        boolean isSubProcess = WMLMultiProcessUtils.isInSubProcess();
        // Checks whether the process name starts with this prefix. Together with isSubProcess,
        // this decides what the first wait pass does.
        boolean isInTaobao = WMLMultiProcessUtils.getCurrentProcessName().startsWith("com.taobao.taobao");
        try {
            // wait up to ten seconds for the bridge and the JS framework to be ready
            while (!BridgeManager.getInstance().isBridgeInit() || !WXEnvironment.JsFrameworkInit) {
                // This runs only on the first pass. In a main process whose name matches the
                // prefix, it logs a JSC_INIT_TIMEOUT entry and starts nothing. In any other
                // process, it calls initSDKEngine to start the engine itself. Later passes only
                // sleep.
                if(count==0 && !isSubProcess && isInTaobao){
                    LogTracker.AnalyzerLogSender.e(getLogId(), "launch", "WORKDER_INFO", LogStatus.ERROR, "JSC_INIT_TIMEOUT");
                }else if (count==0) {
                    TBWXSDKEngine.initSDKEngine();
                }
                // For example, if both flags turn true 2.5 s after entry, the checks at about 0,
                // 1, 2 and 3 s see false, false, false, true, so the loop exits after three sleeps
                // and returns true. If the tenth sleep ends without readiness, the timeout below
                // returns false without checking again.
                Thread.sleep(1000);
                count++;
                Log.e(TAG,"Count is "+count);
                if (count >= 10) {
                    LauncherJobError error = new LauncherJobError();
                    error.errorCode = WMLError.ErrorType.JSC_INIT_TIMEOUT.errorCode;
                    error.errorMsg = WMLError.ErrorType.JSC_INIT_TIMEOUT.errorMsg;
                    onJobError(error);
                    LogTracker.AnalyzerLogSender.eAndMonitor(getLogId(), "launch", "WORKDER_INFO", LogStatus.ERROR, error.errorCode, error.errorMsg, "等待JSC初始化超时");
                    return false;
                }
            }
        } catch (Throwable e) {
            // Any throwable, including an interrupt during sleep, ends the wait and falls through
            // to return true, as if the runtime were ready.
            Log.e(TAG,"checkInitState exception:",e);
        }
        return true;
    }
}
