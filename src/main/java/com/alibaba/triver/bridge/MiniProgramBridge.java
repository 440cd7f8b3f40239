/*
 * Serves mini-program bridge actions called from JavaScript: opening another mini program, going
 * back to the caller, opening an outside URL, exiting, going to the home page, uploading feedback
 * logs, reporting JS errors and reporting the run scene. Each action runs on the thread its
 * ThreadType annotation names. Each returns a BridgeResponse, usually FORBIDDEN_ERROR when a
 * required bound object or argument is missing. navigateToMiniProgram stores the caller's start
 * token as referToken in the target's launch bundle. navigateBackMiniProgram reads referToken from
 * its own start params and relaunches that app through the RestartAppPoint extension, then exits.
 */
package com.alibaba.triver.bridge;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.integration.RVMain;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.Remote;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.app.AppAdapter;
import com.alibaba.triver.DataSyncState;
import com.alibaba.triver.kit.api.proxy.ILogProxy;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;

import java.lang.ref.WeakReference;

public class MiniProgramBridge implements BridgeExtension {

    /**
     * Base URI for launching a mini program; the target app id and any scene options are added to
     * it as query parameters.
     */
    private static final String INSIDE_PREFIX = "https://m.miniapp.example";

    /**
     * Builds a launch URI and a start bundle, then passes both to DataSyncState.openApp with the
     * caller's activity. It returns SUCCESS once the request is handed off; no result from the
     * open call is checked.
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public BridgeResponse navigateToMiniProgram(@BindingRequest JSONObject params,
                                                @BindingParam("appId") String appId,
                                                @BindingParam("path") String path,
                                                @BindingNode(App.class) App app,
                                                @BindingApiContext ApiContext apiContext) {
        // The target appId, the bound App and the ApiContext are all required, because later steps
        // read the caller's start token and activity.
        if (TextUtils.isEmpty(appId) || app == null || apiContext == null) {
            return BridgeResponse.FORBIDDEN_ERROR;
        }

        Uri.Builder uriBuilder = Uri.parse(INSIDE_PREFIX).buildUpon();
        uriBuilder.appendQueryParameter("_ariver_appid", appId);
        Bundle startParams = new Bundle();
        if (params != null && !params.isEmpty()) {
            String envVersion = params.getString("envVersion");
            // Scene options are added only when envVersion is given and the current app's scene
            // params do not set deleteFileWhenExit to true. For example, "trial" gives scene TRIAL
            // with source "debug". Any unrecognised value, such as "release", stays ONLINE with
            // source "online".
            if (!TextUtils.isEmpty(envVersion)
                    && !app.getSceneParams().getBoolean("deleteFileWhenExit", false)) {
                String scene = "ONLINE";
                if ("develop".equals(envVersion)) {
                    scene = "DEBUG";
                } else if ("trial".equals(envVersion)) {
                    scene = "TRIAL";
                }else if ("examine".equals(envVersion)) {
                    scene = "REVIEW";
                }
                String source = "ONLINE".equals(scene) ? "online" : "debug";
                String verionString = params.getString("version");
                uriBuilder.appendQueryParameter("nbsn", scene);
                uriBuilder.appendQueryParameter("nbsource", source);
                uriBuilder.appendQueryParameter("nbsv", verionString);
            }
            // The caller's "param" object goes in first, so page, referAppId and referToken
            // written below overwrite any entries of the same name.
            if (params.get("param") != null) {
                startParams.putAll(JSONUtils.toBundle(params.getJSONObject("param")));
            }
        }
        startParams.putString("page", path);
        startParams.putString("referAppId", apiContext.getAppId());
        // The calling app's start token lets navigateBackMiniProgram in the opened app find this
        // app again.
        startParams.putLong("referToken", app.getStartToken());
        Uri uri = uriBuilder.build();
        DataSyncState.openApp(apiContext.getActivity(), uri, startParams);

        return BridgeResponse.SUCCESS;
    }

    /**
     * Relaunches the app whose token was stored as referToken, then exits the current app. The
     * exit happens whether or not the restart worked, and the response reports only the restart
     * result.
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public BridgeResponse navigateBackMiniProgram(@BindingRequest JSONObject params,
                                                  @BindingNode(App.class) App app,
                                                  @BindingApiContext ApiContext apiContext) {

        if (app == null || apiContext == null) {
            return BridgeResponse.FORBIDDEN_ERROR;
        }
        Bundle startParams;
        // With no params, or no "param" key, the relaunched app gets an empty bundle.
        if (params == null || params.isEmpty() || params.get("param") == null) {
            startParams = new Bundle();
        } else {
            startParams = JSONUtils.toBundle(params.getJSONObject("param"));
        }

        // Bundle.getLong returns 0 when the key is absent, for example in an app not opened by
        // navigateToMiniProgram. That 0 is passed on to the restart.
        long referToken = app.getStartParams().getLong("referToken");
        // The extension is created on the app node. RestartAppPoint is marked @Remote, and
        // RestartAppExtension below implements it.
        RestartAppPoint restartAppPoint = ExtensionPoint.as(RestartAppPoint.class).node(app).create();
        boolean success = restartAppPoint.restartApp(referToken, startParams);

        // Exit comes after the restart call, so the caller is asked to relaunch before this app
        // closes.
        app.exit();
        return success ? BridgeResponse.SUCCESS : BridgeResponse.FORBIDDEN_ERROR;
    }

    /**
     * Opens the URL through the registered router proxy. It still returns SUCCESS when no router
     * proxy is registered and nothing is opened.
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public BridgeResponse navigateToOutside(@BindingParam("url") String url,
                                            @BindingApiContext ApiContext apiContext) {
        if (TextUtils.isEmpty(url) || apiContext == null) {
            return BridgeResponse.FORBIDDEN_ERROR;
        }

        IRouterProxy routerProxy = RVProxy.get(IRouterProxy.class);
        if (routerProxy != null) {
            routerProxy.openURL(apiContext.getActivity(), url, null);
        }

        return BridgeResponse.SUCCESS;
    }

    /**
     * Exits the bound app; it fails only when no App is bound.
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public BridgeResponse exitApp(@BindingNode(App.class) App app) {
        if (app == null) {
            return BridgeResponse.FORBIDDEN_ERROR;
        }
        app.exit();
        return BridgeResponse.SUCCESS;
    }

    /**
     * Wraps the app in an AppAdapter and pops back to its home page. An app without an app context
     * is refused.
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public BridgeResponse navigateToHomePage(@BindingNode(App.class) App app) {
        if (app == null || app.getAppContext() == null) {
            return BridgeResponse.FORBIDDEN_ERROR;
        }

        AppAdapter appAdapter = new AppAdapter(app);
        appAdapter.popToHome();

        return BridgeResponse.SUCCESS;
    }

    /**
     * Runs on the network executor. It returns NOT_FOUND when no ILogProxy is registered,
     * otherwise it forwards all three fields to uploadFeedBackLog.
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.NETWORK)
    public BridgeResponse uploadLog(@BindingParam("title") String title,
                                    @BindingParam("content") String content,
                                    @BindingParam("feedbackId") String feedbackId,
                                    @BindingApiContext ApiContext apiContext) {
        if (RVProxy.get(ILogProxy.class) != null) {
            RVProxy.get(ILogProxy.class).uploadFeedBackLog(apiContext.getAppContext(), title, content, feedbackId);
            return BridgeResponse.SUCCESS;
        } else {
            return BridgeResponse.NOT_FOUND;
        }
    }

    /**
     * Only type "error" is reported; any other type returns SUCCESS without logging.
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.NETWORK)
    public BridgeResponse remoteLog(@BindingParam("type") String type,
                                    @BindingParam("seedId") String seedId,
                                    @BindingParam("ucId") String ucId,
                                    @BindingParam("bizType") String bizType,
                                    @BindingParam("logLevel") String logLevel,
                                    @BindingParam("actionId") String actionId,
                                    @BindingParam("spmId") String spmId,
                                    @BindingParam("param1") String param1,
                                    @BindingParam("param2") String param2,
                                    @BindingParam("param3") String param3,
                                    @BindingParam("param4") String param4,
                                    @BindingApiContext ApiContext apiContext) {
        if (TextUtils.equals(type, "error")) {
            // String.format prints any null argument as "null", so all ten fields always appear in
            // the message.
            String content = String.format("seedId = [%s], ucId = [%s], bizType = [%s], logLevel = [%s], actionId = [%s], spmId = [%s], param1 = [%s], param2 = [%s], param3 = [%s], param4 = [%s]",
                    seedId, ucId, bizType, logLevel, actionId, spmId, param1, param2, param3, param4);
            // The error is tagged "RemoteLog" and "JSError" and carries the app id and the current
            // render URI, or an empty string when there is no render.
            RVProxy.get(RVMonitor.class).errorLog("RemoteLog", content, "JSError", apiContext.getAppId(),
                    apiContext != null && apiContext.getRender() != null ? apiContext.getRender().getCurrentUri() : "", null);
        }
        return BridgeResponse.SUCCESS;
    }

    /**
     * Reads the scene from the app's start params and maps it back to an envVersion string: DEBUG
     * gives "develop", ONLINE gives "release" and TRIAL gives "trial". Any other scene returns
     * UNKNOWN_ERROR.
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.NORMAL)
    public BridgeResponse getRunScene(@BindingNode(App.class) App app) {
        if (app == null || app.getAppContext() == null) {
            return BridgeResponse.FORBIDDEN_ERROR;
        }
        Bundle bundle = app.getStartParams();
        AppInfoScene scene = AppInfoScene.extractScene(bundle);
        String envVersion = null;
        // Comparing ordinals matches exactly the same enum constant, just as == would.
        if (scene.ordinal() == AppInfoScene.DEBUG.ordinal()) {
            envVersion = "develop";
        } else if (scene.ordinal() == AppInfoScene.ONLINE.ordinal()) {
            envVersion = "release";
        } else if (scene.ordinal() == AppInfoScene.TRIAL.ordinal()) {
            envVersion = "trial";
        }

        if (envVersion != null) {
            JSONObject object = new JSONObject();
            object.put("envVersion", envVersion);
            return new BridgeResponse(object);
        } else {
            return BridgeResponse.UNKNOWN_ERROR;
        }
    }

    /**
     * The lifecycle hooks are empty, so the bridge holds no state to set up or release.
     */
    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Permission permit() {
        return null;
    }

    /**
     * Extension point used by navigateBackMiniProgram; restartApp returns true when the app
     * recorded under referToken was relaunched.
     */
    @Remote
    public interface RestartAppPoint extends Extension {
        boolean restartApp(long referToken, Bundle params);
    }

    /**
     * Implements the restart by looking up the app record for the token and relaunching its
     * activity through DataSyncState.
     */
    public static class RestartAppExtension implements RestartAppPoint {

        @Override
        public boolean restartApp(long referToken, Bundle params) {
            RVAppRecord rvAppRecord = RVMain.getAppRecord(referToken);
            // Returns false without relaunching when the token has no record, or the record lacks
            // its activity class or running task info.
            if (rvAppRecord == null || rvAppRecord.getActivityClz() == null || rvAppRecord.getRunningTaskInfo() == null) {
                return false;
            }
            RVEnvironmentService environmentService = RVProxy.get(RVEnvironmentService.class);
            // Without the environment service no launch context can be found, so it reports
            // failure.
            if (environmentService == null) {
                return false;
            }
            WeakReference<Activity> topActivityWeakReference = environmentService.getTopActivity();
            // Prefer the top activity, fall back to the application context
            Context context = topActivityWeakReference != null && topActivityWeakReference.get() != null ? topActivityWeakReference.get() : environmentService.getApplicationContext();
            // The result of DataSyncState.restartApp is returned unchanged.
            return DataSyncState.restartApp(context, rvAppRecord, params, true);
        }

        @Override
        public void onInitialized() {

        }

        @Override
        public void onFinalized() {

        }
    }
}
