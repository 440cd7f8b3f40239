/*
 * Extends the V8 worker with message dispatching and a startup cache of JS API results. The
 * constructor reads remote config and may start a post-message dispatcher thread and a pool of
 * concurrent dispatchers, then hands both to one JsiJsApiHandler; destroy stops them before the
 * base teardown. For the cache, initJsApiCache reads a whitelist of the form "items|appIds" and
 * starts loading local storage and system info in the background into fields. Later,
 * packageJsApiCacheStartParams copies whatever has arrived by then into the start params. The
 * whitelist is only set inside initJsApiCache, so packaging or checks run before it find nothing
 * whitelisted.
 */
package com.alipay.mobile.nebulax.engine.webview.v8;

import android.app.Activity;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.service.TinyAppInnerProxy;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.v8worker.JSConsoleCallback;
import com.alibaba.ariver.v8worker.JsApiHandler;
import com.alibaba.ariver.v8worker.V8Worker;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.pipeline.TaskControlManager;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.performance.TinyLocalStorageCallback;
import com.alipay.mobile.nebula.provider.H5AompFileManagerProvider;
import com.alipay.mobile.nebula.provider.H5AompdeviceProvider;
import com.alipay.mobile.nebula.provider.H5ProfileProvider;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulacore.web.H5WebView;
import com.alipay.mobile.nebulax.engine.common.utils.NXUtils;
import com.alipay.mobile.nebulax.engine.common.viewwarp.BaseNebulaRender;
import com.alipay.mobile.nebulax.engine.webview.dispatch.ConcurrentMessageDispatcher;
import com.alipay.mobile.nebulax.engine.webview.dispatch.MessageDispatchQueue;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class JsiV8Worker extends V8Worker {

    private static final String TAG = NXUtils.LOG_TAG + ":JsiV8Worker";

    private App app;

    /**
     * Set from the storage provider's callback. It stays null until a non-null result arrives, so
     * packaging may run before it is filled.
     */
    private JSONObject tinyStorageData = null;//直接缓存API数值

    /**
     * Filled on an IO thread by preLoadSystemInfo. It is still null if packaging runs before that
     * task finishes.
     */
    private JSONObject systemInfoData = null;//直接缓存API数值

    /**
     * Only the exact value "yes" builds apiWhiteList even for apps that are not in the appId list.
     */
    private String jsApiCacheAllOpen = null;//api缓存全量开关

    private String jsApiCacheWhitelist = null;//jsApiCache白名单

    /**
     * Item names from the first whitelist section, each followed by a comma, for example
     * "jsApi_userInfo,jsApi_remoteLog,". It is sent to JS as jsApiCacheWhitelist.
     */
    private String apiWhiteList = null;//api缓存名单

    /**
     * Maps each item name to the text after its colon, or "" when there is none. It stays null
     * until the first check that returns true.
     */
    private HashMap<String, String> apiParams = null;//api缓存名单的参数

    private JsApiHandler jsApiHandler;//jsiV8
    private JsiPostMessageDispatcher postMessageDispatcher;//jsiv8postmessage
    private ConcurrentMessageDispatcher concurrentDispatcher;// 并行jsApi
    private MessageDispatchQueue dispatchQueue;

    private JsiV8Worker worker;

    public JsiV8Worker(App app, String processId, @Nullable List<PluginModel> pluginModels, @Nullable HandlerThread handlerThread, CountDownLatch taskCountDownLatch) {
        super(app, processId, pluginModels, handlerThread, taskCountDownLatch);
        this.app = app;
        worker = this;
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        // The default is true, so the dispatcher thread starts unless config turns it off.
        boolean postMessageInThread = configService.getConfigBoolean("ta_v8worker_postMessage_thread", true);
        if (postMessageInThread) {
            EventTracker eventTracker = RVProxy.get(EventTracker.class);
            eventTracker.addAttr(app, "postMessageInThread", "yes");
            postMessageDispatcher = new JsiPostMessageDispatcher(worker, app);
            postMessageDispatcher.start();
        }

        JSONObject configs = configService.getConfigJSONObject("ta_concurrent_dispatch_message");
        // An entry for this app id overrides the shared "all" entry. For example,
        // {"all":{"worker":2}} gives two dispatch threads to any app without its own entry.
        JSONObject appConfig = JSONUtils.getJSONObject(configs, app.getAppId(), null);
        if (appConfig == null) {
            appConfig = JSONUtils.getJSONObject(configs, "all", null);
        }
        // A missing or zero "worker" value leaves concurrentDispatcher and dispatchQueue null, and
        // the null queue is passed on to the handler.
        int pageCount = JSONUtils.getInt(appConfig, "worker", 0);
        if (pageCount > 0) {
            RVLogger.d(TAG, "V8Worker dispatch msg in " + pageCount + " Concurrent Thread");
            EventTracker eventTracker = RVProxy.get(EventTracker.class);
            eventTracker.addAttr(app, "v8WorkerConcurrentDispatcher", "yes");
            dispatchQueue = new MessageDispatchQueue();
            concurrentDispatcher = new ConcurrentMessageDispatcher(app, dispatchQueue, pageCount, "worker");
        }

        // The handler is built last so it receives whichever dispatchers were created above;
        // either may be null.
        jsApiHandler = new JsiJsApiHandler(worker, app, postMessageDispatcher, dispatchQueue);
    }

    @Override
    public void destroy() {
        // The concurrent dispatcher is shut down before its queue is cleared. Each field is
        // nulled, so a second destroy skips these steps and only reaches super.destroy.
        if (concurrentDispatcher != null) {
            concurrentDispatcher.shutdown();
            concurrentDispatcher = null;
        }
        if (dispatchQueue != null) {
            dispatchQueue.clear();
            dispatchQueue = null;
        }
        if (postMessageDispatcher != null) {
            postMessageDispatcher.quit();
            postMessageDispatcher = null;
        }
        super.destroy();
    }

    @Override
    public JsApiHandler getJsApiHandler() {
        return this.jsApiHandler;
    }

    public H5Page getTargetH5Page(int cid) {
        // The render is looked up by the numeric cid turned into a string. The result is null when
        // the app, its engine proxy or the render is missing, and the page is cast to H5Page
        // without a check.
        Render targetRender = app == null || app.getEngineProxy() == null ? null : app.getEngineProxy().getEngineRouter().getRenderById(String.valueOf(cid));
        if (targetRender == null) {
            return null;
        }
        return (H5Page) targetRender.getPage();
    }

    @Override
    public void prepareMessageChannel(final Page appPage) {
        if (!isMessageChannelEnabled()) {
            return;
        }

        // 直接取默认 render
        final Render render = app.getEngineProxy().getEngineRouter().getRenderById(null);

        // Only a BaseNebulaRender exposes an H5WebView; any other render kind skips channel setup.
        if (render instanceof BaseNebulaRender) {
            final H5Page h5Page = (H5Page) render.getPage();
            final H5WebView webView = ((BaseNebulaRender)render).getH5WebView();
            if (webView != null && h5Page != null) {
                // Setup is posted to the main thread. Any failure there is logged and swallowed,
                // so the caller never sees it.
                ExecutorUtils.runOnMain(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    MessageChannel.prepare(getLogTag(), worker, getWorkerHandler(), h5Page, webView);
                                } catch (Throwable e) {
                                    RVLogger.e(getLogTag(), "prepareMessageChannel Failed to create message ports", e);
                                }
                            }
                        }
                );
            }
        }
    }

    protected JSConsoleCallback getJSConsoleCallback() {
        // Console output goes to the log of the page active when each message arrives. Messages
        // are dropped while there is no app or active page.
        return new JSConsoleCallback() {
            @Override
            public void onConsoleMessage(String message) {
                if (app == null) {
                    return;
                }
                Page page = app.getActivePage();
                if (page == null) {
                    return;
                }
                NXUtils.generateH5APLog(page, message, true);
            }
        };
    }

    @Override
    public boolean tryPostMessageByMessageChannel(int cid, String message) {
        // The && operators stop early: tryPostMessage is reached only when the channel is enabled
        // and the render is ready. Otherwise false is returned.
        return isMessageChannelEnabled() && isRenderReady() && MessageChannel.tryPostMessage(this, cid, message);
    }

    /**
     * Both loads started here are asynchronous. Their results show up in the cache fields some
     * time after this returns.
     */
    protected void initJsApiCache() {
        //初始化jsApi缓存
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        jsApiCacheWhitelist = configService.getConfig("h5_jsApiCacheWhitelist", null);
        jsApiCacheAllOpen = configService.getConfig("h5_jsApiCacheAllOpen", null);
        //进行api缓存读取
        if (isJsApiCacheInWhiteList("jsApi_tinyLocalStorage", mAppId)) {
            preReadTinyStorage(mAppId);
        }
        if (isJsApiCacheInWhiteList("jsApi_systemInfo", mAppId)) {
            preLoadSystemInfo(getStartupParams());
        }
    }

    protected void handleJsApiCacheInitialParams(JSONObject initialParams) {
        if (initialParams == null) {
            return;
        }
        if (isJsApiCacheInWhiteList("jsApi_remoteLog", mAppId)) {
            // A true check always leaves apiParams non-null. The value put here is whatever
            // followed the colon in the whitelist entry, possibly "".
            initialParams.put("jsApi_remoteLog", apiParams.get("jsApi_remoteLog"));
        }
    }

    protected void packageJsApiCacheStartParams(JSONObject startParams) {
        // apiWhiteList is non-empty only after the all-open switch or a successful whitelist check
        // has parsed the item list.
        if (!TextUtils.isEmpty(apiWhiteList)) {
            H5Log.w(getLogTag(), "inject apiWhiteList = " + apiWhiteList);
            startParams.put("jsApiCacheWhitelist", apiWhiteList);
        }
        long userInfoStart = SystemClock.elapsedRealtime();
        // Collects the names of the items actually injected, for example "userInfo|systemInfo|".
        // It is reported as the jsApiCache tracking attribute.
        StringBuilder sb = new StringBuilder();
        //userInfo
        if (isJsApiCacheInWhiteList("jsApi_userInfo", mAppId)) {
            boolean isInnerApp = false;
            // Any app in the main process is treated as inner; in other processes
            // TinyAppInnerProxy decides. User info is injected only for inner apps.
            if (ProcessUtils.isMainProcess()) {
                isInnerApp = true;
            } else {
                if (isInnerApp(getApp())) {
                    isInnerApp = true;
                }
            }
            H5Log.w(getLogTag(), "packageJsApiCacheStartParams isInnerApp =" + isInnerApp);
            if (isInnerApp) {
                H5ProfileProvider profileProvider = (H5ProfileProvider) H5Utils.getProvider(H5ProfileProvider.class.getName());
                if (profileProvider != null) {
                    JSONObject userInfo = profileProvider.getUserInfo();
                    if (userInfo != null) {
                        startParams.put("jsApi_userInfo", userInfo);
                        sb.append("userInfo|");

                    }
                }
            }
        } else {
            H5Log.w(getLogTag(), mAppId + " jsApi_userInfo not isJsApiCacheInWhiteList");
        }
        //tinyStorageData
        if (isJsApiCacheInWhiteList("jsApi_tinyLocalStorage", mAppId)) {
            // Null here means the asynchronous read has not completed yet or returned nothing, so
            // the item is skipped and not waited for.
            if (tinyStorageData != null) {
                startParams.put("jsApi_tinyLocalStorage", tinyStorageData);
                H5Log.w(getLogTag(), "mTinyStorageData put success");
                sb.append("tinyStorageData|");
            } else {
                H5Log.w(getLogTag(), "mTinyStorageData put fail");
            }
        } else {
            H5Log.w(getLogTag(), mAppId + " jsApi_tinyLocalStorage not isJsApiCacheInWhiteList");
        }
        //SystemInfo
        if (isJsApiCacheInWhiteList("jsApi_systemInfo", mAppId)) {
            if (systemInfoData != null) {
                startParams.put("jsApi_systemInfo", systemInfoData);
                H5Log.w(getLogTag(), "mSystemInfoData put success");
                sb.append("systemInfo|");
            } else {
                H5Log.w(getLogTag(), "mSystemInfoData put fail");
            }
        } else {
            H5Log.w(getLogTag(), mAppId + " not isSystemInfoAppIdWhiteList");
        }
        long userInfoEnd = SystemClock.elapsedRealtime();
        H5Log.w(getLogTag(), "packageJsApiCacheStartParams cost = " + (userInfoEnd - userInfoStart));
        EventTracker eventTracker = RVProxy.get(EventTracker.class);
        eventTracker.addAttr(app, "jsApiCache", sb.toString());
    }

    /**
     * Example: whitelist "jsApi_userInfo,jsApi_remoteLog:1|appA,appB" with itemKey
     * "jsApi_remoteLog" and appId "appB". The item is found in part one and the app in part two,
     * and apiParams becomes {jsApi_userInfo:"", jsApi_remoteLog:"1"}. Any exception yields false.
     */
    private boolean isJsApiCacheInWhiteList(String itemKey, String appId) {
        try {
            // 白名单格式: api名单|appId名单
            if (!TextUtils.isEmpty(jsApiCacheWhitelist) && !TextUtils.isEmpty(itemKey) && !TextUtils.isEmpty(appId)) {
                String[] split = jsApiCacheWhitelist.split("\\|");
                if (split == null) {
                    return false;
                }
                // A whitelist with no "|" has a single part and disables every item.
                if (split.length < 2) {
                    return false;
                }
                if (!isAppIdInWhiteList(itemKey, split[0])) {
                    return false;
                }
                //全量开关默认打开缓存名单
                if ("yes".equals(jsApiCacheAllOpen) && apiWhiteList == null) {
                    // The false flag builds only apiWhiteList, leaving apiParams alone. This
                    // happens before the appId check, so the list is built even for apps not
                    // listed.
                    parseApiWhiteList(split[0], false);
                }
                if (!isJsApiInList(appId, split[1])) {
                    return false;
                }
                // apiParams is parsed only once. Later checks reuse the same map.
                if (apiParams == null) {
                    parseApiWhiteList(split[0], true);
                }
                return true;
            }
            return false;
        } catch (Throwable tr) {
            return false;
        }
    }

    private void parseApiWhiteList(String param, boolean isSearchParams) {
        if (isSearchParams) {
            // A true flag always replaces apiParams with a new map, even when param is empty and
            // the method returns right after.
            apiParams = new HashMap<String, String>();
        }
        if (TextUtils.isEmpty(param)) {
            return;
        }
        try {
            String[] split = param.split(",");
            if (split != null && split.length > 0) {
                StringBuilder builder = new StringBuilder();
                for (String configName : split) {
                    // Each entry is "name:value". Parts after a second colon are ignored, and the
                    // name is used without trimming here.
                    String[] configPart = configName.split(":");
                    String configItem = configPart[0];
                    String configValue = "";
                    if (configPart.length > 1) {
                        configValue = configPart[1];
                    }
                    //组装列表
                    builder.append(configItem).append(",");
                    if (isSearchParams) {
                        apiParams.put(configItem, configValue);
                    }
                }
                apiWhiteList = builder.toString();
            }
        } catch (Throwable t) {
            H5Log.e(getLogTag(), t);
        }
    }

    private boolean isInnerApp(App app) {
        try {
            TinyAppInnerProxy innerTinyProxy = RVProxy.get(TinyAppInnerProxy.class);
            return innerTinyProxy != null && innerTinyProxy.isInner(app);
        } catch (Throwable throwable) {
            H5Log.e(getLogTag(), throwable);
            return false;
        }
    }

    private boolean isAppIdInWhiteList(String itemKey, String param) {
        // Compares itemKey with the trimmed name before each colon in the first whitelist section.
        // For "a:1, b", both "a" and "b" match.
        if (!TextUtils.isEmpty(param) && !TextUtils.isEmpty(itemKey)) {
            try {
                String[] split = param.split(",");
                for (String configName : split) {
                    String[] configPart = configName.split(":");
                    if (configPart == null || configPart.length <= 0) {
                        continue;
                    }
                    String configItem = configPart[0];
                    if (itemKey.equals(configItem.trim())) {
                        return true;
                    }
                }
            } catch (Throwable t) {
                H5Log.e(getLogTag(), t);
                return false;
            }
        }
        return false;
    }

    private boolean isJsApiInList(String appId, String param) {
        // The appId must equal one comma-separated entry exactly after trimming; partial matches
        // fail.
        if (!TextUtils.isEmpty(param) && !TextUtils.isEmpty(appId)) {
            try {
                String[] split = param.split(",");
                for (String configName : split) {
                    if (appId.equals(configName.trim())) {
                        return true;
                    }
                }
            } catch (Throwable t) {
                H5Log.e(getLogTag(), t);
            }
        }
        return false;
    }

    private void preReadTinyStorage(String appId) {
        H5AompFileManagerProvider provider = (H5AompFileManagerProvider) H5Utils.getProvider(H5AompFileManagerProvider.class.getName());
        if (provider == null) {
            return;
        }
        // Null results are ignored, so a later null never overwrites data that has already loaded.
        provider.getTinyLocalStorage(appId, new TinyLocalStorageCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                if (data == null) {
                    return;
                }
                tinyStorageData = data;
                H5Log.w(getLogTag(), "preReadTinyStorage success");
            }
        });
    }

    private void preLoadSystemInfo(final Bundle bundle) {
        // 已有结果 或 非首进程链接不需要预先加载
        if (!ProcessUtils.isMainProcess()) {
            H5Log.w(getLogTag(), "preLoadSystemInfo not main return");
            return;
        }
        // start and end bracket only the submission. end runs as soon as execute returns, not when
        // the IO task finishes.
        TaskControlManager.getInstance().start();
        H5Utils.getExecutor("IO").execute(new Runnable() {
            @Override
            public void run() {
                // Skips the provider call if another run has already filled the data.
                if (systemInfoData != null) {
                    return;
                }
                long getSystemInfoStart = SystemClock.elapsedRealtime();
                try {
                    H5AompdeviceProvider provider = (H5AompdeviceProvider) H5Utils.getProvider(H5AompdeviceProvider.class.getName());
                    if (provider != null) {
                        // Uses the current top activity. If that lookup or the provider throws,
                        // the error is logged and systemInfoData keeps its old value.
                        JSONObject systemInfo = provider.getSystemInfo(LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity().get(), bundle);
                        systemInfoData = systemInfo;
                    }
                } catch (Throwable throwable) {
                    H5Log.e(getLogTag(), throwable);
                }
                long getSystemInfoEnd = SystemClock.elapsedRealtime();
                H5Log.w(getLogTag(), "injectJsApiCacheParams systemInfo cost " + (getSystemInfoEnd - getSystemInfoStart));
            }
        });
        TaskControlManager.getInstance().end();
    }
}
