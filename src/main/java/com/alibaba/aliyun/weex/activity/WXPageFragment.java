/*
 * Shows a Weex page inside an AliyunBaseFragment. On first launch initView reads the URL and
 * container size from the arguments. When onReload runs and there is no instance, or the instance
 * needs a reload, it renders a bundled asset for file: URLs; for other URLs it unwraps an optional
 * _wx_tpl template URL and renders remotely. Fragment lifecycle callbacks are forwarded to the
 * current WXSDKInstance. Render listener callbacks place the rendered view into the container and
 * toggle the error and loading views. PageTimer and UXLogger record will-load and the load result,
 * with status 0 for success, 1 for failure and 2 for abort. A debug broadcast and the Bus events
 * "reload_page" and "refresh_page" trigger re-rendering through the same private render paths.
 */
package com.alibaba.aliyun.weex.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.measure.IMeasurablePage;
import com.alibaba.aliyun.measure.PageTimer;
import com.alibaba.aliyun.measure.UXLogger;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.weex.R;
import com.alibaba.aliyun.weex.utils.WeexUtils;
import com.alibaba.android.utils.app.Logger;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.NestedContainer;
import com.taobao.weex.utils.WXFileUtils;
import com.taobao.weex.utils.WXLogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.json.JSONObject;

public class WXPageFragment extends AliyunBaseFragment implements IWXRenderListener,
        WXSDKInstance.NestedInstanceInterceptor, IActivityNavBarSetter, IMeasurablePage {

    /**
     * On DEBUG_INSTANCE_REFRESH it re-renders the current url and ignores an empty one. A file:
     * URL goes to renderAsset(true), which makes a fresh instance; any other URL goes to
     * renderWeex, which always replaces the instance.
     */
    public class RefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("DEBUG_INSTANCE_REFRESH".equals(intent.getAction())) {
                if (!TextUtils.isEmpty(url)) {
                    if (TextUtils.equals("file", Uri.parse(url).getScheme())) {
                        renderAsset(true);
                    } else {
                        doRender(WXPageFragment.this);
                    }
                }
            }
        }
    }

    /**
     * Argument key that initView reads the page URL from.
     */
    public static final String EXTRA_PARAM_URL = "extra_param_url";
    public static final String TAG = "WXPageFragment";
    /**
     * Set from the arguments, then rewritten by onReload when a _wx_tpl parameter is present and
     * by setUrlAndLoad when given a non-empty URL.
     */
    public String url;
    /**
     * Read from the "containerWidth" and "containerHeight" arguments. Bundle.getInt yields 0 when
     * a key is absent. Used in setSize in onViewCreated and in the retry render in onException.
     */
    public int containerWidth;
    public int containerHeight;

    public BroadcastReceiver refreshReceiver;
    /**
     * renderWeex always replaces it, and renderAsset replaces it only when recreating or when it
     * is null. Lifecycle forwarding skips the call while it is null.
     */
    public WXSDKInstance weexInstance;

    public FrameLayout container;
    public View errorView;
    public View refreshView;
    public View loadingView;

    /**
     * The view from the last onViewCreated. It is removed before the next one is added, so the
     * container shows one rendered page at a time.
     */
    public View currentView;
    /**
     * Query parameters plus "bundleUrl" passed to every render. Entries are only added or
     * overwritten, so keys from an earlier URL stay after another URL is loaded.
     */
    public Map<String, Object> params = new HashMap<>();
    public PageTimer pageTimer = new PageTimer();

    /**
     * On TIRAMISU and later it registers with RECEIVER_NOT_EXPORTED, so only broadcasts from this
     * app reach the receiver. Older versions use the two-argument call. hostActivity must already
     * be set when onCreate calls this.
     */
    private void registerRefreshReceiver() {
        refreshReceiver = new RefreshBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("DEBUG_INSTANCE_REFRESH");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            hostActivity.registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            hostActivity.registerReceiver(refreshReceiver, filter);
        }
    }

    private void unregisterRefreshReceiver() {
        // Skips the call when the receiver was never created.
        if (refreshReceiver != null) {
            hostActivity.unregisterReceiver(refreshReceiver);
        }
    }

    public WXPageFragment() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_weex;
    }

    @Override
    public void onReload() {
        // Does nothing while an existing instance does not need a reload, so returning to the page
        // keeps the rendered content.
        if (weexInstance == null || weexInstance.isNeedReLoad()) {
            // 渲染开始, 记录will-load
            pageTimer.record(PageTimer.TimingType.WillLoad);
            // will-load is reported before the URL is checked, so the error exits below still
            // leave a will-load entry.
            UXLogger.report(UXLogger.PageType.Weex, url, "will-load", 0, 0L, null);
            Uri uri = Uri.parse(url);
            if (TextUtils.equals("file", uri.getScheme())) {
                collectQueryParams(uri);
                renderAsset(false);
            } else {
                // getQueryParameterNames throws for opaque URIs such as "mailto:x", so these are
                // rejected before it is called.
                if (uri.isOpaque()) {
                    Logger.error(TAG, "cannot open weex, uri is opaque: " + url);
                    errorView.setVisibility(View.VISIBLE);
                    return;
                }
                Set<String> paramNames = uri.getQueryParameterNames();
                // A remote URL with no query parameters is shown as an error, so a remote page
                // needs at least one parameter to load.
                if (CollectionUtils.isEmpty(paramNames)) {
                    errorView.setVisibility(View.VISIBLE);
                    return;
                }
                if (paramNames.contains("_wx_tpl")) {
                    String tplUrl = uri.getQueryParameter("_wx_tpl");
                    Uri.Builder builder = Uri.parse(tplUrl).buildUpon();
                    for (String name : paramNames) {
                        String value = uri.getQueryParameter(name);
                        if (!TextUtils.isEmpty(value) && !TextUtils.equals("_wx_tpl", name)) {
                            builder.appendQueryParameter(name, value);
                        }
                    }
                    uri = builder.build();
                    url = uri.toString();
                }
                // Collected from the rewritten URI, so params gets the forwarded parameters and
                // not _wx_tpl.
                collectQueryParams(uri);
                renderWeex();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views and arguments are bound only when isFirstLaunch() reports true, so the url changed
        // by onReload is not reset from the arguments later.
        if (isFirstLaunch()) {
            initView();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (weexInstance != null) {
            weexInstance.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the debug refresh receiver lives as
        // long as the fragment.
        registerRefreshReceiver();
    }

    @Override
    public void onCreateNestInstance(WXSDKInstance instance, NestedContainer container) {
        Log.e(TAG, "Nested Instance created.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the load has not finished when the fragment is destroyed, it is reported as an abort
        // with status 2 and the elapsed time.
        if (pageTimer.getLoadState() == PageTimer.LoadState.Busy) {
            // 用户中断, 记录error
            long loadTime = pageTimer.record(PageTimer.TimingType.LoadAbort);
            UXLogger.report(UXLogger.PageType.Weex, url, "load", 2, loadTime, null);
        }
        if (weexInstance != null) {
            weexInstance.onActivityDestroy();
        }
        unregisterRefreshReceiver();
        // Drops the Bus receivers that registerBusReceivers added under TAG.
        Bus.getInstance().unregist(hostActivity, TAG);
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // Shows the error view and makes the refresh button retry on the current instance with the
        // stored params and container size. The retry does not make a new instance the way
        // renderWeex does.
        errorView.setVisibility(View.VISIBLE);
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weexInstance.renderByUrl("default", url, params, null, containerWidth,
                        containerHeight, WXRenderStrategy.APPEND_ASYNC);
            }
        });
        loadingView.setVisibility(View.GONE);
        // 渲染失败, 记录error
        if (pageTimer.getLoadState() == PageTimer.LoadState.Busy) {
            // A failure is reported with status 1 and errCode, and only while the timer state is
            // Busy.
            long loadTime = pageTimer.record(PageTimer.TimingType.LoadFail);
            UXLogger.report(UXLogger.PageType.Weex, url, "load", 1, loadTime, errCode);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (weexInstance != null) {
            weexInstance.onActivityPause();
        }
        // The nav bar setter is cleared on pause and set again in onResume, so navigator calls go
        // only to the resumed fragment.
        WXSDKEngine.setActivityNavBarSetter(null);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        // Resets the same UI as a successful render but records no timing.
        errorView.setVisibility(View.GONE);
        refreshView.setOnClickListener(null);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        errorView.setVisibility(View.GONE);
        refreshView.setOnClickListener(null);
        loadingView.setVisibility(View.GONE);
        // 渲染成功, 记录load
        if (pageTimer.getLoadState() == PageTimer.LoadState.Busy) {
            // Success is reported with status 0 and the load time, and only while the timer state
            // is Busy.
            long loadTime = pageTimer.record(PageTimer.TimingType.LoadDone);
            UXLogger.report(UXLogger.PageType.Weex, url, "load", 0, loadTime, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (weexInstance != null) {
            weexInstance.onActivityResume();
        }
        WXSDKEngine.setActivityNavBarSetter(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (weexInstance != null) {
            weexInstance.onActivityStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (weexInstance != null) {
            weexInstance.onActivityStop();
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // The previous view is removed only if it still belongs to the container, which avoids
        // touching a view that has moved elsewhere.
        if (currentView != null) {
            if (currentView.getParent() == container) {
                container.removeView(currentView);
            }
        }
        currentView = view;

        if (instance != null) {
            // The size comes from the arguments and is 0 when they were missing.
            instance.setSize(containerWidth, containerHeight);
        }
        container.addView(view);
        container.requestLayout();

        // Runs on each view creation, so a re-render registers the Bus receivers again under the
        // same TAG.
        registerBusReceivers();
    }

    private void initView() {
        // Binds the views first, so every early return below can still show the error view.
        container = (FrameLayout) rootView.findViewById(R.id.container);
        errorView = rootView.findViewById(R.id.error_view);
        refreshView = rootView.findViewById(R.id.refresh);
        loadingView = rootView.findViewById(R.id.weex_loading);
        Bundle bundle = getArguments();
        if (bundle == null || bundle.isEmpty()) {
            errorView.setVisibility(View.VISIBLE);
            return;
        }
        url = bundle.getString(EXTRA_PARAM_URL);
        if (TextUtils.isEmpty(url)) {
            errorView.setVisibility(View.VISIBLE);
            return;
        }
        containerWidth = bundle.getInt("containerWidth");
        containerHeight = bundle.getInt("containerHeight");
        // A non-Weex URL shows the error, but url and the sizes stay set, so onReload can still
        // try to render it.
        if (!WeexUtils.isWeexUrl(url)) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A file: URL re-renders the asset with a fresh instance, and any other URL goes through
     * renderWeex, which always builds a new instance. This path neither repeats the _wx_tpl
     * rewrite nor collects query parameters again.
     */
    private void reloadPage(boolean recreate) {
        if (!TextUtils.isEmpty(url)) {
            if (TextUtils.equals("file", Uri.parse(url).getScheme())) {
                renderAsset(true);
            } else {
                renderWeex();
            }
        }
    }

    /**
     * The old instance is destroyed before a new one is created. Unlike renderAsset, no nested
     * instance interceptor is set and no container size is passed to the render.
     */
    private void renderWeex() {
        if (weexInstance != null) {
            weexInstance.destroy();
            weexInstance = null;
        }
        weexInstance = new WXSDKInstance(hostActivity);
        weexInstance.registerRenderListener(this);
        params.put("bundleUrl", url);
        weexInstance.renderByUrl("default", url, params, null, WXRenderStrategy.APPEND_ASYNC);
    }

    /**
     * An empty URL keeps the current url and just reloads it.
     */
    private void setUrlAndLoad(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }
        reloadPage(true);
    }

    /**
     * "reload_page" passes its optional boolean "force", default false, as the recreate flag.
     * "refresh_page" needs a String "url" entry and loads it through setUrlAndLoad.
     */
    private void registerBusReceivers() {
        Bus.getInstance().regist(hostActivity, "reload_page", new Receiver(TAG) {
            @Override
            public void onReceiver(Map<String, Object> event, Bundle extra) {
                boolean force = false;
                if (event != null && event.containsKey("force")) {
                    force = (boolean) event.get("force");
                }
                doReload(WXPageFragment.this, force);
            }
        });

        Bus.getInstance().regist(hostActivity, "refresh_page", new Receiver(TAG) {
            @Override
            public void onReceiver(Map<String, Object> event, Bundle extra) {
                if (event != null && event.containsKey("url")) {
                    String url = (String) event.get("url");
                    doLoadUrl(WXPageFragment.this, url);
                }
            }
        });
    }

    /**
     * Skips empty values. For example, "?a=1&b=" adds only a→"1". For a repeated name,
     * getQueryParameter returns the first value.
     */
    private void collectQueryParams(Uri uri) {
        Set<String> names = uri.getQueryParameterNames();
        for (String name : names) {
            String value = uri.getQueryParameter(name);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            params.put(name, value);
        }
    }

    private void renderAsset(boolean recreate) {
        // With recreate false an existing instance is reused and only rendered again.
        if (recreate) {
            if (weexInstance != null) {
                weexInstance.destroy();
                weexInstance = null;
            }
        }
        if (weexInstance == null) {
            weexInstance = new WXSDKInstance(hostActivity);
            weexInstance.registerRenderListener(this);
            weexInstance.setNestedInstanceInterceptor(this);
        }
        // Runs on the container's message queue, so url and params are read when the runnable
        // runs, not when renderAsset is called.
        container.post(new Runnable() {
            @Override
            public void run() {
                params.put("bundleUrl", url);
                String path = url;
                int index = getUrl(WXPageFragment.this).indexOf("?");
                if (index > -1) {
                    path = getUrl(WXPageFragment.this).substring(0, index);
                }
                path = path.replaceFirst("^file:/*", "");
                weexInstance.render("default", WXFileUtils.loadAsset(path, getActivity(WXPageFragment.this)),
                        params, null, WXRenderStrategy.APPEND_ASYNC);
            }
        });
    }

    /**
     * These static accessors expose fields and private methods to the inner receivers and the
     * runnable, which call them with this fragment.
     */
    public static Map getParams(WXPageFragment f) {
        return f.params;
    }

    public static String getUrl(WXPageFragment f) {
        return f.url;
    }

    public static int getContainerHeight(WXPageFragment f) {
        return f.containerHeight;
    }

    public static int getContainerWidth(WXPageFragment f) {
        return f.containerWidth;
    }

    public static Activity getActivity(WXPageFragment f) {
        return f.hostActivity;
    }

    public static void doReload(WXPageFragment f, boolean recreate) {
        f.reloadPage(recreate);
    }

    public static void doLoadUrl(WXPageFragment f, String url) {
        f.setUrlAndLoad(url);
    }

    public static void doRenderAsset(WXPageFragment weexFragment, boolean recreate) {
        weexFragment.renderAsset(recreate);
    }

    public static void doRender(WXPageFragment weexFragment) {
        weexFragment.renderWeex();
    }

    /**
     * Every nav bar item and title call returns false without changing anything.
     */
    @Override
    public boolean setNavBarLeftItem(String optString) {
        return false;
    }

    @Override
    public boolean setNavBarRightItem(String optString) {
        return false;
    }

    @Override
    public boolean setNavBarMoreItem(String optString) {
        return false;
    }

    @Override
    public boolean clearNavBarLeftItem(String optString) {
        return false;
    }

    @Override
    public boolean clearNavBarRightItem(String optString) {
        return false;
    }

    @Override
    public boolean clearNavBarMoreItem(String optString) {
        return false;
    }

    @Override
    public boolean setNavBarTitle(String optString) {
        return false;
    }

    /**
     * Parses the JSON argument and opens a new WXPageActivity with its url and title. It returns
     * true even when url is empty and nothing opens, and false only when parsing or launching
     * throws, for example on a non-JSON string.
     */
    @Override
    public boolean push(String optString) {
        try {
            JSONObject data = new JSONObject(optString);
            String url = data.optString("url", "");
            String title = data.optString("title", "");
            if (!TextUtils.isEmpty(url)) {
                WXPageActivity.launch(hostActivity, url, title);
            }
            return true;
        } catch (Exception e) {
            WXLogUtils.eTag("WXPageActivity", e);
        }
        return false;
    }

    /**
     * Always returns false.
     */
    @Override
    public boolean pop(String optString) {
        return false;
    }

    @Override
    public long reportError(int errorCode, String errorMsg) {
        // Records an Error timing, reports it with the error code and message, and returns the
        // timer's recorded value.
        long l = pageTimer.record(PageTimer.TimingType.Error);
        UXLogger.report(UXLogger.PageType.Weex, url, "error", 0, errorCode, errorMsg);
        return l;
    }

    @Override
    public long reportTTI() {
        // Records time-to-interactive, reports it as "tti" with status 0 and returns the recorded
        // value.
        long l = pageTimer.record(PageTimer.TimingType.TTI);
        UXLogger.report(UXLogger.PageType.Weex, url, "tti", 0, l, null);
        return l;
    }
}
