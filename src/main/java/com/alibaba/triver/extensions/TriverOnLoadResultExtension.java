/*
 * When an app finishes loading, gathers identity and load-timing data about it, reports that data
 * to monitoring, and sets several start parameters. A map of app facts is filled from the AppModel
 * and from the AppPerformance parcel in the scene params. Timing stages and strategies go to
 * ITriverMonitorProxy, and at the end the map is written as an APP_INFO_DESC flow log. Reading the
 * package Manifest.xml runs on an IO thread, and so does saving the analyzer snapshot when the
 * tools proxy reports tools open, so both results may arrive after onLoadResult returns.
 */
package com.alibaba.triver.extensions;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppLoadResult;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.app.api.point.app.AppOnLoadResultPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.utils.NativeRenderUtils;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.alibaba.triver.kit.api.proxy.ITriverToolsProxy;
import com.alibaba.triver.point.CrashInfoPoint;
import com.alibaba.triver.resource.AppPrepareChecker;
import com.alibaba.triver.utils.AppFileUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.HashMap;
import java.util.Map;

public class TriverOnLoadResultExtension implements AppOnLoadResultPoint {

    private static final String TAG = "TriverOnLoadResultExten";

    @Override
    public void onLoadResult(App app, AppLoadResult result) {

        // Holds the fields for the final flow log; saveInfoForTools also receives it and reads the
        // two strategy entries from it.
        final Map<String, Object> info = new HashMap<>();
        final AppModel appModel = app.getData(AppModel.class);
        if (appModel != null) {
            // Records the app version on a CrashInfoPoint created from the extension point, plus
            // the template id when the app info model has a template config.
            final CrashInfoPoint crashInfoPoint = ExtensionPoint.as(CrashInfoPoint.class).create();
            crashInfoPoint.setMiniVersion(appModel.getAppVersion());
            info.put("appId", appModel.getAppId());
            info.put("appVersion", appModel.getAppVersion());
            if (appModel.getAppInfoModel() != null) {
                info.put("developerVersion", appModel.getAppInfoModel().getDeveloperVersion());
                info.put("appKey", appModel.getAppInfoModel().getAppKey());
            }
            if (appModel.getAppInfoModel() != null && appModel.getAppInfoModel().getTemplateConfig() != null) {
                crashInfoPoint.setTemplateId(appModel.getAppInfoModel().getTemplateConfig().getTemplateId());
            }
        }
        Bundle sceneParams = app.getSceneParams();
        if (sceneParams != null) {
            Parcelable parcelable = sceneParams.getParcelable("appInfoPerformance");
            if (parcelable != null) {
                // The parcel is cast without a type check, so the value under appInfoPerformance
                // must be an AppPrepareChecker.AppPerformance.
                AppPrepareChecker.AppPerformance appPerformance = (AppPrepareChecker.AppPerformance) parcelable;
                info.put("appInfoStrategy",appPerformance.mainInfoStrategy);
                info.put("appxStrategy",appPerformance.appxStrategy);
                // Stages are recorded in load order; appInfoStartStub is stamped with the current
                // time at this callback, not with a time taken from the parcel.
                RVProxy.get(ITriverMonitorProxy.class).addStagePerformance(app, "appInfoStart", appPerformance.mainInfoStartTime);
                RVProxy.get(ITriverMonitorProxy.class).addStagePerformance(app, "appInfoStartStub", System.currentTimeMillis());
                RVProxy.get(ITriverMonitorProxy.class).addStagePerformance(app, "appInfoEnd", appPerformance.mainInfoEndTime);
                RVProxy.get(ITriverMonitorProxy.class).addStagePerformance(app, "resourceReady", appPerformance.packageReadyTime);
                RVProxy.get(ITriverMonitorProxy.class).addData2Performance(app,"appInfoStrategy",appPerformance.mainInfoStrategy);
                RVProxy.get(ITriverMonitorProxy.class).addData2Performance(app,"appxStrategy",appPerformance.appxStrategy);
            }
        }
        if (appModel != null) {
            if (appModel.getAppInfoModel() != null) {
                RVProxy.get(ITriverMonitorProxy.class).addData2Performance(app,"appVersion",appModel.getAppInfoModel().getVersion());
                RVProxy.get(ITriverMonitorProxy.class).addData2Performance(app,"appDeveloperVersion",appModel.getAppInfoModel().getDeveloperVersion());
            }
            if (appModel.getExtendInfos() != null && appModel.getExtendInfos().containsKey("grey")) {
                RVProxy.get(ITriverMonitorProxy.class).addData2Performance(app,"appGreyPackage",appModel.getExtendInfos().getString("grey"));
            }
        }

        // Reads the installed package's Manifest.xml off the main thread and reports the text
        // between the first <appVersion> and </appVersion> as packageDeveloperVersion. Any
        // exception is caught and logged, so loading continues. This includes a manifest with no
        // closing tag, where indexOf gives -1 and substring throws.
        ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
            @Override
            public void run() {
                try {
                    String appInstallation = RVProxy.get(RVResourceManager.class).getInstallPath(appModel);
                    String appxManifest = FileUtils.combinePath(appInstallation, "Manifest.xml");
                    String manifest = FileUtils.read(appxManifest);
                    if (manifest != null && manifest.contains("<appVersion>")) {
                        // For example, a manifest holding <appVersion>1.2.3</appVersion> yields
                        // 1.2.3, because the start index skips the 12-character opening tag.
                        String version = manifest.substring(manifest.indexOf("<appVersion>") + "<appVersion>".length(), manifest.indexOf("</appVersion>"));
                        RVProxy.get(ITriverMonitorProxy.class).addData2Performance(app,"packageDeveloperVersion",version);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onPageExit: ", e);
                }
            }
        });

        // hasNativeCanvas is set only when NativeRenderUtils reports a native canvas for this app
        // id, and enableNativeInput only when native input is enabled.
        if (app != null && NativeRenderUtils.hasNativeCanvas(app.getAppId())) {
            app.getStartParams().putString("hasNativeCanvas", "hasNative");
        }

        if (NativeRenderUtils.useNativeInput()) {
            app.getStartParams().putString("enableNativeInput", "YES");
        }

        // inPageRenderType is always set, listing map, video and canvas separated by '|'.
        app.getStartParams().putString("inPageRenderType", "map|video|canvas");

        // The full model dump and the analyzer snapshot are produced only while the tools proxy
        // reports tools open and a model exists.
        if (RVProxy.get(ITriverToolsProxy.class).isToolsOpen() && appModel != null) {
            info.put("allInfo", appModel.toString());
            saveInfoForTools(app, info, appModel);
        }

        // The info map is logged even when no model was found; in that case it holds only the
        // strategy entries, or nothing at all.
        RVMonitor monitor = RVProxy.get(RVMonitor.class);
        monitor.flowLog("APP_INFO_DESC", null, "AppInfo", app.getAppId(), null, info);
    }

    /**
     * Builds a snapshot for the analyzer tool on an IO thread and passes it, with the app's
     * Android context, to ITriverToolsProxy.saveAnalyzerToolsAppInfo. The snapshot holds the name,
     * description, versions, template id, grey flag, plugin list, first offline package name and
     * manifest appVersion. Any Throwable inside the task is printed and dropped, and the snapshot
     * is then not saved.
     */
    private void saveInfoForTools(final App app, final Map<String, Object> info, final AppModel appModel) {
        try {
            ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap analyzerInfo = new HashMap<>();
                        analyzerInfo.put("appId", appModel.getAppId());
                        analyzerInfo.put("appName", appModel.getAppInfoModel().getName());
                        analyzerInfo.put("appDesc", appModel.getAppInfoModel().getDesc());
                        analyzerInfo.put("appVersion", appModel.getAppInfoModel().getVersion());
                        analyzerInfo.put("appDeveloperVersion", appModel.getAppInfoModel().getDeveloperVersion());
                        // The two strategy entries come from the info map and are null when the
                        // scene params had no performance parcel.
                        analyzerInfo.put("appInfoStrategy", (String) info.get("appInfoStrategy"));
                        analyzerInfo.put("appxStrategy", (String) info.get("appxStrategy"));

                        if (appModel.getAppInfoModel() != null && appModel.getAppInfoModel().getTemplateConfig() != null) {
                            analyzerInfo.put("templateId", appModel.getAppInfoModel().getTemplateConfig().getTemplateId());
                        }
                        if (appModel.getExtendInfos() != null && appModel.getExtendInfos().containsKey("grey")) {
                            analyzerInfo.put("appGreyPackage", appModel.getExtendInfos().getString("grey"));
                        }
                        if (appModel.getAppInfoModel() != null && appModel.getAppInfoModel().getPlugins() != null) {
                            StringBuilder sb = new StringBuilder();
                            // Each plugin adds two lines, pluginId = its app id and then
                            // pluginVersion = its developer version, each ending in a newline.
                            for (PluginModel pluginModel : appModel.getAppInfoModel().getPlugins()) {
                                String plugininfo = "pluginId = " + pluginModel.getAppId() + "\n"
                                        + "pluginVersion = " + pluginModel.getDeveloperVersion() + "\n";
                                sb.append(plugininfo);
                            }
                            analyzerInfo.put("pluginInfo", sb.toString());
                        }

                        HashMap<String, JSONObject> offlinePackageInfo = AppFileUtils.parsePackData(appModel);
                        // Only one key is taken from the parsed package map, the first its
                        // iterator returns; an empty map leaves zCachePackageName unset.
                        if (offlinePackageInfo.size() != 0) {
                            analyzerInfo.put("zCachePackageName", offlinePackageInfo.keySet().iterator().next());
                        }
                        String appInstallation = RVProxy.get(RVResourceManager.class).getInstallPath(appModel);
                        String appxManifest = FileUtils.combinePath(appInstallation, "Manifest.xml");
                        String manifest = FileUtils.read(appxManifest);
                        if (manifest != null && manifest.contains("<appVersion>")) {
                            String version = manifest.substring(manifest.indexOf("<appVersion>") + "<appVersion>".length(), manifest.indexOf("</appVersion>"));
                            analyzerInfo.put("packageVersion",version);
                        }

                        RVProxy.get(ITriverToolsProxy.class).saveAnalyzerToolsAppInfo(app.getAppContext().getContext(), analyzerInfo);
                    } catch (Throwable t) {
                        ThrowableExtension.printStackTrace(t);
                    }
                }
            });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
