/*
 * Exposes resource JS APIs to mini-app pages: addPkgRes attaches another app's resource package to
 * the calling app's resource context and returns that package's resource keys as "urls", checkApp
 * reports an app's version, developer nick and install status, and installApp installs an app or
 * downloads and then installs it. addPkgRes shares work between concurrent calls for the same
 * resAppId through the pendingTasks map, which is always locked on itself. Each task runs
 * updateAndAddPkgRes on the URGENT executor. That method may wait up to three seconds for an app
 * update before getPackageUrls reads the attached package's keys.
 */
package com.alibaba.ariver.jsapi.resource;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.jsapi.R;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.LangResourceUtil;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.ariver.resource.api.DownloadInstallCallback;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.RVResourceUtils;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.appinfo.AppUpdaterFactory;
import com.alibaba.ariver.resource.api.appinfo.IAppUpdater;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppParam;
import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.UpdateMode;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.ariver.resource.content.ResourcePackagePool;
import com.alibaba.ariver.resource.runtime.ResourceContextManager;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * AriverRes:ResourceJsApi JSAPI扩展
 *
 */
public class ResourceJsApiBridgeExtension implements BridgeExtension {
    /**
     * One FutureTask per resAppId, shared by every addPkgRes call. An entry is removed only when a
     * task ends with a null result or an empty urls list, so a later call can retry. Results that
     * carry urls or an "error" field stay in the map, and later calls reuse the finished future
     * and get the same JSON without updating again.
     */
    private final Map<String, FutureTask<JSONObject>> pendingTasks = new HashMap<>();

    /**
     * 绑定resPkg业务包到appId中
     * 如果appId不存在，会更新
     * 如果业务包不存在，会更新
     * 同步版本结束后返回urls
     *
     * @param app   app
     * @param resAppId resAppId
     * @return addRes的urls
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.IO)
    public BridgeResponse addPkgRes(@BindingNode(App.class) App app,
                                    @BindingParam(required = true, value = "resAppId") final String resAppId) {

        final ResourceContext resourceContext = ResourceContextManager.getInstance().get(app.getAppId());

        //already exist
        if (resourceContext.containsPackage(resAppId)) {
            // No urls are returned in this case, only the plain success response.
            RVLogger.d("AriverRes:ResourceJsApi", "addPkgRes but already contains package!");
            return BridgeResponse.SUCCESS;
        }

        FutureTask<JSONObject> futureTask;
        //同步块更新
        synchronized (pendingTasks) {
            // The lookup and the insert happen under one lock, so two callers racing for the same
            // resAppId get the same future and only one update runs.
            if (pendingTasks.get(resAppId) != null) {
                futureTask = pendingTasks.get(resAppId);
            } else {
                futureTask = new FutureTask<>(new Callable<JSONObject>() {
                    @Override
                    public JSONObject call() throws InterruptedException {
                        JSONObject result = updateAndAddPkgRes(resAppId, resourceContext);
                        if (result == null) {
                            // The task runs on an executor thread, so it takes the lock again
                            // before removing its own entry so that a later addPkgRes can start a
                            // fresh task.
                            RVLogger.d("AriverRes:ResourceJsApi", "updateAndAddPkgRes return null, invalidate futureMap!");
                            synchronized (pendingTasks) {
                                pendingTasks.remove(resAppId);
                            }
                            // get() takes the JSON body of the error response, because the
                            // future's value type is JSONObject.
                            return BridgeResponse.newError(10, "unknown error!").get();
                        } else if (result.get("error") != null) {
                            // Error results are returned as they are and stay cached in
                            // pendingTasks.
                            return result;
                        } else {
                            JSONArray jsonArray = result.getJSONArray("urls");
                            // An empty JSON object, as left when the three-second wait in
                            // updateAndAddPkgRes times out, has no "urls" and ends here as error
                            // 11.
                            if (jsonArray == null || jsonArray.size() == 0) {
                                RVLogger.d("AriverRes:ResourceJsApi", "updateAndAddPkgRes return urls empty, invalidate futureMap!");
                                synchronized (pendingTasks) {
                                    pendingTasks.remove(resAppId);
                                }
                                return BridgeResponse.newError(11, "urls empty!").get();
                            } else {
                                return result;
                            }
                        }
                    }
                });
                // The task is submitted before it is stored, but both steps happen while the lock
                // is held.
                ExecutorUtils.execute(ExecutorType.URGENT, futureTask);
                pendingTasks.put(resAppId, futureTask);
            }
        }
        try {
            // Blocks this IO thread until the shared task finishes; callers that join an existing
            // task wait on the same result.
            JSONObject object = futureTask.get();
            RVLogger.d("AriverRes:ResourceJsApi", "addPkgRes result: " + object);

            //background update brief
            ExecutorUtils.execute(ExecutorType.IDLE, new Runnable() {
                @Override
                public void run() {
                    // Runs after every completed get, error results included, on the IDLE executor
                    // so it does not delay the response.
                    resourceContext.updatePackageBrief();
                }
            });
            return new BridgeResponse(object);
        } catch (Throwable e) {
            // Catches ExecutionException, including an InterruptedException thrown by the task,
            // and reports it as error 10 with the exception message.
            return BridgeResponse.newError(10, "future get exception!" + e.getMessage());
        }
    }

    /**
     * Picks a forced synchronous update or an async update, runs the app updater, waits at most
     * three seconds for its callback, and returns whatever the callback put into finalObject. When
     * no updater exists, it reads the package urls directly.
     */
    private JSONObject updateAndAddPkgRes(final String resAppId, final ResourceContext resourceContext) throws InterruptedException {

        final AppModel originAppModel = RVProxy.get(RVAppInfoManager.class).getAppModel(AppInfoQuery.make(resAppId));
        // With no local app info for resAppId, a forced update is needed before any package can be
        // attached.
        boolean needForceUpdate = originAppModel == null;

        //如果appInfo中的版本小于配置的minVersion,强制更新
        if (originAppModel != null) {
            // The config object maps resAppIds to minimum versions. For example, with
            // {"resAppId":"1.3.0"} and a local "1.2.0", a negative compareVersion result forces
            // the update. A local version at or above the minimum sets the flag to false.
            JSONObject minVersionJSONObject = RVProxy.get(RVConfigService.class).getConfigJSONObject("ta_addPkgResStricklyMatch");
            if (minVersionJSONObject != null) {
                String minversion = JSONUtils.getString(minVersionJSONObject, resAppId);
                if (!TextUtils.isEmpty(minversion)) {
                    needForceUpdate = RVResourceUtils.compareVersion(originAppModel.getAppVersion(), minversion) < 0;
                    RVLogger.d("AriverRes:ResourceJsApi", "updateAndAddPkgRes got minVersion from cfg: " + minversion + ", current: " + originAppModel.getAppVersion());
                }
            }
        }

        RVLogger.d("AriverRes:ResourceJsApi", "updateAndAddPkgRes needForceUpdate: " + needForceUpdate);

        UpdateAppParam updateAppParam = new UpdateAppParam(resAppId, null);
        updateAppParam.setForce(needForceUpdate);
        // Forced updates are synchronous; otherwise the update is asynchronous.
        updateAppParam.setUpdateMode(needForceUpdate ? UpdateMode.SYNC_FORCE : UpdateMode.ASYNC);
        //指定一次更新

        Map<String, String> map = new HashMap<String, String>();
        // The request map names only resAppId, with the value "*".
        map.put(resAppId, "*");
        updateAppParam.setRequestApps(map);

        // With no updater, no update is attempted and the package is read from what is already
        // available.
        IAppUpdater iAppUpdater = AppUpdaterFactory.createUpdater(resAppId, null);
        final JSONObject finalObject = new JSONObject();
        if (iAppUpdater != null) {
            // A count of one, released once by whichever callback path finishes.
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            iAppUpdater.updateApp(updateAppParam, new UpdateAppCallback() {
                @Override
                public void onSuccess(List<AppModel> successApps) {
                    RVLogger.d("AriverRes:ResourceJsApi", "updateAndAddPkgRes onSuccess");
                    if (successApps != null) {
                        for (AppModel appModel : successApps) {
                            // Urls are collected only when the success list contains resAppId
                            // itself.
                            if (TextUtils.equals(appModel.getAppId(), resAppId)) {
                                finalObject.putAll(getPackageUrls(resAppId, resourceContext));
                                countDownLatch.countDown();
                                return;
                            }
                        }
                    }
                    // A success that does not include resAppId goes through the same fallback as a
                    // real error.
                    onError(new UpdateAppException("1", ""));
                }

                @Override
                public void onError(UpdateAppException exception) {
                    //call getPackageUrls if already exists
                    RVLogger.d("AriverRes:ResourceJsApi", "updateAndAddPkgRes onError: " + exception);
                    // If local app info existed before the update, the existing package is still
                    // used. Otherwise the result is error 5.
                    if (originAppModel != null) {
                        finalObject.putAll(getPackageUrls(resAppId, resourceContext));
                    } else {
                        finalObject.putAll(BridgeResponse.newError(5, "update exception").get());
                    }
                    countDownLatch.countDown();
                }
            });
            // The return value of await is ignored. After three seconds with no callback,
            // finalObject may still be empty, and the caller then reports "urls empty" and clears
            // the cache entry.
            countDownLatch.await(3, TimeUnit.SECONDS);
            return finalObject;
        } else {
            return getPackageUrls(resAppId, resourceContext);
        }
    }

    /**
     * Attaches resAppId's package from the shared pool to the context and lists its keys as urls.
     * A missing package, or one with an empty version, gives error 10.
     */
    private static JSONObject getPackageUrls(String resAppId, ResourceContext resourceContext) {
        ResourcePackage resourcePackage = ResourcePackagePool.getInstance().attach(resAppId, resourceContext);
        if (resourcePackage != null) {
            // Waits until the package is set up, so that its version and keySet are filled before
            // they are read.
            resourcePackage.waitForSetup();
        }
        if (resourcePackage != null && !TextUtils.isEmpty(resourcePackage.version())) {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // The urls are exactly the package's resource keys, e.g. {"urls":["a.js","b.css"]} for
            // a package holding those two keys.
            jsonArray.addAll(resourcePackage.keySet());
            jsonObject.put("urls", jsonArray);
            return jsonObject;
        } else {
            return BridgeResponse.newError(10, "resourcePackage == null").get();
        }
    }

    /**
     * 校验应用信息 checkApp(appId, stageCode, function(e) {})
     *
     * @param appId     appId
     * @param stageCode stageCode
     * @return 校验结果
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.IO)
    public JSONObject checkApp(@BindingParam("appId") String appId, @BindingParam("stageCode") String stageCode) {
        // Error shapes differ by case: integer 2 for an empty appId, integer 10 when no
        // RVAppInfoManager exists, and a message string when the app is unknown.
        JSONObject result = new JSONObject();
        if (TextUtils.isEmpty(appId)) {
            result.put("error", Integer.valueOf(2));
            return result;
        }
        RVAppInfoManager appInfoManager = RVProxy.get(RVAppInfoManager.class);
        if (appInfoManager != null) {
            AppModel appModel = appInfoManager.getAppModel(AppInfoQuery.make(appId));
            if (appModel != null) {
                String version = appModel.getAppVersion();
                // package_nick is added only when the developer version is non-empty. version is
                // always written, even when it is null.
                String nick = appModel.getAppInfoModel().getDeveloperVersion();
                if (!TextUtils.isEmpty(nick)) {
                    result.put("package_nick", nick);
                }
                result.put("version", version);
                RVResourceManager resourceAppManager = RVProxy.get(RVResourceManager.class);
                // "installed" means the resource manager reports the app as available, not merely
                // downloaded.
                result.put("pkgstatus", resourceAppManager.isAvailable(appModel) ? "installed" : "uninstall");
                return result;
            } else {
                result.put("error", "could not find appModel!");
                return result;
            }
        } else {
            result.put("error", Integer.valueOf(10));
            return result;
        }
    }


    /**
     * Wraps the install in a trace section named after appId; the finally block closes it on every
     * return path. This method returns before the install finishes, and installAppInternal reports
     * the outcome later through callback.
     */
    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void installApp(@BindingParam("appId") String appId,
                           @BindingCallback BridgeCallback callback) {

        try {
            RVTraceUtils.traceBeginSection("RV_BridgeExtension_installApp_" + appId);

            RVResourceManager resourceAppManager = RVProxy.get(RVResourceManager.class);
            if (resourceAppManager == null) {
                // Error 6 is returned when the resource manager is missing.
                callback.sendBridgeResponse(new BridgeResponse.Error(6, "NXResourceAppManager == null"));
                return;
            }

            installAppInternal(appId, callback);
        } finally {
            RVTraceUtils.traceEndSection("RV_BridgeExtension_installApp_" + appId);
        }

    }

    /**
     * Tries three steps in order, each ending the call: report success if the app is already
     * available, install if it is downloaded, otherwise download it with a callback that installs
     * it. Each path answers the bridge callback itself.
     */
    private void installAppInternal(String appId,
                                    final BridgeCallback callback) {
        RVResourceManager resourceAppManager = RVProxy.get(RVResourceManager.class);
        RVAppInfoManager appInfoManager = RVProxy.get(RVAppInfoManager.class);
        AppModel appModel = appInfoManager.getAppModel(AppInfoQuery.make(appId));
        if (appModel == null) {
            // Error 5 is sent when no app info exists for appId.
            callback.sendBridgeResponse(new BridgeResponse.Error(5,
                    "NXResourceAppManager == null"));
            return;
        }

        //already installed
        if (resourceAppManager.isAvailable(appModel)) {
            callback.sendBridgeResponse(BridgeResponse.SUCCESS);
            return;
        }

        // A single install callback serves both the local-install path and the download path, and
        // maps success to SUCCESS and failure to error 6 with a localized message.
        PackageInstallCallback packageInstallCallback = new PackageInstallCallback() {
            @Override
            public void onResult(boolean success, String appId) {
                if (success) {
                    callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                } else {
                    callback.sendBridgeResponse(new BridgeResponse.Error(6, LangResourceUtil.getString(R.string.ariver_jsapi_install_fail)));
                }
                return;
            }
        };

        //install local version
        if (resourceAppManager.isDownloaded(appModel)) {
            // A downloaded but unavailable package is installed from the local copy without
            // downloading again.
            resourceAppManager.installApp(appModel, packageInstallCallback);
            return;
        }

        DownloadInstallCallback downloadInstallCallback = new DownloadInstallCallback(appModel, true, true, packageInstallCallback) {
            @Override
            public void onFailed(String appId, int errorCode, String errorMsg) {
                super.onFailed(appId, errorCode, errorMsg);

                // super.onFailed runs first, and the bridge then gets error 6 with the localized
                // download-failure text followed by errorMsg.
                callback.sendBridgeResponse(new BridgeResponse.Error(6, LangResourceUtil.getString(R.string.ariver_jsapi_download_fail) + errorMsg));
            }
        };

        resourceAppManager.downloadApp(appModel, true, downloadInstallCallback);
    }


    @Override
    public Permission permit() {
        // Returns null, so this extension supplies no Permission object.
        return null;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
