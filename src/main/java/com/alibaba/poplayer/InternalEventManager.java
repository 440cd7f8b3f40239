/*
 * Decides when and where pop-up web layers appear over the current Activity. It listens to
 * Activity lifecycle callbacks and fragment notices, and keeps a weak reference to the current
 * Activity. Each resume becomes a page event that is sent through an EventDispatchManager. When an
 * event arrives, it is checked against the current page and matched to config items through the
 * config manager. Items already shown are filtered out, the highest-priority item is attached as a
 * PenetrateWebViewContainer, and the others that may enqueue wait in an unfinished list. The
 * completed and unfinished lists are the shared state that reopen and restart calls read; they are
 * cleared when the page changes, and pop counts per config id are kept in SharedPreferences.
 */
package com.alibaba.poplayer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityManager;
import android.widget.LinearLayout;

import com.alibaba.poplayer.PopLayer.Event;
import com.alibaba.poplayer.norm.IConfigAdapter;
import com.alibaba.poplayer.norm.IConfigItem;
import com.alibaba.poplayer.utils.Monitor;
import com.alibaba.poplayer.utils.PLDebug;
import com.alibaba.poplayer.utils.PopLayerDebugActivity;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.alibaba.poplayer.utils.Utils;
import com.alibaba.poplayer.view.PenetrateWebViewContainer;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@Monitor.TargetClass
final public class InternalEventManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Config items already shown on the current page, added when popped or when an embedded layer
     * is found. Used to drop a later match with the same uuid and event, and cleared on page
     * change.
     */
    private ArrayList<IConfigItem> mCurCompletedConfigArray = new ArrayList<>();
    /**
     * Config items matched but not yet shown, kept only when enqueue() allowed it. reopenPopLayer
     * and restartUnfinishEvent draw from this list.
     */
    private ArrayList<IConfigItem> mCurUnfinishedConfigArray = new ArrayList<>();
    private final PopLayer mPopLayer;

    /**
     * Held weakly so a finished Activity is not kept alive. Replaced on each resume and read by
     * checkConsistency to match events to the page.
     */
    @Monitor.TargetField(name = "page")
    private WeakReference<Activity> mCurrentActivity;// 业务可以call进来改变

    private EventDispatchManager mDispatchManager;// 事件分发器

    private final Context mContext;
    /**
     * Static weak link to the last container attached by addWebViewWithConfig. Read when deciding
     * whether a forced config may replace the layer on screen, and reset by
     * clearCurrentWebViewContainer.
     */
    private static WeakReference<PenetrateWebViewContainer> mCurrentWeakWebViewContainer = null;
    /**
     * Name of the private preferences file holding one int pop count per config id. clearPopCounts
     * wipes the whole file.
     */
    public static final String SP_POPLAYER = "sp_poplayer_xxx_yyy_zzz";

    /**
     * Last source-2 event seen in addWebViewIfNeedWhenEventArrived. restartUnfinishEvent replays
     * it together with the events of unfinished items.
     */
    private Event mCurrentPageSwitchEvent = null;


    /**
     * WindVane插件，供JS调用mock、清除次数、打开调试控制台、获取IP等功能。
     */
    public static final class PopLayerManager extends WVApiPlugin {

        /**
         * Static because the bridge is registered by class rather than by instance. Set by the
         * InternalEventManager constructor, so the newest instance wins; execute fails with an
         * error callback if it is unset or has been collected.
         */
        private static WeakReference<InternalEventManager> weakEventManager;

        /**
         * 替换PopLayer中类型为IConfigAdapter的字段，实现切换mock数据
         *
         * @param popLayer
         * @param configAdapter
         * @throws IllegalAccessException
         */
        private void hookConfigAdapter(PopLayer popLayer, IConfigAdapter configAdapter) throws IllegalAccessException {
            // Finds the field by the runtime type of its current value, not by name, so the first
            // declared field holding any IConfigAdapter is the one replaced. A field whose value
            // is null is skipped.
            Field[] fieldArr = PopLayer.class.getDeclaredFields();
            int fieldArrLength = fieldArr.length;
            Field targetField = null;
            for (int i = 0; i < fieldArrLength; ++i) {
                Field tmpField = fieldArr[i];
                // Access is opened on every field visited before the match, since the target may
                // be private.
                tmpField.setAccessible(true);

                Object tmpObj = tmpField.get(popLayer);
                if (tmpObj instanceof IConfigAdapter) {
                    targetField = tmpField;
                    break;
                }
            }

            targetField.set(popLayer, configAdapter);
        }

        @Override
        public boolean execute(String action, final String params, final WVCallBackContext callbackContext) {

            // Dispatches on the action name. Each handler reports through callbackContext itself,
            // and the boolean tells the bridge whether the action was handled.
            boolean result;
            try {
                InternalEventManager eventManager = null;

                // The assignment inside the condition both reads the weak reference and keeps the
                // result for the branches below.
                if (weakEventManager == null || (eventManager = weakEventManager.get()) == null) {
                    PopLayerLog.Loge("PopLayerManager.execute.nullEventManager");

                    callbackContext.error("");
                    return false;
                }

                if ("enableMock".equals(action)) {
                    // enable:true, config:config内容
                    result = jsEnableMock(eventManager, params, callbackContext);

                    return result;
                } else if ("clearCount".equals(action)) {
                    result = jsClearCount(eventManager, callbackContext);

                    return result;
                } else if ("openConsole".equals(action)) {
                    result = jsOpenConsole(params);

                    return result;
                } else if ("getIP".equals(action)) {
                    result = jsGetIP(callbackContext, eventManager);

                    return result;
                }
            } catch (Throwable throwable) {
                // Any exception from parsing params, reflection or system services becomes an
                // error callback carrying the exception text and message, and the call reports not
                // handled.
                PopLayerLog.dealException("PopLayerManager.execute.error", throwable);

                callbackContext.error(throwable.toString() + "\n" + throwable.getMessage());
                return false;
            }

            // Reached only when the action matched none of the four names.
            callbackContext.error("PopLayerManager.execute.noMethodFound");

            return false;
        }

        private boolean jsGetIP(WVCallBackContext callbackContext, InternalEventManager internalEventManager) throws JSONException {
            WifiManager mWifiManager = (WifiManager) (internalEventManager.mContext.getSystemService(Context.WIFI_SERVICE));
            WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
            int ipAddress = mWifiInfo.getIpAddress();
            // getIpAddress packs the IPv4 address with its first octet in the lowest byte, so
            // octets are taken from low to high; e.g. 0x0101A8C0 gives 192.168.1.1.
            String ip = String.format(Locale.getDefault(), "%d.%d.%d.%d",
                    (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
                    (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));

            PopLayerLog.Logi("PopLayerManager.jsGetIp.ip{%s}", ip);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ip", ip);
            callbackContext.success(jsonObject.toString());

            return true;
        }

        private boolean jsOpenConsole(String params) throws JSONException {
            // params must be JSON object text; an array or other value makes the cast throw, and
            // execute turns that into an error callback.
            JSONObject jsonObject = (JSONObject) new JSONTokener(params).nextValue();
            String remoteDebugUrl = jsonObject.optString("windvane", "");
            // Falls back to 50 when the key is absent or not numeric.
            int logCacheSize = jsonObject.optInt("logCacheSize", 50);
            Intent gotoDebugConfigIntent = new Intent(mContext, PopLayerDebugActivity.class);
            // The remote debug value is URI-encoded so it stays a single query parameter in the
            // intent data that the debug screen reads.
            String dataForIntentStr = String.format("http://poplayer.example/n/poplayerdebug?windvane=%s&log_cache_size=%s", Uri.encode(remoteDebugUrl), logCacheSize);
            Uri data = Uri.parse(dataForIntentStr);
            gotoDebugConfigIntent.setData(data);
            mContext.startActivity(gotoDebugConfigIntent);

            return true;
        }

        private boolean jsClearCount(InternalEventManager eventManager, WVCallBackContext callbackContext) {
            // Wipes counts for every config, not just one, and always reports success.
            eventManager.clearPopCounts();
            callbackContext.success();

            return true;
        }

        private boolean jsEnableMock(InternalEventManager eventManager, String params, WVCallBackContext callbackContext) throws JSONException, IllegalAccessException, IllegalArgumentException {
            PopLayerLog.Logi("PopLayerManager.jsEnableMock.params{%s}", params);
            JSONObject jsonObject = (JSONObject) new JSONTokener(params).nextValue();
            // A missing or non-boolean flag counts as false, so such a call stops the mock rather
            // than starting it.
            boolean enable = jsonObject.optBoolean("enable", false);
            String configDatas = jsonObject.optString("config", "");
            boolean result;

            if (enable) {
                result = startMock(eventManager, configDatas, callbackContext);
            } else {
                result = stopMock(eventManager, callbackContext);
            }

            return result;
        }

        private boolean stopMock(InternalEventManager eventManager, WVCallBackContext callbackContext) throws IllegalAccessException, IllegalArgumentException {
            // Only an active wrapper can be undone: the real adapter held inside it is put back.
            // With no mock active, the call reports an error and skips the refresh.
            if (eventManager.mPopLayer.mConfigAdapter instanceof FakeIConfigAdapter) {
                hookConfigAdapter(eventManager.mPopLayer, ((FakeIConfigAdapter) eventManager.mPopLayer.mConfigAdapter).mAdapter);
            } else {
                PopLayerLog.Logi("PopLayerManager.stopMock.fail");

                callbackContext.error();
                return false;
            }
            // Rebuilds the cached config from the restored adapter.
            eventManager.mPopLayer.updateCacheConfigAsync();
            PopLayerLog.Logi("PopLayerManager.stopMock.success");

            callbackContext.success();
            return true;
        }

        private boolean startMock(InternalEventManager eventManager, String configDatas, WVCallBackContext callbackContext) throws IllegalAccessException, IllegalArgumentException, JSONException {
            // An active mock has its data replaced in place, so wrappers never nest and stopMock
            // still finds the real adapter underneath. configDatas must be JSON object text; an
            // empty string makes the JSONObject constructor throw.
            if (eventManager.mPopLayer.mConfigAdapter instanceof FakeIConfigAdapter) {
                ((FakeIConfigAdapter) eventManager.mPopLayer.mConfigAdapter).mConfig = new JSONObject(configDatas);
            } else {
                hookConfigAdapter(eventManager.mPopLayer, new FakeIConfigAdapter(eventManager.mPopLayer.mConfigAdapter, new JSONObject(configDatas)));
            }

            // Refresh so the new mock values are read through the adapter.
            eventManager.mPopLayer.updateCacheConfigAsync();
            PopLayerLog.Logi("PopLayerManager.startMock.success");

            callbackContext.success();

            return true;
        }
    }

    /**
     * Answers config lookups from a mock JSON object first and falls back to the wrapped adapter
     * for keys the mock lacks.
     */
    public static class FakeIConfigAdapter implements IConfigAdapter {

        /**
         * The real adapter; stopMock puts it back into PopLayer.
         */
        private final IConfigAdapter mAdapter;
        /**
         * Not final so startMock can swap mock data without building a new wrapper.
         */
        private JSONObject mConfig;

        public FakeIConfigAdapter(IConfigAdapter adapter, JSONObject config) {
            mAdapter = adapter;
            mConfig = config;
        }

        @Override
        public String getConfigSet(Context context) {
            // The fallback argument is evaluated on every call, so the wrapped adapter is always
            // queried and its value is used only when the key is absent; e.g. mock
            // {"poplayer_config":"a"} returns "a".
            return mConfig.optString("poplayer_config", mAdapter.getConfigSet(context));
        }

        @Override
        public String getConfigBuildBlackList(Context context) {
            return mConfig.optString("poplayer_black_list", mAdapter.getConfigBuildBlackList(context));
        }

        @Override
        public String getConfigItemByUuid(Context context, String key) {
            // Per-item lookups use the uuid itself as the mock key, so the mock JSON holds item
            // text under each uuid alongside the two fixed keys.
            return mConfig.optString(key, mAdapter.getConfigItemByUuid(context, key));
        }

        /**
         * Both setup hooks do nothing, so the wrapper registers no container or observer of its
         * own.
         */
        @Override
        public void initializeConfigContainer(Context context, PopLayer popLayer) {

        }

        @Override
        public void addConfigObserver(Context context, PopLayer popLayer) {

        }
    }

    /**
     * Wires the dispatcher to this instance, publishes the instance to the bridge plugin and
     * registers the plugin under WVPopLayerManager. A second instance repoints the plugin to
     * itself.
     */
    public InternalEventManager(Context context, PopLayer popLayer) {
        mContext = context;
        mPopLayer = popLayer;
        mDispatchManager = new EventDispatchManager(this);
        PopLayerManager.weakEventManager = new WeakReference<>(this);
        WVPluginManager.registerPlugin("WVPopLayerManager", PopLayerManager.class, true);
    }

    /**
     * Logs both lists as comma-separated uuids, e.g. "unfinishlist:a,b,.completelist:c,".
     */
    private void printCurrentArrayStatus() {
        StringBuilder log = new StringBuilder();

        log.append("unfinishlist:");
        for (IConfigItem item : mCurUnfinishedConfigArray) {
            log.append(item.getUuid());
            log.append(",");
        }

        log.append(".completelist:");

        for (IConfigItem item : mCurCompletedConfigArray) {
            log.append(item.getUuid());
            log.append(",");
        }

        PopLayerLog.Logi("EventManager.CurrentArrayStatus {%s}.", log.toString());
    }

    private PenetrateWebViewContainer findPopLayerWebViewIfExist(Activity attachToActivity) {
        // Searches the parent's window when popping on a parent is allowed and this Activity is
        // hosted inside another Activity; otherwise it searches the Activity's own window. This
        // matches the window addWebViewWithConfig attaches to.
        Window window = (PopLayer.sAllowPopOnParentActivity
                && attachToActivity.isChild()
                && attachToActivity.getParent() instanceof Activity)
                ? attachToActivity.getParent().getWindow() : attachToActivity.getWindow();

        // The fixed view id makes one container findable per window. addWebViewWithConfig relies
        // on this to refuse a second pop.
        return (PenetrateWebViewContainer) window.findViewById(R.id.poplayer_penetrate_webview_container_id);
    }

    private SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences(SP_POPLAYER, Context.MODE_PRIVATE);
    }

    public int increasePopCountsFor(String configId) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        // A missing id starts at 0, so the first call returns 1. apply writes to disk later, but
        // the in-memory value changes at once, so a following read sees it.
        int counts = sharedPreferences.getInt(configId, 0) + 1;
        sharedPreferences.edit().putInt(configId, counts).apply();

        return counts;
    }

    public int getPopCountsFor(String configId, int defaultValue) {
        SharedPreferences sharedPreferences = getSharedPreferences();

        return sharedPreferences.getInt(configId, defaultValue);
    }

    // 清除次数
    public void clearPopCounts() {
        getSharedPreferences().edit().clear().apply();
    }


    /**
     * Blocks a pop when touch exploration is on and the layer lets touches through, i.e. its modal
     * threshold is below 1.0. E.g. 0.5 with touch exploration enabled aborts; 1.0 never aborts.
     */
    private boolean abortByBlindFunction(IConfigItem configItem) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Without the service the check cannot run, so the pop goes ahead.
        if (accessibilityManager == null) {
            return false;
        }

        boolean enabled = accessibilityManager.isTouchExplorationEnabled();
        boolean penetrated = configItem.getModalThreshold() < 1.0;

        PopLayerLog.Logi("EventManager.abortByBlindFunction.enabled{%s}&penetrated{%s}", enabled, penetrated);

        return enabled && penetrated;
    }

    /**
     * Builds one container for the config, attaches it full-size over the chosen window and hands
     * it to PopLayer. The container must carry its config, event, activity and manager before
     * customization and onPopped see it.
     */
    private void addWebViewWithConfig(Activity activity, IConfigItem configItem, Event event) {
        PopLayerLog.Logi("EventManager.addWebViewWithConfig.config:{%s}.", configItem.getUuid());

        if (abortByBlindFunction(configItem)) {
            return;
        }

        PenetrateWebViewContainer webViewContainer = findPopLayerWebViewIfExist(activity);


        // One container per window: a second config is dropped here, so callers must pick or
        // replace the layer before calling.
        if (null != webViewContainer) {
            PopLayerLog.Loge("EventManager.addWebViewWithConfig.return.alreadyExist.?activity=" + activity);
            return;
        }

        webViewContainer = new PenetrateWebViewContainer(activity);
        webViewContainer.setId(R.id.poplayer_penetrate_webview_container_id);
        // Starts hidden; displayMe shows it, and here that call is made only when PLDebug forces
        // display for this config.
        webViewContainer.setVisibility(View.INVISIBLE);
        IWVWebView webView = mPopLayer.mFaceAdapter.buildWebView(activity, configItem);

        // Defines a read-only window property _ua_popLayer holding "PopLayer/<version>", so page
        // scripts can detect the host.
        String uaJS = ""
                + "javascript:(function () "
                + "{"
                + "Object.defineProperty(window,'_ua_popLayer',{value:%s});"
                + "}());";
        // The inner format adds the quotes, so the value is injected as a JS string literal.
        uaJS = String.format(uaJS, String.format("\"PopLayer/%s\"", mPopLayer.getVersion()));
        webView.loadUrl(uaJS);

        webViewContainer.setWebView(webView);
        // Scales the 0..1 threshold to a 0..255 alpha, truncating; e.g. 0.5 gives 127.
        webViewContainer.setPenetrateAlpha((int) (configItem.getModalThreshold() * 255.0));
        webViewContainer.setEmbed(configItem.isEmbed());
        webViewContainer.setConfigItem(configItem);
        webViewContainer.setPopLayerEvent(event);

        webViewContainer.setActivity(activity);
        webViewContainer.setEventManager(this);
        // Recorded so the replacement check in
        // getHighestPriorityWithForcePopConfigInArrayAndCloseCurrentPopLayerIfNeeded sees this
        // container as current.
        mCurrentWeakWebViewContainer = new WeakReference<PenetrateWebViewContainer>(webViewContainer);

        // Same window choice as findPopLayerWebViewIfExist, so a later lookup finds this
        // container.
        Window window = (PopLayer.sAllowPopOnParentActivity
                && activity.isChild()
                && activity.getParent() instanceof Activity)
                ? activity.getParent().getWindow() : activity.getWindow();

        window.addContentView(webViewContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Keeps the layer above content views added earlier.
        webViewContainer.bringToFront();

        mPopLayer.mConfigManager.customizePopLayerByConfig(activity, configItem, webViewContainer);

        mPopLayer.onPopped(activity, configItem, webViewContainer, event);

        if (PLDebug.isForceDisplay(configItem)) {
            webViewContainer.displayMe();
        }

        PopLayerLog.Logi(
                "EventManager.addWebViewWithConfig.success.uuid{%s}.attachToActivity{%s}.loadUrl{%s}.use{%s}",
                configItem.getUuid(),
                activity,
                configItem.getUrl(),
                webView.getClass().getName()
        );
    }

    /**
     * make sure the event is match the cuurent activity.
     *
     * @return null 如果不相等
     */
    private Activity checkConsistency(String attachActivityInfo) {
        // Events are bound to a page by the Activity's toString text captured when the event was
        // made. A stale event from another page, or one without that text, yields null and is
        // dropped.
        if (TextUtils.isEmpty(attachActivityInfo)) {
            PopLayerLog.Logi("EventManager.checkConsistency.return.null=attachActivityInfo");
            return null;
        }

        Activity mCurrentActivity = getCurrentActivity();

        if (mCurrentActivity == null) {
            PopLayerLog.Logi("EventManager.checkConsistency.return.null=mCurrentActivity");
            return null;
        }

        if (!attachActivityInfo.equals(mCurrentActivity.toString())) {
            PopLayerLog.Logi("EventManager.checkConsistency.return.currentActivityInfo!=attachActivityInfo");
            return null;
        }

        PopLayerLog.Logi("EventManager.checkConsistency.success");

        return mCurrentActivity;

    }

    /**
     * An embedded container is not removed on page change, so it is recorded again as completed
     * after the lists were cleared. The uuid-only match stops it being added twice.
     */
    private void embedCheck(Activity attachToCurrentActivity) {
        PenetrateWebViewContainer webViewContainer = findPopLayerWebViewIfExist(attachToCurrentActivity);

        if (null != webViewContainer) {
            if (webViewContainer.isEmbed()) {
                if (!configArrayContains(mCurCompletedConfigArray, webViewContainer.getConfigItem(), false)) {
                    IConfigItem inPopelayerConfigItem = webViewContainer.getConfigItem();
                    PopLayerLog.Logi("EventManager.embedCheck,find embed poplayer.config uuid:{%s}", inPopelayerConfigItem.getUuid());
                    mCurCompletedConfigArray.add(inPopelayerConfigItem);
                }
            }
        }
    }

    private boolean isAllowedPopupFromFragmentNotice(Activity activity) {
        // Fragment notices can only lead to pops on Activities whose class carries
        // PopupAllowedFromFragment.
        return null != activity.getClass().getAnnotation(PopLayer.PopupAllowedFromFragment.class);
    }

    /**
     * An Activity is manual-only if its class has PopupOnlyManually or its name is in PopLayer's
     * must-broadcast set. Resumes of such Activities dispatch no automatic page event.
     */
    private boolean isManaulPopup(Activity activity) {
        PopLayer.PopupOnlyManually popupOnlyManually = activity.getClass().getAnnotation(PopLayer.PopupOnlyManually.class);
        boolean contains = mPopLayer.mActivitiesMustBroadcastPop.contains(activity.getClass().getName());

        PopLayerLog.Logi("EventManager.isManaulPopup?contains=%s&popupOnlyManually=%s", contains, popupOnlyManually);

        return contains || popupOnlyManually != null;
    }


    /**
     * 将剩余可入队的弹层加入未完成队列，并记录已展示的弹层。
     *
     * @param completedConfig
     * @param configItemArray
     */
    private void updateConfigArrayStatus(IConfigItem completedConfig, List<IConfigItem> configItemArray) {

        // Passing the unfinished list itself would add its items back to it while looping over it,
        // so in that case the completed item is not recorded either.
        if (configItemArray != null) {
            if (configItemArray.size() < 0) {
                return;
            }

            if (configItemArray == mCurUnfinishedConfigArray) {
                return;
            }

            for (int i = 0; i < configItemArray.size(); ++i) {
                IConfigItem configItem = configItemArray.get(i);

                // Items whose enqueue() is false are dropped, not kept for later.
                if (configItem.enqueue()) {
                    mCurUnfinishedConfigArray.add(configItem);
                }
            }
        }

        // null when nothing was popped, e.g. a forced config that could not outrank the current
        // layer.
        if (completedConfig != null) {
            mCurCompletedConfigArray.add(completedConfig);
        }

        printCurrentArrayStatus();
    }

    private boolean configArrayContains(List<IConfigItem> configArray, IConfigItem waitingConfigItem, boolean checkEvent) {
        return findFromConfigArray(configArray, waitingConfigItem, checkEvent) != null;
    }


    /**
     * Asks the config manager for items valid for this event, which also starts timers, and stamps
     * each item with the event. Unfinished items queued by an equal earlier event are dropped so
     * the fresh result replaces them, and items already shown under the same uuid and event are
     * removed. Returns null when nothing matches.
     */
    private List<IConfigItem> findAndCheckConfigsByEventAndUpdateCache(Activity activity, Event event) {
        List<IConfigItem> margedArray = mPopLayer.mConfigManager.findAndCheckConfigItemsAndStartTimer(event, activity);
        if (margedArray == null || margedArray.size() == 0) {
            return null;
        }

        for (IConfigItem configItem : margedArray) {
            configItem.setEvent(event);
        }

        // 清除状态
        if (mCurUnfinishedConfigArray.size() > 0) {
            // remove same event
            List<IConfigItem> toRemove = new ArrayList();

            for (int i = 0; i < mCurUnfinishedConfigArray.size(); ++i) {

                // Uses equals, so an equal Event from an earlier dispatch counts as the same
                // trigger.
                if (mCurUnfinishedConfigArray.get(i).getEvent().equals(event)) {
                    toRemove.add(mCurUnfinishedConfigArray.get(i));
                }
            }

            mCurUnfinishedConfigArray.removeAll(toRemove);
        }

        List<IConfigItem> toRemove = new ArrayList();
        for (IConfigItem configItem : margedArray) {
            if (configItem.getEvent() != null) {
                // Items from source-1 events skip the already-shown filter and can pop again on
                // the same page. E.g. completed uuid A is removed under a source-2 event but kept
                // under a source-1 event.
                if (configItem.getEvent().source == 1) {
                    continue;
                }
            }
            if (configArrayContains(mCurCompletedConfigArray, configItem, true)) {
                toRemove.add(configItem);
            }
        }
        margedArray.removeAll(toRemove);

        return margedArray;
    }

    /**
     * Strict greater-than keeps the first of equal priorities. Items with negative priority are
     * never chosen, and an empty list gives null.
     */
    private IConfigItem getHighestPriorityConfigInArray(List<IConfigItem> configArray) {
        int highestIdx = -1;
        int highestPriority = -1;

        for (int i = 0; i < configArray.size(); ++i) {
            int thisPriority = configArray.get(i).getPriority();

            if (thisPriority > highestPriority) {
                highestIdx = i;
                highestPriority = thisPriority;
            }
        }

        IConfigItem forceConfig = highestIdx >= 0 ? configArray.get(highestIdx) : null;
        PopLayerLog.Logi("[choose]EventManager.checkPopRegulation.webview exist.chooseConfig{%s}", forceConfig != null ? forceConfig.getUuid() : null);

        return forceConfig;
    }


    /**
     * 如果有webView存在，则从该array中取到强制弹出且优先级最高的弹层，优先级高于当前弹层时关闭当前弹层。
     *
     * @param configArray             需要展示的弹层数组
     * @param currentWebViewContainer
     * @param curActivity
     */
    private IConfigItem getHighestPriorityWithForcePopConfigInArrayAndCloseCurrentPopLayerIfNeeded(List<IConfigItem> configArray, PenetrateWebViewContainer currentWebViewContainer, Activity curActivity) {

        // A layer is already on screen, so only items whose forcePopRespectingPriority() is true
        // compete.
        int highestPriorityConfigIdx = -1;
        int highestPriority = -1;

        for (int i = 0; i < configArray.size(); ++i) {
            if (configArray.get(i).forcePopRespectingPriority()) {
                int thisPriority = configArray.get(i).getPriority();

                if (thisPriority > highestPriority) {
                    highestPriority = thisPriority;
                    highestPriorityConfigIdx = i;
                }
            }
        }

        IConfigItem forceConfig = highestPriorityConfigIdx >= 0 ? configArray.get(highestPriorityConfigIdx) : null;
        PopLayerLog.Logi("EventManager.checkPopRegulation.webview exist.forcePopConfig{%s}", forceConfig == null ? null : forceConfig.getUuid());

        //如果当前正在展示的弹层可以被替换
        if (forceConfig != null) {
            // Any error here, such as an unset static reference, is logged and leaves forceConfig
            // as chosen.
            try {
                IConfigItem curItem = mCurrentWeakWebViewContainer.get().getConfigItem();
                // Requires strictly higher priority: a new 5 over a current 3 removes the current
                // layer, while 5 over 5 keeps it and returns null.
                if (forceConfig.getPriority() > curItem.getPriority()) {
                    currentWebViewContainer.removeMe(true);
                } else {
                    PopLayerLog.Logi("EventManager.checkPopRegulation.webview exist.remove fail:{pre:{%s,priority:%s},new:{%s,priority:%s}}."
                            , curItem.getUuid(), curItem.getPriority(), forceConfig.getUuid(), forceConfig.getPriority());
                    forceConfig = null;
                }
            } catch (Throwable t) {
                PopLayerLog.dealException("EventManager.checkPopRegulation.error.", t);
            }
        }

        // The displaced item goes back to the unfinished list only if it may enqueue, is still
        // valid for this Activity and its time matches. If only the time is off, a timer may be
        // rescheduled for it instead.
        if (forceConfig != null) {
            //被替换的弹层如果可入队，那么可以再次加入队列
            IConfigItem popingConfigItem = currentWebViewContainer.getConfigItem();
            if (popingConfigItem.enqueue()) {
                //检查下config是否仍在有效期内
                if (mPopLayer.mConfigManager.isValidConfigItemOptional(popingConfigItem.getEvent(), popingConfigItem, curActivity, mPopLayer, false)) {
                    if (!mPopLayer.mConfigManager.checkTimeIsMatch(popingConfigItem.getEvent(), popingConfigItem)) {
                        //如果当前的Time不对，那么需要检查是否需要启动定时器
                        if (mPopLayer.mConfigManager.checkConfigIfNeedStartTimer(popingConfigItem.getEvent(), popingConfigItem)) {
                            List<IConfigItem> tempConfig = new ArrayList<>();
                            tempConfig.add(popingConfigItem);
                            mPopLayer.mConfigManager.rescheduleTimer(popingConfigItem.getEvent(), tempConfig);
                            PopLayerLog.Logi("EventManager.config.enqueue{%s},but is not valid config-time not match.", popingConfigItem.getUuid());
                        }
                    } else {
                        PopLayerLog.Logi("EventManager.config.enqueue{%s}", popingConfigItem.getUuid());
                        // Moved from completed to unfinished so a later reopenPopLayer can show it
                        // again.
                        mCurCompletedConfigArray.remove(popingConfigItem);
                        mCurUnfinishedConfigArray.add(popingConfigItem);
                    }
                } else {
                    PopLayerLog.Logi("EventManager.config.enqueue{%s},but is not valid config-time not match.", popingConfigItem.getUuid());
                }

            }
        }
        return forceConfig;
    }


    /**
     * Picks at most one config to show. With a layer already present, only a forced
     * higher-priority item may replace it; otherwise the highest priority wins. The chosen item is
     * removed from the list before the rest are queued, so it is never both shown and queued. E.g.
     * priorities [2,7,7] on an empty page show the first 7 and queue the others that may enqueue.
     */
    public void openPopLayerAndUpdateConfigArrayStatus(Activity attachToCurrentActivity, List<IConfigItem> needDisplayConfigs) {

        PopLayerLog.Logi("EventManager.openPopLayerAndUpdateConfigArrayStatus.");
        if (needDisplayConfigs == null || needDisplayConfigs.size() == 0) {
            PopLayerLog.Logi("EventManager.openPopLayerAndUpdateConfigArrayStatus.needDisplayConfigs is empty.");
            return;
        }

        IConfigItem needPopLayerConfig;

        PenetrateWebViewContainer webViewContainer = findPopLayerWebViewIfExist(attachToCurrentActivity);
        if (webViewContainer != null) {//如果该Activity上存在弹层
            needPopLayerConfig = getHighestPriorityWithForcePopConfigInArrayAndCloseCurrentPopLayerIfNeeded(needDisplayConfigs, webViewContainer, attachToCurrentActivity);
        } else {//如果该Activity上不存在弹层
            needPopLayerConfig = getHighestPriorityConfigInArray(needDisplayConfigs);
        }

        if (needPopLayerConfig != null) {
            needDisplayConfigs.remove(needPopLayerConfig);
            addWebViewWithConfig(attachToCurrentActivity, needPopLayerConfig, needPopLayerConfig.getEvent());
        }
        // Runs even when nothing was chosen, so the candidates are still queued.
        updateConfigArrayStatus(needPopLayerConfig, needDisplayConfigs);//剩下的needDisplayConfigs事件先入队

    }

    /**
     * Handles one dispatched event: the blacklist and page checks come first, then embedCheck,
     * then matching and opening. embedCheck must come before matching so an embedded layer counts
     * as already shown.
     */
    public void addWebViewIfNeedWhenEventArrived(PopLayer.Event event) throws Exception {
        PopLayerLog.Logi("[new Event]EventManager.addWebViewIfNeedWhenEventArrived.currentConfigSet{%s}.eventType{%s}", mPopLayer.mConfigManager.getCurrentConfigSet(), Event.Source.toString(event.source));

        if (mPopLayer.mConfigManager.isInBlackList()) {
            return;
        }

        Activity mCurrentActivity = checkConsistency(event.activityAttachTo);

        if (mCurrentActivity == null) {
            return;
        }

        embedCheck(mCurrentActivity);

        // Only source-2 events are remembered for restartUnfinishEvent.
        if (event.source == 2) {
            mCurrentPageSwitchEvent = event;
        }

        List<IConfigItem> needDisplayConfigs = findAndCheckConfigsByEventAndUpdateCache(mCurrentActivity, event);

        openPopLayerAndUpdateConfigArrayStatus(mCurrentActivity, needDisplayConfigs);
    }

    public void dispatchEvent(Event event, long delayMilliseconds, int flag) {
        // Normalizing first means the dispatcher and later equals checks see the query-free uri
        // and the corrected source.
        event = preprocessEventIfNeed(event);
        mDispatchManager.dispatchEvent(event, delayMilliseconds, flag);
    }


    public Activity getCurrentActivity() {
        return Utils.getObjectFromWeak(mCurrentActivity);
    }

    public static PenetrateWebViewContainer getCurrentWebViewContainer() {
        return Utils.getObjectFromWeak(mCurrentWeakWebViewContainer);
    }


    /**
     * Only drops the static reference; the container itself stays attached.
     */
    public static void clearCurrentWebViewContainer() {
        mCurrentWeakWebViewContainer = null;
        PopLayerLog.Logi("InternalEventManager.clearCurrentWebViewContainer");
    }

    /**
     * Only logs. Errors while reading activity info are caught so the lifecycle callback never
     * throws.
     */
    @Override
    public void onActivityCreated(Activity activity, android.os.Bundle savedInstanceState) {
        try {
            String activityAttachTo = mPopLayer.getActivityInfo(activity);
            PopLayerLog.Logi("EventManager.onActivityCreated.activity{%s}.withParam{%s}", activity.getClass().getName(), activityAttachTo);
        } catch (Throwable t) {
            PopLayerLog.dealException("EventManager.onActivityCreated.error", t);
        }
    }


    /**
     * A real Activity resume has no fragment tag or attach info, and checkParam is true, so the
     * attach info is read from PopLayer.
     */
    @Override
    public void onActivityResumed(android.app.Activity activity) {
        onActivityOrInnerViewResumed(activity, null, null, true);
    }

    @Override
    public void onActivityStarted(final Activity activity) {
    }

    @Override
    public void onActivityStopped(final Activity activity) {
    }


    /**
     * Fragment notices reuse the tracked Activity. An empty tag is ignored, since the resume path
     * treats an empty tag as an Activity resume.
     */
    public void onFragmentResumed(final String from, String activityAttachTo, boolean checkParam) {
        try {
            if (TextUtils.isEmpty(from)) {
                return;
            }

            Activity currentActivity = Utils.getObjectFromWeak(mCurrentActivity);

            onActivityOrInnerViewResumed(currentActivity, from, activityAttachTo, checkParam);
        } catch (Throwable t) {
            PopLayerLog.dealException("EventManager.onFragmentResumed.fail.", t);
        }

    }

    /**
     * Central resume path. It clears or keeps the previous page's state, records the new current
     * Activity and tells PopLayer the page info. It then dispatches a page event with a 50 ms
     * delay, unless the page is manual-only or the same Activity resumed again.
     */
    private void onActivityOrInnerViewResumed(Activity activity, final String from, String activityAttachTo, boolean checkParam) {
        try {
            if (activity == null) {
                PopLayerLog.Logi("EventManager.onActivityOrInnerViewResumed.activity is null");
                return;
            }

            final boolean isFragment = !TextUtils.isEmpty(from);

            if (isFragment) {
                if (!isAllowedPopupFromFragmentNotice(activity)) {
                    PopLayerLog.Logi("EventManager.onActivityOrFragmentResumed.isAllowedPopupFromFragmentNotice=false");
                    return;
                }
            }

            // Read before mCurrentActivity is overwritten, so the previous page can be compared
            // and cleaned.
            Activity preActivity = Utils.getObjectFromWeak(mCurrentActivity);

            if (preActivity != null) {
                removePopLayerIfNeedAndUpdateQueue(activity, preActivity, isFragment);
            }

            mCurrentActivity = new WeakReference<Activity>(activity);

            // With checkParam, missing attach info falls back to PopLayer's info for the Activity.
            // Without it, the caller's value is passed on even if empty.
            if (checkParam) {
                if (TextUtils.isEmpty(activityAttachTo)) {
                    String activityInfo = mPopLayer.getActivityInfo(activity);
                    activityAttachTo = activityInfo;
                }
            }

            mPopLayer.internalNotifyNativeUrlChanged(activityAttachTo);

            PopLayerLog.Logi("EventManager.onActivityOrInnerViewResumed.activity{%s}.withParam{%s}", activity.getClass().getName(), activityAttachTo);

            if (isManaulPopup(activity)) {
                return;
            }

            //判断：如果是fragment,则一定触发；如果是activity重新拉起，保证不重复触发
            if (isFragment || activity != preActivity) {
                // Fragment events are named by the Activity class, a dot and the tag, e.g.
                // pkg.MainActivity.home, so fragments of one Activity give distinct event uris.
                String finalWho = isFragment ? new StringBuilder(activity.getClass().getName()).append(".").append(from).toString() : activity.getClass().getName();

                // The Event gets activityAttachTo as its param and activity.toString() as its
                // activityAttachTo, which checkConsistency later compares with the current
                // Activity.
                dispatchEvent(new Event(finalWho, activityAttachTo, activity.toString(), 2), 50L, 2048);
            }
        } catch (Throwable t) {
            PopLayerLog.dealException("EventManager.onActivityOrInnerViewResumed.fail.", t);
        }

    }


    /**
     * 同一个Activity重新resume且intent数据一致时保留弹层，否则清空队列并移除上一个页面的弹层。
     */
    private void removePopLayerIfNeedAndUpdateQueue(Activity activity, Activity preActivity, boolean isFragment) {
        // Keeps state only when the same Activity instance resumes as an Activity, not a fragment,
        // and its intents are both absent, both lack data, or carry equal data strings. Every
        // other case clears, including one intent or one data string missing.
        boolean needClear = true;
        if (!isFragment) {
            if (activity == preActivity) {
                if (activity != null && preActivity != null) {
                    Intent curIntent = activity.getIntent();
                    Intent preIntent = preActivity.getIntent();

                    if (curIntent == null && preIntent == null) {
                        PopLayerLog.Logi("EventManager.removePopLayerIfNeedAndUpdateQueue.notRemove.curActivity: no intent ");
                        needClear = false;
                    } else if (curIntent != null && preIntent != null) {
                        String curData = curIntent.getDataString();
                        String preData = preIntent.getDataString();

                        if (curData == null && preData == null) {

                            PopLayerLog.Logi("EventManager.removePopLayerIfNeedAndUpdateQueue.notRemove.curActivity: no intent.dataString ");
                            needClear = false;
                        } else if (curData != null && preData != null) {
                            boolean dataIsEqual = curData.equals(preData);

                            PopLayerLog.Logi("EventManager.removePopLayerIfNeedAndUpdateQueue.notRemove.curActivity: intent.dataString equal:%s", dataIsEqual);

                            if (dataIsEqual) {
                                needClear = false;
                            }
                        }
                    }

                    if (!needClear) {
                        PopLayerLog.Logi("EventManager.removePopLayerIfNeedAndUpdateQueue.notRemove.curActivity == preActivity and curIntent == preIntent ");
                    }
                }
            }
        }

        if (needClear) {
            mCurCompletedConfigArray.clear();
            mCurUnfinishedConfigArray.clear();
            // Pending dispatched events are dropped as well, so old-page events cannot arrive
            // after the lists were cleared.
            removeNotStartedEventsByType(-1);
            // Searches the previous Activity's window, since the old layer was attached there.
            PenetrateWebViewContainer webViewContainer = findPopLayerWebViewIfExist(preActivity);

            if (webViewContainer == null) {
                return;
            }

            // Embedded layers stay on the old page; embedCheck records them as shown again if that
            // page comes back.
            if (webViewContainer.isEmbed()) {
                PopLayerLog.Logi("EventManager.removePopLayerIfNeedAndUpdateQueue.embed.");

                return;
            }

            webViewContainer.removeMe(true);

            if (isFragment) {
                PopLayerLog.Logi("EventManager.removePopLayerIfNeedAndUpdateQueue.Fragment.remove");
            } else {
                PopLayerLog.Logi("EventManager.removePopLayerIfNeedAndUpdateQueue.remove");
            }
        }
    }

    public void removeNotStartedEventsByType(int type) {
        mDispatchManager.removeNotStartedEventsByType(type);
    }

    /**
     * Re-validates every unfinished item for the given Activity, empties the list and runs the
     * normal pick-and-queue step on the items that passed. Items that fail are discarded.
     */
    public void reopenPopLayer(Activity currentActivity) {
        try {
            if (mCurUnfinishedConfigArray.size() == 0) {
                PopLayerLog.Logi("EventManager.reopenPopLayer.no config left.");
                return;
            }
            List<IConfigItem> reopenConfigItems = new ArrayList<>();

            for (IConfigItem configItem : mCurUnfinishedConfigArray) {
                if (mPopLayer.mConfigManager.isValidConfigItemOptional(configItem.getEvent(), configItem, currentActivity, mPopLayer, true)) {
                    reopenConfigItems.add(configItem);
                }
            }
            // Cleared first because openPopLayerAndUpdateConfigArrayStatus adds the leftovers
            // back.
            mCurUnfinishedConfigArray.clear();
            openPopLayerAndUpdateConfigArrayStatus(currentActivity, reopenConfigItems);
        } catch (Exception e) {
            PopLayerLog.dealException("EventManager.reopenPopLayer.error", e);
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds from triggers rather than stored items: the distinct events behind unfinished
     * items, plus the last page-switch event, run through matching again, so items pick up current
     * config and timing.
     */
    public void restartUnfinishEvent() {
        Activity mCurrentActivity = getCurrentActivity();

        if (mCurrentActivity == null) {
            return;
        }

        //先将队列里所有的事件取出来，重新走一遍流程
        Set<Event> restartConfigItems = new HashSet<>();

        // The HashSet collapses equal events, so an event shared by several queued items is run
        // once.
        for (IConfigItem item : mCurUnfinishedConfigArray) {
            if (item.getEvent() != null) {
                restartConfigItems.add(item.getEvent());
            }
        }

        if (mCurrentPageSwitchEvent != null) {
            restartConfigItems.add(mCurrentPageSwitchEvent);
        }

        List<Event> objects = new ArrayList<>(restartConfigItems);

        updateConfigsAndTimer(objects);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        try {
            PopLayerLog.Logi("EventManager.onActivityPaused.activity{%s}", activity.getClass().getName());
        } catch (Throwable t) {
            PopLayerLog.dealException("EventManager.onActivityPaused.removeWebView.error.", t);
        }

    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Merges the matches of each event still bound to the current Activity. When a match with the
     * same uuid exists, it refreshes the config of the layer on screen, then opens or queues the
     * merged list.
     */
    private void updateConfigsAndTimer(List<Event> events) {
        PopLayerLog.Logi("EventManager.updateConfigsAndTimer.");

        if (mPopLayer.mConfigManager.isInBlackList()) {
            return;
        }

        Activity mCurrentActivity = getCurrentActivity();

        if (mCurrentActivity == null) {
            return;
        }

        if (events != null && events.size() != 0) {
            List<IConfigItem> margedArray = new ArrayList<>();

            for (Event event : events) {
                Activity attachToCurrentActivity = checkConsistency(event.activityAttachTo);

                // A null result and a different Activity instance both drop the event.
                if (attachToCurrentActivity == null || attachToCurrentActivity != mCurrentActivity) {
                    PopLayerLog.Logi("Useless Event.drop. {%s}", event.toString());
                    continue;
                }

                List<IConfigItem> tmpArray = findAndCheckConfigsByEventAndUpdateCache(mCurrentActivity, event);
                if (tmpArray == null || tmpArray.size() == 0) {
                    continue;
                }
                margedArray.addAll(tmpArray);
            }

            PenetrateWebViewContainer webViewContainer = findPopLayerWebViewIfExist(mCurrentActivity);


            // update
            if (webViewContainer != null) {
                IConfigItem curConfig = webViewContainer.getConfigItem();

                if (curConfig == null) {
                    return;
                }
                //for runningConfigChecking
                List<IConfigItem> runningConfigArray = null;

                // If the visible layer's own event is among those run again, its fresh match is
                // already in the merged list; otherwise it is looked up again.
                if (events.contains(webViewContainer.getPopLayerEvent())) {//如果是触发当前弹层打开的事件
                    runningConfigArray = margedArray;
                } else {
                    runningConfigArray = mPopLayer.mConfigManager.findAndCheckConfigItemsAndStartTimer(webViewContainer.getPopLayerEvent(), mCurrentActivity);
                }

                IConfigItem sameConfig = findFromConfigArray(runningConfigArray, curConfig, false);

                if (sameConfig != null) {//如果配置信息不为空
                    // Swapping in the fresh item keeps the visible layer's config current. The
                    // completed list is updated the same way so later duplicate checks see the new
                    // object.
                    webViewContainer.setConfigItem(sameConfig);
                    if (mCurCompletedConfigArray.contains(curConfig)) {
                        mCurCompletedConfigArray.remove(curConfig);
                        mCurCompletedConfigArray.add(sameConfig);
                    }
                }
            }

            openPopLayerAndUpdateConfigArrayStatus(mCurrentActivity, margedArray);
        }
    }

    /**
     * Matches by uuid, and with checkEvent also by an equal event. Returns the first hit, or null
     * for a null or empty list; e.g. A under event E matches A under event F only when checkEvent
     * is false.
     */
    private IConfigItem findFromConfigArray(List<IConfigItem> configArray, IConfigItem waitingConfigItem, boolean checkEvent) {

        if (configArray == null || configArray.size() == 0) {
            return null;
        }

        for (int i = 0, size = configArray.size(); i < size; i++) {
            //找到came from 完全一致的config
            if (configArray.get(i).getUuid().equals(waitingConfigItem.getUuid())
                    && (!checkEvent || configArray.get(i).getEvent().equals(waitingConfigItem.getEvent()))
                    )
                return configArray.get(i);
        }

        return null;
    }

    /**
     * 去掉Event的uri中问号及其后面的部分，并按uri前缀修正source。
     *
     * @param event
     * @return
     */
    private Event preprocessEventIfNeed(Event event) {
        int indexOf = event.uri.indexOf('?');
        boolean noUniqe = (-1 == indexOf);
        String desiredUri = noUniqe ? event.uri : event.uri.substring(0, indexOf);
        int source = event.uri.startsWith("poplayer://") ? 1 : 2;
        boolean same = source == event.source;
        if (noUniqe == false || same == false) {
            event = new Event(desiredUri, event.param, event.activityAttachTo, source);
        }

        return event;
    }
}
