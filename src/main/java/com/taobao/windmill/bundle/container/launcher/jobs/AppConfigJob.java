/*
 * Reads the app's config JSON through the launcher context's file loader, may merge it with a
 * per-app page config, and turns the result into an AppConfigModel and a manifest that later
 * launcher jobs read from the shared LauncherContext. execute checks its inputs, calls configApp
 * to parse, then calls AppLauncher.loadAppConfig to build the manifest. Each failing step calls
 * onJobError, writes an analyzer log entry and returns false. On success it writes appConfig,
 * manifest and useLauncherLoading into the context and then notifies each listener with
 * JOB_STATUS_FINISH. configApp, configPageUrl and configPages are static and use only local state.
 */
package com.taobao.windmill.bundle.container.launcher.jobs;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.deserializer.ExtraProcessor;
import com.taobao.windmill.WMLMultiProcessUtils;
import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.analyzer.LogTracker;
import com.taobao.windmill.bridge.JsPerformanceLogger;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.core.RunMode;
import com.taobao.windmill.bundle.container.launcher.AbsLauncherJob;
import com.taobao.windmill.bundle.container.launcher.AppLauncher;
import com.taobao.windmill.bundle.container.launcher.LauncherContext;
import com.taobao.windmill.bundle.container.launcher.LauncherJobConfig;
import com.taobao.windmill.bundle.container.launcher.LauncherJobError;
import com.taobao.windmill.bundle.container.launcher.LauncherJobListener;
import com.taobao.windmill.bundle.container.launcher.LauncherMode;
import com.taobao.windmill.bundle.container.loader.AppFileLoader;
import com.taobao.windmill.bundle.container.utils.AppNameUtils;
import com.taobao.windmill.bundle.container.utils.ContainerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Launcher job that sets launcherContext.appConfig only on success; AppInstanceJob reads that
 * field's appType without a null check, so it depends on this job having succeeded first.
 */
public class AppConfigJob extends AbsLauncherJob {

    /**
     * Passed to each listener's update, together with the filled LauncherContext, after a
     * successful run.
     */
    public static final String JOB_STATUS_FINISH = "AppConfigCreateFinish";

    public AppConfigJob(String id, LauncherJobConfig config) {
        super(id, config);
    }

    @LauncherMode(desc = "analyze app config to manifest model", thread = ThreadType.Launcher, tag = "AnalyzeAppConfig" ,track = "appConfigComplete")
    @Override
    public boolean execute(Context context,IWMLContext wmlContext,LauncherContext launcherContext){
        AppFileLoader fileLoader = launcherContext.fileLoader;
        AppCodeModel appCodeModel = launcherContext.appCode;
        RunMode mode = appCodeModel.runMode;
        AppInfoModel appInfoModel = launcherContext.appInfo;
        JsPerformanceLogger performanceLogger = launcherContext.performanceLogger;
        String storageType = launcherContext.storageType;


        // launcherContext.appCode has no such guard: its runMode is read above, so it must be set
        // before this job runs. These two guards return before any file is read.
        if(fileLoader == null) {
            LauncherJobError error = new LauncherJobError();
            error.errorCode = "AC_FILE_LOADER_NOT_FOUND";
            error.errorMsg = "fileLoader not found in launcherContext";
            onJobError(error);
            return false;
        }
        if(appInfoModel == null) {
            LauncherJobError error = new LauncherJobError();
            error.errorCode = "AC_APP_INFO_NOT_FOUND";
            error.errorMsg = "appInfo not found in launcherContext";
            onJobError(error);
            return false;
        }
        // An empty or null result ends the launch here, and only this failure path marks the app
        // as damaged through appAdapter.setDamage, keyed by app id and cacheKey.
        String appConfig = fileLoader.loadAppConfig();
        if(TextUtils.isEmpty(appConfig)) {
            LauncherJobError error = new LauncherJobError();
            error.errorCode = WMLError.ErrorType.APP_CONFIG_NOT_FOUND.errorCode;
            error.errorMsg = "未找到app.config.json";
            onJobError(error);
            LogTracker.AnalyzerLogSender.e(getLogId(), "launch", "ZCACHE_PACKAGE", LogStatus.ERROR, error.errorCode, error.errorMsg, "storageType:" + launcherContext.storageType, mode != RunMode.DEBUG);
            if(launcherContext.appAdapter != null) {
                launcherContext.appAdapter.setDamage(appCodeModel.getAppId(),launcherContext.cacheKey, WMLError.ErrorType.APP_CONFIG_NOT_FOUND.errorCode);
            }
            // Launch reports are skipped for PREVIEW and DEBUG runs. In other modes they read
            // appInfoModel.appInfo.templateAppId and version, so appInfo.appInfo must be non-null
            // there.
            if(mode != RunMode.PREVIEW && mode != RunMode.DEBUG){
                ContainerUtils.LaunchReporter.commitLaucherFail(appCodeModel.getAppId(),appInfoModel.appInfo.templateAppId,appInfoModel.appInfo.version,"FAIL_APPCONFIG_EMPTY","");
                ContainerUtils.LaunchMonitor.commitLaunchPerformance(context,wmlContext,performanceLogger,storageType,"FAIL_APPCONFIG_EMPTY","");
            }
            return false;
        }
        // The second config is loaded under the current app name. It may be empty, and configApp
        // then parses appConfig alone.
        String pageConfig = fileLoader.loadAppConfig(AppNameUtils.getAppName());
        AppConfigModel appConfigModel = configApp(wmlContext,appConfig, pageConfig);
        // Reached when configApp returns null. It reuses the APP_CONFIG_NOT_FOUND code, but unlike
        // the empty case it does not call setDamage.
        if(appConfigModel == null) {
            LauncherJobError error = new LauncherJobError();
            error.errorCode = WMLError.ErrorType.APP_CONFIG_NOT_FOUND.errorCode;
            error.errorMsg = "app.config.json解析失败";
            onJobError(error);
            LogTracker.AnalyzerLogSender.e(getLogId(), "launch", "ZCACHE_PACKAGE", LogStatus.ERROR, error.errorCode, error.errorMsg, "storageType:" + launcherContext.storageType, mode != RunMode.DEBUG);
            if(mode != RunMode.PREVIEW && mode != RunMode.DEBUG){
                ContainerUtils.LaunchReporter.commitLaucherFail(appCodeModel.getAppId(),appInfoModel.appInfo.templateAppId,appInfoModel.appInfo.version,"FAIL_APPCONFIG_EMPTY","");
                ContainerUtils.LaunchMonitor.commitLaunchPerformance(context,wmlContext,performanceLogger,storageType,"FAIL_APPCONFIG_EMPTY","");
            }
            return false;
        }
        // Values are turned into strings for the analyzer log; the appType entry is null when the
        // config has none.
        Map<String,String> optionsMap = new HashMap<>();
        optionsMap.put("appType", appConfigModel.appType);
        optionsMap.put("useLauncherLoading", appConfigModel.useLauncherLoading+"");
        optionsMap.put("subProcess", WMLMultiProcessUtils.isInSubProcess()+"");
        LogTracker.addOptions(getLogId(), optionsMap);
        if(launcherContext.timingLogger!=null){
            // An empty or null appType is recorded as the literal text "null", so the timing
            // property is always a string.
            String value = TextUtils.isEmpty(appConfigModel.appType) ? "null" : appConfigModel.appType;
            launcherContext.timingLogger.addProperties("appType",value);
        }
        // A null WMLAppManifest on the result signals failure. Its errorCode and errorMsg are
        // passed on, and the monitoring code gets the prefix FAIL_MANIFEST_, so code 12 becomes
        // FAIL_MANIFEST_12.
        AppLauncher.AppConfig appCfg = AppLauncher.loadAppConfig(appConfigModel);
        if(appCfg.WMLAppManifest!=null) {
            // The context fields are written only here, after the manifest exists, so a failed run
            // leaves them as they were for later jobs.
            appInfoModel.appConfig = appConfigModel;
            launcherContext.useLauncherLoading = appConfigModel.useLauncherLoading;
            launcherContext.manifest = appCfg.WMLAppManifest;
            launcherContext.appConfig = appConfigModel;
            LogTracker.AnalyzerLogSender.d(getLogId(), "launch", "APP_CONFIG", LogStatus.SUCCESS, null);
        }else{
            LauncherJobError error = new LauncherJobError();
            error.errorCode = appCfg.errorCode;
            error.errorMsg = appCfg.errorMsg;
            onJobError(error);
            LogTracker.AnalyzerLogSender.e(getLogId(), "launch", "APP_CONFIG", LogStatus.ERROR, error.errorCode, error.errorMsg, "app.config.json:"+appConfig, mode != RunMode.DEBUG);
            if(mode != RunMode.PREVIEW && mode != RunMode.DEBUG){
                ContainerUtils.LaunchReporter.commitLaucherFail(appCodeModel.getAppId(),appInfoModel.appInfo.templateAppId,appInfoModel.appInfo.version,"FAIL_MANIFEST_"+appCfg.errorCode,appCfg.errorMsg);
                ContainerUtils.LaunchMonitor.commitLaunchPerformance(context,wmlContext,performanceLogger,storageType,"FAIL_MANIFEST_"+appCfg.errorCode,appCfg.errorMsg);
            }
            return false;
        }
        doUpdating(launcherContext);
        return true;
    }
    /**
     * Runs only after every context field is set, so listeners see a filled context. With no
     * listeners it does nothing.
     */
    private void doUpdating(LauncherContext launcherContext) {
        if(getListener()!=null) {
            for (LauncherJobListener listener : getListener()) {
                listener.update(JOB_STATUS_FINISH,launcherContext);
            }
        }
    }

    /**
     * Parses config JSON into an AppConfigModel and, when wmlContext is given, stores the exact
     * JSON it parsed under the local storage key "config.json". With a non-empty pageConfig it
     * first tries the merged page config. Any exception on that path is logged, and the method
     * falls back to parsing appConfig alone.
     */
    public static AppConfigModel configApp(IWMLContext wmlContext,String appConfig, String pageConfig) {
        // fastjson calls processExtra for each JSON key that has no matching field on the model
        // being built. This maps other key names onto model fields, so a tab item's "text" becomes
        // name and "iconPath" becomes icon. Keys not listed here, and other model types, are
        // ignored. Each value is cast to String, or to JSONArray for "list", so a value of another
        // type makes the cast throw.
        ExtraProcessor extraProcessor = new com.alibaba.fastjson.parser.deserializer.ExtraProcessor() {
            @Override
            public void processExtra(Object object, String key, Object value) {
                if(object instanceof AppConfigModel.TabBarItemModel) {
                    AppConfigModel.TabBarItemModel item = (AppConfigModel.TabBarItemModel)object;
                    if(TextUtils.equals(key,"pageName")) {
                        item.pagePath = (String)value;
                    }else if(TextUtils.equals(key,"text")) {
                        item.name = (String)value;
                    }else if(TextUtils.equals(key,"iconPath")) {
                        item.icon = (String)value;
                    }else if(TextUtils.equals(key,"selectedIconPath")) {
                        item.activeIcon = (String)value;
                    }
                }else if(object instanceof AppConfigModel.TabBarModel) {
                    AppConfigModel.TabBarModel tab = (AppConfigModel.TabBarModel)object;
                    if(TextUtils.equals(key,"color")){
                        tab.textColor = (String)value;
                    }else if(TextUtils.equals(key,"list")) {
                        // Each list entry is parsed again on its own with this same processor, so
                        // nested items get the same key mapping. Any items list set earlier is
                        // replaced.
                        tab.items = new ArrayList<>();
                        JSONArray jsonItems = (JSONArray)value;
                        int size = jsonItems.size();
                        for(int i=0; i<size; i++) {
                            AppConfigModel.TabBarItemModel item = JSON.parseObject(jsonItems.getString(i),AppConfigModel.TabBarItemModel.class,this);
                            tab.items.add(item);
                        }
                    }
                }else if(object instanceof AppConfigModel.WindowModel) {
                    AppConfigModel.WindowModel window = (AppConfigModel.WindowModel)object;
                    if(TextUtils.equals(key,"navigationBarTitleText")){
                        window.defaultTitle = (String)value;
                    }else if(TextUtils.equals(key,"navigationBarBackgroundColor")){
                        window.titleBarColor = (String)value;
                    }else if(TextUtils.equals(key,"navigationStyle") && TextUtils.equals("custom",(String)value)){
                        // Set only when navigationStyle is exactly "custom"; any other value
                        // leaves translucent unchanged.
                        window.translucent = true;
                    }
                }
            }
        };

        // Merging happens only when pageConfig's "pages" starts with a string, that is, a list of
        // page names. Otherwise pageConfig is parsed as it stands.
        if(!TextUtils.isEmpty(pageConfig)) {
            try {
                JSONObject app = JSONObject.parseObject(appConfig);
                JSONObject page = JSONObject.parseObject(pageConfig);
                JSONArray jsonItemsPages = page.getJSONArray("pages");
                if (jsonItemsPages != null && jsonItemsPages.size()>0) {
                    Object firstObj = jsonItemsPages.get(0);
                    if(firstObj instanceof String) {// 真正的page config
                        JSONArray pages = new JSONArray();
                        // Builds two maps: pageName to pageUrl from appConfig's pages, and
                        // pageName to window settings from pageConfig's pageWindow. pageWindow is
                        // removed so it does not reach the output. A missing array gives an empty
                        // map.
                        Map<String, String> urls = configPageUrl(app.getJSONArray("pages"));
                        Map<String, JSONObject> pageIndexs = configPages((JSONArray) page.remove("pageWindow"));
                        int size = jsonItemsPages.size();
                        // For example, take pages ["home","me"], app pages home→a.js and me→b.js,
                        // and a pageWindow entry only for home. The result is [{home's window
                        // fields, pageUrl:"a.js"}, {pageName:"me", pageUrl:"b.js"}]. A name absent
                        // from appConfig gets a null pageUrl, and the order follows the page name
                        // list.
                        for (int i = 0; i < size; i++) {
                            final String pageName = jsonItemsPages.getString(i);
                            final String pageUrl = urls.get(pageName);
                            JSONObject pageObj = pageIndexs.get(pageName);
                            if (pageObj == null) {
                                pageObj = new JSONObject();
                                pageObj.put("pageName", jsonItemsPages.getString(i));
                            }
                            pageObj.put("pageUrl", pageUrl);
                            pages.add(pageObj);
                        }
                        page.remove("pages");
                        page.put("pages",pages);
                        // autoTrackData is copied from appConfig, and is null if appConfig has
                        // none.
                        page.put("autoTrackData",app.get("autoTrackData"));
                    }
                }
                // The merged text, not either input, is what gets stored and parsed.
                String cfg = page.toJSONString();
                if (wmlContext != null) {
                    wmlContext.putLocalStorage("config.json", cfg);
                }
                return JSON.parseObject(cfg, AppConfigModel.class, extraProcessor);
            } catch (Exception ex) {
                Log.e("", "", ex);
            }
        }

        if(wmlContext != null) {
            wmlContext.putLocalStorage("config.json", appConfig);
        }
        return JSON.parseObject(appConfig, AppConfigModel.class, extraProcessor);
    }

    /**
     * When entries share a pageName, the last one wins. A null pageName becomes its own key in the
     * HashMap.
     */
    public static Map<String,String> configPageUrl(JSONArray array) {
        Map<String,String> map = new HashMap<>();
        if(array !=null) {
            int size = array.size();
            for (int i = 0; i<size; i++) {
                JSONObject obj = array.getJSONObject(i);
                map.put(obj.getString("pageName"),obj.getString("pageUrl"));
            }
        }
        return map;
    }

    /**
     * Keys are handled as in configPageUrl. The map holds the array's own JSONObject instances, so
     * the later pageUrl puts change those objects.
     */
    public static Map<String,JSONObject> configPages(JSONArray array) {
        Map<String,JSONObject> map = new HashMap<>();
        if(array !=null) {
            int size = array.size();
            for (int i = 0; i<size; i++) {
                JSONObject obj = array.getJSONObject(i);
                map.put(obj.getString("pageName"),obj);
            }
        }
        return map;
    }
}
