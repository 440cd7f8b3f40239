/*
 * Prepares a mini-app package during launch and records the result on the shared LauncherContext.
 * execute checks for an app code and an IWMLAppService, can create a web runtime instance, then
 * picks one of four strategies by run mode. Each strategy gets app info from a service request,
 * from the downloaded package, or from both. It then downloads or opens the package and stores the
 * file loader, app info, storage type and, where used, a cache key on the context. Each failure is
 * reported through onJobError, the analyzer log and, in the online paths, the launch reporter and
 * monitor, and the job returns false.
 */
package com.taobao.windmill.bundle.container.launcher.jobs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.analyzer.LogTracker;
import com.taobao.windmill.analyzer.LogTracker.AnalyzerLogSender;
import com.taobao.windmill.bridge.JsPerformanceLogger;
import com.taobao.windmill.bundle.BundleServiceLocator;
import com.taobao.windmill.bundle.container.loader.AppFileLoader;
import com.taobao.windmill.bundle.container.loader.AppFileLoaderFactory;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel.InfoModel;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.core.RunMode;
import com.taobao.windmill.bundle.container.frame.FrameType;
import com.taobao.windmill.bundle.container.launcher.AbsLauncherJob;
import com.taobao.windmill.bundle.container.launcher.LauncherJobListener;
import com.taobao.windmill.bundle.container.launcher.LauncherMode;
import com.taobao.windmill.bundle.container.launcher.LauncherJobConfig;
import com.taobao.windmill.bundle.container.launcher.LauncherContext;
import com.taobao.windmill.bundle.container.launcher.LauncherJobError;
import com.taobao.windmill.bundle.container.utils.DebugLog;
import com.taobao.windmill.bundle.container.utils.FeatureConfig;
import com.taobao.windmill.bundle.container.utils.ContainerUtils;
import com.taobao.windmill.bundle.container.utils.AppNameUtils;
import com.taobao.windmill.rt.runtime.WMLAppType;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.rt.runtime.AppInstanceFactory2;
import com.taobao.windmill.rt.util.PerformanceAnalysis;
import com.taobao.windmill.service.IWMLAppService;
import com.taobao.windmill.service.IWMLAppService.ServiceResult;
import com.taobao.windmill.service.IWMLAuthService;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Launcher job for the package stage; it writes into the LauncherContext passed to execute and
 * keeps no state of its own.
 */
public class PackageJob extends AbsLauncherJob {

    public PackageJob(String jobID, LauncherJobConfig config) {
        super(jobID, config);
    }

    /**
     * Returns true only when the chosen strategy has filled launcherContext.fileLoader and
     * appInfo; a missing app code or app service stops the job before any download or runtime
     * creation.
     */
    @LauncherMode(desc = "prepare package", tag = "PreparePackage", thread = ThreadType.Launcher, track = "packageComplete")
    @Override
    public boolean execute(final Context context, final IWMLContext wmlContext, final LauncherContext launcherContext) {
        DebugLog.logForTMQ("WML_PACKAGE_BEGIN", System.currentTimeMillis());
        boolean result = true;
        // The app code is the only source of the run mode and of the identifiers used by every
        // strategy, so without it nothing can be fetched.
        AppCodeModel appCodeModel = launcherContext.appCode;
        if (appCodeModel == null) {
            LauncherJobError error = new LauncherJobError();
            error.errorCode = WMLError.ErrorType.BAD_APP_CODE.errorCode;
            error.errorMsg = WMLError.ErrorType.BAD_APP_CODE.errorMsg;
            onJobError(error);
            return false;
        }
        RunMode runMode = appCodeModel.runMode;
        // The app service does all downloading and app-info requests; when it is not registered
        // the job reports an init error and returns false.
        IWMLAppService appService = BundleServiceLocator.getInstance().getService(IWMLAppService.class);
        if (appService == null) {
            LauncherJobError error = new LauncherJobError();
            error.errorCode = "AC_WINDMILL_INIT_ERROR";
            error.errorMsg = "com.taobao.windmill.bundle.WML.Config.appAdapter must initialed";
            onJobError(error);
            return false;
        }
        // Stored on the context before the strategy runs, so it is set even when packaging later
        // fails.
        launcherContext.appAdapter = appService;
        // The web runtime is created here, before the package is ready, unless the Weex-optimize
        // flag is set; its performance callbacks forward page, bridge-invoke and
        // lazy-register-not-found events to the launch monitor and reporter, tagged with the WEB
        // app type.
        if(!launcherContext.isWeexOptimize) {
            launcherContext.runtimeInstance = AppInstanceFactory2.getInstance().createNewApp(context, WMLAppType.WEB, launcherContext.performanceLogger, new PerformanceAnalysis() {
                @Override
                public void commitPagePerformance(@NonNull WMLPageObject wmlPageObject, @NonNull String stage, @NonNull String name, @Nullable String result) {
                    ContainerUtils.LaunchMonitor.commitPagePerformance(wmlContext, wmlPageObject, stage, name, result, WMLAppType.WEB.toString());
                }

                @Override
                public void commitBridgeInvoke(@NonNull String bridge, @NonNull String method, @NonNull String result, @NonNull String arg) {
                    ContainerUtils.LaunchMonitor.commitBridgeInvoke(wmlContext, bridge, method, result, arg);
                }

                @Override
                public void commitBridgeLazyRegisterNotFound(@NonNull String bridge, @NonNull String method, @Nullable String result, @Nullable String arg) {
                    ContainerUtils.LaunchReporter.commitBridgeLazyRegisterNotFound(wmlContext, bridge, method, result, arg);
                }
            });
        }
        // ONLINE_PLUS, PREVIEW and DEBUG have their own strategies; any other run mode falls to
        // packageOnline.
        switch (runMode) {
            case ONLINE_PLUS:
                result = packagePlus(context, wmlContext, launcherContext, appService, appCodeModel);
                break;
            case PREVIEW:
                result = packagePreview(context, wmlContext, launcherContext, appService, appCodeModel);
                break;
            case DEBUG:
                result = packageDebug(context, wmlContext, launcherContext, appService, appCodeModel);
                break;
            default:
                result = packageOnline(context, wmlContext, launcherContext, appService, appCodeModel);
                break;
        }
        // The perf mark, the storage property and the success log are written only on success;
        // both outcomes log the end timestamp.
        if (result) {
            if (launcherContext.performanceLogger != null) {
                launcherContext.performanceLogger.setPerfLog("appLoaded");
            }
            if (launcherContext.timingLogger != null) {
                // An empty or null storage type is recorded as the text "null", so the property
                // always has a value.
                launcherContext.timingLogger.addProperties("storage", TextUtils.isEmpty(launcherContext.storageType) ? "null" : launcherContext.storageType);
            }
            AnalyzerLogSender.d(getLogId(), "launch", "PACKAGE", LogStatus.SUCCESS, "包准备已完成");
            DebugLog.logForTMQ("WML_PACKAGE_END", System.currentTimeMillis());
            return true;
        }
        DebugLog.logForTMQ("WML_PACKAGE_END", System.currentTimeMillis());
        return false;
    }

    /**
     * Tries the package cached under the app code's cache key first; if that download fails it
     * falls back to an app-info request plus a download from the returned zipUrl. If the cached
     * package opens, its app.info.json is parsed, and an app-key or SDK-version check can still
     * force the request-plus-download route.
     */
    private boolean packagePlus(Context context, IWMLContext wmlContext, LauncherContext launcherContext, IWMLAppService appService, AppCodeModel appCodeModel) {
        JsPerformanceLogger performanceLogger = launcherContext.performanceLogger;
        // The cache key is taken from the app code here, unlike the other strategies, which derive
        // it from app info with getZCacheKey.
        launcherContext.cacheKey = appCodeModel.getZCacheKey();
        AppFileLoader fileLoader;
        DebugLog.pe("PackageJob DownloadApp begin");
        // Only the cache key is passed, with no URL and no local index, so success depends on a
        // package already stored under that key.
        IWMLAppService.ServiceResult<File> result = appService.downLoadApp(context, appCodeModel.getAppId(), appCodeModel.getZCacheKey(), null, null);
        DebugLog.pe("PackageJob DownloadApp end");
        String storageType = result.storageType;
        // Fallback path: a zcache failure is logged and reported, then app info is requested so
        // the package can be fetched from its CDN zipUrl.
        if (!result.success) {
            //zcache离线包打包失败走 getAppInfo mtop接口拿到信息后做cdn走补包流程
            AnalyzerLogSender.eAndMonitor(getLogId(), "launch", "ZCACHE_PACKAGE", LogStatus.ERROR, result.errorCode, result.errorMsg, "zcahce加载失败，通过mtop接口补偿");
            ContainerUtils.LaunchReporter.commitZcacheFail(appCodeModel.getAppId(), "", appCodeModel.getVersion(), result.errorCode, result.errorMsg);
            ServiceResult<AppInfoModel> apServiceResult = new ServiceResult<>();
            apServiceResult.success = false;
            // The success flag set just above is replaced by whatever getAppCodeInfo returns;
            // success also needs data and data.appInfo to be non-null.
            apServiceResult = appService.getAppCodeInfo(appCodeModel.appCode);
            if (apServiceResult.success && apServiceResult.data != null && apServiceResult.data.appInfo != null) {
                AnalyzerLogSender.d(getLogId(), "launch", "APPINFO_REQUEST", LogStatus.SUCCESS, "mtop补偿成功");
                AppInfoModel appInfoModel = apServiceResult.data;
                AppInfoModel.InfoModel infoModel = appInfoModel.appInfo;
                checkLoadingUpdate(launcherContext, infoModel); //更新Logo和标题
                // This download passes no cache key but a local file index built from the returned
                // appId and version, e.g. appId "123" and version "1.0" give MD5("123_1.0").
                IWMLAppService.ServiceResult<File> cdnResult = appService.downLoadApp(context, appCodeModel.getAppId(), null, infoModel.zipUrl, getLocalFileIndex(infoModel.appId, infoModel.version));
                // The CDN result's storage type replaces the one from the failed cache download
                // and is used both in failure reports and on the context.
                String backupCdnkey = cdnResult.storageType;
                if (!cdnResult.success) {
                    LauncherJobError error = new LauncherJobError();
                    error.errorCode = cdnResult.errorCode;
                    error.errorMsg = cdnResult.errorMsg;
                    onJobError(error);
                    AnalyzerLogSender.eAndMonitor(getLogId(), "launch", "CDN_PACKAGE", LogStatus.ERROR, cdnResult.errorCode, cdnResult.errorMsg, infoModel.zipUrl + " cdn补偿包失败");
                    ContainerUtils.LaunchReporter.commitLaucherFail(infoModel.appId, infoModel.templateAppId, infoModel.version, "FAIL_DOWNLOAD_" + cdnResult.errorCode, cdnResult.errorMsg);
                    ContainerUtils.LaunchMonitor.commitLaunchPerformance(context, wmlContext, performanceLogger, backupCdnkey, "FAIL_DOWNLOAD_" + cdnResult.errorCode, cdnResult.errorMsg);
                    return false;
                }
                // This path stores the AppInfoModel exactly as returned by the service and then
                // ends at the final return true of the method.
                fileLoader = AppFileLoaderFactory.make(context, cdnResult.data);
                storageType = backupCdnkey;
                AnalyzerLogSender.d(getLogId(), "launch", "CDN_PACKAGE", LogStatus.SUCCESS, "cdn补偿成功");
                launcherContext.fileLoader = fileLoader;
                launcherContext.appInfo = appInfoModel;
                launcherContext.storageType = storageType;
            } else {
                //否则当作加载出错处理
                AnalyzerLogSender.eAndMonitor(getLogId(), "launch", "APPINFO_REQUEST", LogStatus.ERROR, apServiceResult.errorCode, apServiceResult.errorMsg, null);
                // Request failure is turned into a job error by onGetAppInfoError, which keeps any
                // server-provided error logo and texts.
                onGetAppInfoError(apServiceResult);
                ContainerUtils.LaunchReporter.commitLaucherFail(appCodeModel.getAppId(), "", appCodeModel.getVersion(), "FAIL_MTOP_" + apServiceResult.errorCode, apServiceResult.errorMsg);
                ContainerUtils.LaunchMonitor.commitLaunchPerformance(context, wmlContext, performanceLogger, storageType, "FAIL_MTOP_" + apServiceResult.errorCode, apServiceResult.errorMsg);
                return false;
            }
        } else {
            AnalyzerLogSender.d(getLogId(), "launch", "ZCACHE_PACKAGE", LogStatus.SUCCESS, null);
            ContainerUtils.LaunchReporter.commitZcacheSuccess(appCodeModel.getAppId(), "", appCodeModel.getVersion());
            //parse json
            {
                DebugLog.pe("PackageJob loadAppInfo begin");
                // The cached package opened, so its own app.info.json is the source of app info on
                // this path.
                fileLoader = AppFileLoaderFactory.make(context, result.data);
                String jsonStr = fileLoader.loadAppInfo();
                DebugLog.pe("PackageJob loadAppInfo End");
                // An empty app.info.json fails the launch and marks the cached package as damaged
                // under this app id and cache key.
                if (TextUtils.isEmpty(jsonStr)) {
                    LauncherJobError error = new LauncherJobError();
                    error.errorCode = WMLError.ErrorType.ZCACHE_LOAD_APP_ERROR.errorCode;
                    error.errorMsg = "未找到app.info.json";
                    onJobError(error);
                    AnalyzerLogSender.eAndMonitor(getLogId(), "launch", "ZCACHE_APPINFO", LogStatus.ERROR, WMLError.ErrorType.APP_INFO_NOT_FOUND.errorCode, "未找到app.info.json文件", null);
                    ContainerUtils.LaunchReporter.commitLaucherFail(appCodeModel.getAppId(), "", appCodeModel.getVersion(), "FAIL_APPINFO_EMPTY", "");
                    ContainerUtils.LaunchMonitor.commitLaunchPerformance(context, wmlContext, performanceLogger, storageType, "FAIL_APPINFO_EMPTY", "");
                    appService.setDamage(appCodeModel.getAppId(), appCodeModel.getZCacheKey(), WMLError.ErrorType.APP_INFO_NOT_FOUND.errorCode);
                    return false;
                }
                AppInfoModel.InfoModel infoModel;
                try {
                    // A parse exception and a null parse result are reported separately
                    // (FAIL_APPINFO_EXCEPTION and FAIL_APPINFO_PARSE) but give the same job error
                    // code.
                    infoModel = JSON.parseObject(jsonStr, AppInfoModel.InfoModel.class);
                } catch (Exception e) {
                    LauncherJobError error = new LauncherJobError();
                    error.errorCode = WMLError.ErrorType.JSON_PARSE_ERROR.errorCode;
                    error.errorMsg = "app.info.json parse error " + e.getMessage();
                    onJobError(error);
                    AnalyzerLogSender.eAndMonitor(getLogId(), "launch", "ZCACHE_APPINFO", LogStatus.ERROR, error.errorCode, error.errorMsg, null);
                    ContainerUtils.LaunchReporter.commitLaucherFail(appCodeModel.getAppId(), "", appCodeModel.getVersion(), "FAIL_APPINFO_EXCEPTION", e.getMessage());
                    ContainerUtils.LaunchMonitor.commitLaunchPerformance(context, wmlContext, performanceLogger, storageType, "FAIL_APPINFO_EXCEPTION", e.getMessage());
                    return false;
                }
                if (infoModel == null) {
                    LauncherJobError error = new LauncherJobError();
                    error.errorCode = WMLError.ErrorType.JSON_PARSE_ERROR.errorCode;
                    error.errorMsg = "app.info.json解析失败";
                    onJobError(error);
                    AnalyzerLogSender.eAndMonitor(getLogId(), "launch", "ZCACHE_APPINFO", LogStatus.ERROR, error.errorCode, error.errorMsg, null);
                    ContainerUtils.LaunchReporter.commitLaucherFail(appCodeModel.getAppId(), "", appCodeModel.getVersion(), "FAIL_APPINFO_PARSE", "");
                    ContainerUtils.LaunchMonitor.commitLaunchPerformance(context, wmlContext, performanceLogger, storageType, "FAIL_APPINFO_PARSE", "");
                    return false;
                }
                AnalyzerLogSender.d(getLogId(), "launch", "ZCACHE_APPINFO", LogStatus.SUCCESS, null);
                // Loading name and logo are pushed to listeners as soon as the local info is
                // known, before the isolation check may replace it.
                checkLoadingUpdate(launcherContext, infoModel); //更新Logo和标题
                //版本隔离逻辑，依据SDK版本和AppKey进行隔离
                boolean needUpdateZcache = false;
                if (FeatureConfig.openAppKeySupport() && infoModel.supportAppkeys != null) {
                    IWMLAuthService authService = WMLServiceManager.getService(IWMLAuthService.class);
                    if (authService != null) {
                        String localAppKey = authService.getAppKey();
                        if (!TextUtils.isEmpty(localAppKey)) {
                            boolean support = false;
                            // The loop does not stop at a match; it only records whether the local
                            // key appears, e.g. list ["a","b"] and key "c" leave support false, so
                            // needUpdateZcache becomes true.
                            for (String key : infoModel.supportAppkeys) {
                                if (localAppKey.equals(key)) {
                                    support = true;
                                }
                            }
                            needUpdateZcache = !support;
                        }
                    }
                }
                // A minSdkVersion of 9 or more triggers the same fallback, e.g. 8 keeps the cached
                // package and 9 does not.
                if (needUpdateZcache || infoModel.minSdkVersion > 8) {
                    AnalyzerLogSender.d(getLogId(), "launch", "ISOLATION", LogStatus.NORMAL, "minSdkVersion:" + infoModel.minSdkVersion);
                    ServiceResult<AppInfoModel> apServiceResult = new ServiceResult<>();
                    apServiceResult.success = false;
                    // Forced fallback: app info comes from the service, and any failure ends the
                    // launch even though a cached package was found.
                    apServiceResult = appService.getAppCodeInfo(appCodeModel.appCode);
                    if (!apServiceResult.success || apServiceResult.data == null || apServiceResult.data.appInfo == null) {
                        //否则当作加载出错处理
                        onGetAppInfoError(apServiceResult);
                        AnalyzerLogSender.eAndMonitor(getLogId(), "launch", "APPINFO_REQUEST", LogStatus.ERROR, apServiceResult.errorCode, apServiceResult.errorMsg, "触发版本隔离逻辑，mtop补偿失败");
                        ContainerUtils.LaunchReporter.commitLaucherFail(appCodeModel.getAppId(), "", appCodeModel.getVersion(), "FAIL_MTOP_" + apServiceResult.errorCode, apServiceResult.errorMsg);
                        ContainerUtils.LaunchMonitor.commitLaunchPerformance(context, wmlContext, performanceLogger, storageType, "FAIL_MTOP_" + apServiceResult.errorCode, apServiceResult.errorMsg);
                        return false;
                    }
                    AnalyzerLogSender.d(getLogId(), "launch", "APPINFO_REQUEST", LogStatus.SUCCESS, "触发版本隔离逻辑，采用mtop补偿");
                    infoModel = apServiceResult.data.appInfo;
                    // Listeners are notified again so the loading screen reflects the service's
                    // name and logo rather than the cached file's.
                    checkLoadingUpdate(launcherContext, infoModel);
                    // Unlike the first fallback, this download passes neither a cache key nor a
                    // local file index, only the zipUrl.
                    IWMLAppService.ServiceResult<File> cdnResult = appService.downLoadApp(context, appCodeModel.getAppId(), null, infoModel.zipUrl, null);
                    // storageType now describes the CDN download and is what ends up on the
                    // context.
                    storageType = cdnResult.storageType;
                    if (!cdnResult.success) {
                        LauncherJobError error = new LauncherJobError();
                        error.errorCode = cdnResult.errorCode;
                        error.errorMsg = cdnResult.errorMsg;
                        onJobError(error);
                        AnalyzerLogSender.eAndMonitor(getLogId(), "launch", "CDN_PACKAGE", LogStatus.ERROR, error.errorCode, error.errorMsg, "cdn:" + infoModel.zipUrl + " 触发版本隔离逻辑，cdn补偿失败");
                        ContainerUtils.LaunchReporter.commitLaucherFail(infoModel.appId, infoModel.templateAppId, infoModel.version, "FAIL_DOWNLOAD_" + cdnResult.errorCode, cdnResult.errorMsg);
                        ContainerUtils.LaunchMonitor.commitLaunchPerformance(context, wmlContext, performanceLogger, storageType, "FAIL_DOWNLOAD_" + cdnResult.errorCode, cdnResult.errorMsg);
                        return false;
                    }
                    // Replaces the loader built from the cached package, so later steps read files
                    // from the freshly downloaded one.
                    fileLoader = AppFileLoaderFactory.make(context, cdnResult.data);
                    AnalyzerLogSender.d(getLogId(), "launch", "CDN_PACKAGE", LogStatus.SUCCESS, "触发版本隔离逻辑，cdn补偿成功");
                }
                // The AppInfoModel is built locally here, so zipVersion always equals the info's
                // own version on this path.
                AppInfoModel appInfoModel = new AppInfoModel();
                appInfoModel.appInfo = infoModel;
                appInfoModel.zipVersion = infoModel.version;

                //initial options
                Map<String, String> options = new HashMap<>();
                options.put("wmlVersion", infoModel.version);
                options.put("appKey", infoModel.appKey);
                options.put("licenseEnable", "" + infoModel.licenseEnable);
                LogTracker.addOptions(getLogId(), options);
                // Whichever loader and info won (cached or forced CDN) are published together with
                // the matching storage type.
                launcherContext.fileLoader = fileLoader;
                launcherContext.appInfo = appInfoModel;
                launcherContext.storageType = storageType;
                return true;
            }
        }
        // Reached only when the first fallback succeeded; every other branch has already returned.
        return true;
    }

    /**
     * Requests app info first, then downloads the package by the derived cache key, zipUrl and a
     * local index from appId and version. The package's own app.info.json is read only to set
     * zipVersion. appInfo is stored on the context before the download, so it stays set even if
     * the download fails.
     */
    private boolean packageOnline(Context context, IWMLContext wmlContext, LauncherContext launcherContext, IWMLAppService appService, AppCodeModel appCodeModel) {
        JsPerformanceLogger performanceLogger = launcherContext.performanceLogger;
        ServiceResult<AppInfoModel> apServiceResult = new ServiceResult<>();
        apServiceResult.success = false;
        // A null result is reported with a fixed code (AI_RESULT_NULL) before the generic check,
        // because onGetAppInfoError reads fields of the result and needs it non-null.
        apServiceResult = appService.getAppCodeInfo(appCodeModel.appCode);
        if (apServiceResult == null || !apServiceResult.success || apServiceResult.data == null || apServiceResult.data.appInfo == null) {
            if (apServiceResult == null) {
                LauncherJobError error = new LauncherJobError();
                error.errorCode = "AI_RESULT_NULL";
                error.errorMsg = "";
                onJobError(error);
                AnalyzerLogSender.eAndMonitor(getLogId(), "launch", "APPINFO_REQUEST", LogStatus.ERROR, error.errorCode, error.errorMsg, null);
                ContainerUtils.LaunchReporter.commitLaucherFail(appCodeModel.getAppId(), "", appCodeModel.getVersion(), "FAIL_MTOP_RESULT_NULL", "");
                ContainerUtils.LaunchMonitor.commitLaunchPerformance(context, wmlContext, performanceLogger, "", "FAIL_MTOP_RESULT_NULL", "");
                return false;
            }
            onGetAppInfoError(apServiceResult);
            AnalyzerLogSender.eAndMonitor(getLogId(), "launch", "APPINFO_REQUEST", LogStatus.ERROR, apServiceResult.errorCode, apServiceResult.errorMsg, null);
            ContainerUtils.LaunchReporter.commitLaucherFail(appCodeModel.getAppId(), "", appCodeModel.getVersion(), "FAIL_MTOP_" + apServiceResult.errorCode, apServiceResult.errorMsg);
            ContainerUtils.LaunchMonitor.commitLaunchPerformance(context, wmlContext, performanceLogger, "", "FAIL_MTOP_" + apServiceResult.errorCode, apServiceResult.errorMsg);
            return false;
        }
        // The timing split marks when the app-info request finished, separating it from download
        // time.
        if (launcherContext.timingLogger != null) {
            launcherContext.timingLogger.addSplit("appInfoMtopComplete");
        }
        AnalyzerLogSender.d(getLogId(), "launch", "APPINFO_REQUEST", LogStatus.SUCCESS, null);
        AppInfoModel appInfoModel = apServiceResult.data;
        Map<String, String> options = new HashMap<>();
        options.put("wmlVersion", appInfoModel.appInfo.version);
        options.put("appKey", appInfoModel.appInfo.appKey);
        options.put("licenseEnable", "" + appInfoModel.appInfo.licenseEnable);
        LogTracker.addOptions(getLogId(), options);
        AppFileLoader fileLoader = null;
        launcherContext.appInfo = appInfoModel;
        // The name and logo from the service reach listeners before the download starts.
        checkLoadingUpdate(launcherContext, appInfoModel.appInfo); //更新Logo和标题
        {
            // Type "2" selects the template cache key; any other type uses zCacheKey (see
            // getZCacheKey).
            String cacheKey = getZCacheKey(appInfoModel.appInfo);
            launcherContext.cacheKey = cacheKey;
            String storageType = "";
            // The cache key, zipUrl and local index are all passed so the app service can choose
            // among its stored copies and the URL.
            IWMLAppService.ServiceResult<File> result = appService.downLoadApp(context, appInfoModel.appInfo.appId, cacheKey, appInfoModel.appInfo.zipUrl, getLocalFileIndex(appInfoModel.appInfo.appId, appInfoModel.appInfo.version));
            storageType = result.storageType;
            if (!result.success) {
                LauncherJobError error = new LauncherJobError();
                error.errorCode = result.errorCode;
                error.errorMsg = result.errorMsg;
                onJobError(error);
                AnalyzerLogSender.eAndMonitor(getLogId(), "launch", "ZCACHE_PACKAGE", LogStatus.ERROR, error.errorCode, error.errorMsg, "storageType:" + storageType);
                ContainerUtils.LaunchReporter.commitLaucherFail(appCodeModel.getAppId(), appInfoModel.appInfo.templateAppId, appInfoModel.appInfo.version, "FAIL_DOWNLOAD_" + result.errorCode, result.errorMsg);
                ContainerUtils.LaunchMonitor.commitLaunchPerformance(context, wmlContext, performanceLogger, storageType, "FAIL_DOWNLOAD_" + result.errorCode, result.errorMsg);
                ContainerUtils.LaunchReporter.commitZcacheFail(appCodeModel.getAppId(), appInfoModel.appInfo.templateAppId, appInfoModel.appInfo.version, result.errorCode, result.errorMsg);
                return false;
            }
            // The package's app.info.json is optional here: an empty file leaves zipVersion unset
            // and the launch still succeeds.
            fileLoader = AppFileLoaderFactory.make(context, result.data);
            // Despite its name, this holds the whole app.info.json text, parsed below only for its
            // version.
            String templateVersion = fileLoader.loadAppInfo();
            if (!TextUtils.isEmpty(templateVersion)) {
                InfoModel infoModel;
                try {
                    infoModel = JSON.parseObject(templateVersion, InfoModel.class);
                } catch (Exception e) {
                    LauncherJobError error = new LauncherJobError();
                    error.errorCode = WMLError.ErrorType.JSON_PARSE_ERROR.errorCode;
                    error.errorMsg = "app.info.json parse error " + e.getMessage();
                    onJobError(error);
                    AnalyzerLogSender.eAndMonitor(getLogId(), "launch", "ZCACHE_APPINFO", LogStatus.ERROR, error.errorCode, error.errorMsg, null);
                    return false;
                }
                // A null parse result is accepted silently; only a thrown exception fails the
                // launch.
                if (infoModel != null) {
                    appInfoModel.zipVersion = infoModel.version;
                }
            }
            ContainerUtils.LaunchReporter.commitZcacheSuccess(appCodeModel.getAppId(), appInfoModel.appInfo.templateAppId, appCodeModel.getVersion());
            AnalyzerLogSender.d(getLogId(), "launch", "ZCACHE_PACKAGE", LogStatus.SUCCESS, "storageType:" + storageType);
            launcherContext.fileLoader = fileLoader;
            launcherContext.storageType = storageType;
            return true;
        }
    }

    /**
     * Preview info comes from a separate preview request, and the package is downloaded from its
     * zipUrl, with the cache key added only when one is derived. Failures here are logged to the
     * analyzer but not sent to the launch reporter or monitor.
     */
    private boolean packagePreview(Context context, IWMLContext wmlContext, LauncherContext launcherContext, IWMLAppService appService, AppCodeModel appCodeModel) {
        ServiceResult<AppInfoModel> apServiceResult = appService.getPreViewAppCodeInfo(appCodeModel.appCode);
        // A null result becomes a failed result so the single check below and onGetAppInfoError
        // can read its fields.
        if (apServiceResult == null) {
            apServiceResult = new ServiceResult<>();
            apServiceResult.success = false;
        }
        if (apServiceResult.success && apServiceResult.data != null && apServiceResult.data.appInfo != null) {
            AnalyzerLogSender.d(getLogId(), "launch", "APPINFO_REQUEST", LogStatus.SUCCESS, null);
            AppInfoModel appInfoModel = apServiceResult.data;
            Map<String, String> options = new HashMap<>();
            options.put("wmlVersion", appInfoModel.appInfo.version);
            options.put("appKey", appInfoModel.appInfo.appKey);
            options.put("licenseEnable", "" + appInfoModel.appInfo.licenseEnable);
            LogTracker.addOptions(getLogId(), options);
            launcherContext.appInfo = appInfoModel;
            checkLoadingUpdate(launcherContext, appInfoModel.appInfo); //更新Logo和标题
            {
                String cacheKey = getZCacheKey(appInfoModel.appInfo);
                launcherContext.cacheKey = cacheKey;

                IWMLAppService.ServiceResult<File> result;
                // An empty cache key is passed as null, so the download then relies on the zipUrl
                // alone.
                if (!TextUtils.isEmpty(cacheKey)) {
                    result = appService.downLoadApp(context, appInfoModel.appInfo.appId, cacheKey, appInfoModel.appInfo.zipUrl, null);
                } else {
                    result = appService.downLoadApp(context, appInfoModel.appInfo.appId, null, appInfoModel.appInfo.zipUrl, null);
                }
                String storageType = result.storageType;
                if (!result.success) {
                    LauncherJobError error = new LauncherJobError();
                    error.errorCode = result.errorCode;
                    error.errorMsg = result.errorMsg;
                    onJobError(error);
                    AnalyzerLogSender.eAndMonitor(getLogId(), "launch", "CDN_PACKAGE", LogStatus.ERROR, result.errorCode, result.errorMsg, "storageType:" + storageType);
                    return false;
                }
                AnalyzerLogSender.d(getLogId(), "launch", "CDN_PACKAGE", LogStatus.SUCCESS, "storageType:" + storageType);
                // No app.info.json is read in preview mode; the service's app info stays as the
                // only info source.
                launcherContext.fileLoader = AppFileLoaderFactory.make(context, result.data);
                launcherContext.storageType = storageType;
                return true;
            }
        } else {
            onGetAppInfoError(apServiceResult);
            AnalyzerLogSender.eAndMonitor(getLogId(), "launch", "APPINFO_REQUEST", LogStatus.ERROR, apServiceResult.errorCode, apServiceResult.errorMsg, null);
            return false;
        }
    }

    /**
     * Downloads the package from the app code's original URL, with no cache key or local index. It
     * then builds app info from the package where possible and from the app code otherwise. A
     * parse error or a missing file never fails the job; only a failed download does.
     */
    private boolean packageDebug(Context context, IWMLContext wmlContext, LauncherContext launcherContext, IWMLAppService appService, AppCodeModel appCodeModel) {
        // orgUrl is the only source used; no app-info request is made in debug mode.
        ServiceResult<File> result = appService.downLoadApp(context, appCodeModel.getAppId(), null, appCodeModel.orgUrl, null);
        if (!result.success) {
            LauncherJobError error = new LauncherJobError();
            error.errorCode = result.errorCode;
            error.errorMsg = result.errorMsg;
            onJobError(error);
            AnalyzerLogSender.e(getLogId(), "launch", "CDN_PACKAGE", LogStatus.ERROR, "debug package down error:" + result.errorCode);
            return false;
        }
        AnalyzerLogSender.d(getLogId(), "launch", "CDN_PACKAGE", LogStatus.SUCCESS, null);
        String storageType = result.storageType;
        AppFileLoader fileLoader = AppFileLoaderFactory.make(context, result.data);
        String nativeAppInfo = fileLoader.loadAppInfo();
        AppInfoModel appInfoModel = null;
        InfoModel infoModel;
        // An empty app.info file skips this block and leads straight to the defaults below.
        if (!TextUtils.isEmpty(nativeAppInfo)) {
            try {
                infoModel = JSON.parseObject(nativeAppInfo, InfoModel.class);
            } catch (Exception e) {
                AnalyzerLogSender.e(getLogId(), "launch", "CDN_PACKAGE", LogStatus.ERROR, "app.info.config json parse error");
                DebugLog.e("PackageJob", "packageDebug parseObject error", e);
                // A parse error is logged and replaced by an empty InfoModel, which the fill-ins
                // below then complete from the app code.
                infoModel = new InfoModel();
            }
            checkLoadingUpdate(launcherContext, infoModel);
            appInfoModel = new AppInfoModel();
            appInfoModel.appInfo = infoModel;
            // Only blank fields are filled, so values in the package's file take priority over the
            // app code's, e.g. a file naming the app "Demo" keeps that name.
            if (infoModel != null) {
                if (TextUtils.isEmpty(infoModel.appName)) {
                    infoModel.appName = appCodeModel.getAppName();
                }
                if (TextUtils.isEmpty(infoModel.appId)) {
                    infoModel.appId = appCodeModel.getAppId();
                }
                if (TextUtils.isEmpty(infoModel.appLogo)) {
                    infoModel.appLogo = appCodeModel.getAppLogo();
                }
                if (TextUtils.isEmpty(infoModel.frameTempType)) {
                    infoModel.frameTempType = FrameType.type2Str(appCodeModel.getFrameTempType());
                }
            }
        }
        // Also reached when parseObject returned null, since appInfo was then set to null above;
        // the defaults enable drawer and favorites and disable footprint.
        if (appInfoModel == null || appInfoModel.appInfo == null) {
            appInfoModel = new AppInfoModel();
            appInfoModel.appInfo = new InfoModel();
            appInfoModel.appInfo.appId = appCodeModel.getAppId();
            appInfoModel.appInfo.appName = appCodeModel.getAppName();
            appInfoModel.appInfo.appLogo = appCodeModel.getAppLogo();
            appInfoModel.appInfo.frameTempType = FrameType.type2Str(appCodeModel.getFrameTempType());
            appInfoModel.appInfo.drawerEnable = true;
            appInfoModel.appInfo.footPrintEnable = false;
            appInfoModel.appInfo.favorEnable = true;
        }
        launcherContext.fileLoader = fileLoader;
        launcherContext.appInfo = appInfoModel;
        launcherContext.storageType = storageType;
        return true;
    }

    /**
     * Copies name and logo to the launcher context on the calling thread, then posts a main-thread
     * task that calls update on each listener with an empty tag. It does nothing when there are no
     * listeners, no data, or both name and logo are empty. When only one is present, the other is
     * still copied, possibly as null.
     */
    private void checkLoadingUpdate(final LauncherContext launcherContext, final InfoModel data) {
        final List<LauncherJobListener> listeners = getListener();
        // Both fields are copied whenever at least one is non-empty, e.g. a non-empty name with an
        // empty logo also overwrites appLogo with the empty value.
        if (listeners != null && data != null && (!TextUtils.isEmpty(data.appName) || !TextUtils.isEmpty(data.appLogo))) {
            launcherContext.appLogo = data.appLogo;
            launcherContext.appName = data.appName;
            // Listener callbacks run on the main looper because they may update the loading UI,
            // while this job runs on the launcher thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (LauncherJobListener listener : listeners) {
                        listener.update("", launcherContext);
                    }
                }
            });
        }
    }

    /**
     * Builds a job error whose code is the service code prefixed with "AI_", e.g. "X" becomes
     * "AI_X". The result must be non-null; callers ensure that before calling.
     */
    private void onGetAppInfoError(ServiceResult<AppInfoModel> result) {
        LauncherJobError error = new LauncherJobError();
        error.errorCode = "AI_" + result.errorCode;
        error.errorMsg = result.errorMsg;
        // Server-supplied display texts and the whole data object are copied only when errorInfo
        // is present; otherwise the service message also becomes the sub-info shown.
        if (result.data != null && !TextUtils.isEmpty(result.data.errorInfo)) {
            error.errorLogo = result.data.errorLogo;
            error.errorSubInfo = result.data.errorSubInfo;
            error.errorInfo = result.data.errorInfo;
            error.data = result.data;
        } else {
            error.errorSubInfo = result.errorMsg;
        }
        onJobError(error);
    }

    /**
     * Returns templateZcacheKey for type "2" and zCacheKey for every other type, including "1" and
     * null; e.g. type "2" with keys "a"/"b" returns "b".
     */
    private String getZCacheKey(InfoModel data) {
        String cacheKey = data.zCacheKey;
        if ("1".equals(data.type)) {
            cacheKey = data.zCacheKey;
        } else if ("2".equals(data.type)) {
            cacheKey = data.templateZcacheKey;
        }
        return cacheKey;
    }

    /**
     * Builds the index from appId and version joined by an underscore and hashed, so each app
     * version gets its own index; a null part is joined as the text "null".
     */
    private String getLocalFileIndex(String appId, String version) {
        return AppNameUtils.MD5(appId + "_" + version);
    }
}
