/*
 * Hosts a Weex page inside an Android activity. It takes a URL from the "url_" extra or the intent
 * data, and routeUrl decides whether to render it with Weex or hand it to another route. It then
 * renders either a local asset through renderWeex or a remote bundle through renderByUrl2 into the
 * container frame. The wxInstance field is shared by rendering, lifecycle forwarding, keyboard
 * events and the nav-bar callbacks, and a re-render through renderByUrl2 or renderWeex(true)
 * replaces it. Render callbacks hide the loading view and report load timing from pageTimer; on
 * failure, a cached flag decides between reopening the original URL in the H5 route and showing a
 * retry view. While resumed, the activity is the engine's nav-bar setter, mapping page JSON onto
 * the header and firing click events back to Weex nodes.
 */
package com.alibaba.aliyun.weex.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.measure.IMeasurablePage;
import com.alibaba.aliyun.measure.PageTimer;
import com.alibaba.aliyun.measure.UXLogger;
import com.alibaba.aliyun.uikit.activity.AliyunBaseCompatActivity;
import com.alibaba.aliyun.uikit.header.SelectTitleView;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.toolkit.DarkModeUtil;
import com.alibaba.aliyun.uikit.widget.SoftKeyboardStateHelper;
import com.alibaba.aliyun.weex.R;
import com.alibaba.aliyun.weex.https.HotRefreshManager;
import com.alibaba.aliyun.weex.module.notification.WXEventCenter;
import com.alibaba.aliyun.weex.utils.ImageUtils;
import com.alibaba.aliyun.weex.utils.ScreenUtil;
import com.alibaba.aliyun.weex.utils.WeexUtils;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.network.AliyunUriUtils;
import com.alibaba.android.utils.network.CommonUriUtils;
import com.alibaba.android.utils.router.RouterHelper;
import com.alibaba.android.utils.text.JsonUtils;
import com.alibaba.android.utils.ui.UiKitUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.taobao.application.common.ApmManager;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.NestedContainer;
import com.taobao.weex.utils.WXFileUtils;
import com.taobao.weex.utils.WXLogUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.json.JSONObject;

/**
 * The route path is the same one the launch helpers build, so those helpers open this activity
 * through ARouter; the extras they set are the ones onCreate and initView read.
 */
@SPM("a2c3c.10433410")
@Route(path = "/weex/activity")
public class WXPageActivity extends AliyunBaseCompatActivity implements IWXRenderListener, Handler.Callback, WXSDKInstance.NestedInstanceInterceptor, IActivityNavBarSetter, IMeasurablePage {

    private static final String TAG = "WXPageActivity";
    /**
     * The current Weex instance. It is null until routeUrl starts a render, and renderByUrl2
     * destroys and replaces it on every call; renderWeex replaces it only when asked to clear.
     */
    private WXSDKInstance wxInstance;
    private FrameLayout container;
    /**
     * The root view last handed over in onViewCreated, kept so it can be detached from container
     * when a new instance supplies its own view.
     */
    private View renderView;
    private String url;
    /**
     * Load-outcome reports in onRenderSuccess, onException and onDestroy are sent only while this
     * timer reports the Busy state.
     */
    private PageTimer pageTimer = new PageTimer();
    private BroadcastReceiver refreshReceiver;
    /**
     * The size passed to every render call and to setSize; it is set by computeSize and can be
     * changed through setContainerWidthHeight.
     */
    private int containerWidth;
    private int containerHeight;
    /**
     * Shared by all renders of this activity: query parameters, bundleUrl and the container size
     * are put here and overwritten by later puts, and nothing in this class removes entries.
     */
    private Map<String, Object> renderOptions = new HashMap<>();
    private View loadingView;
    /**
     * Starts as true and is replaced in onCreate from the cache; onException reads it to choose
     * between opening the H5 route and showing the error view.
     */
    private boolean downgradeToH5 = true;
    /**
     * The URL as received, before routeUrl supplements it or rebuilds it from _wx_tpl; the H5
     * fallback in onException is derived from this copy and not from url.
     */
    private String originalUrl;
    /**
     * Built with this activity as its callback, so messages sent to it, including the 273 and 274
     * messages sent here, are handled by handleMessage.
     */
    private Handler handler;
    private View errorView;
    private View refreshView;

    /**
     * Starts this activity with only the URL; the "url_" key is what onCreate reads first.
     */
    public static void launch(Context context, String url) {
        ARouter.getInstance().build("/weex/activity").withString("url_", url).navigation(context);
    }

    /**
     * 带title字段启动
     *
     * @param context
     * @param url
     * @param title
     */
    public static void launch(Context context, String url, String title) {
        // The "title_" extra is shown in the header by initView and is also forwarded when
        // routeUrl or onException hands off to the H5 route.
        ARouter.getInstance().build("/weex/activity").withString("url_", url).withString("title_", title).navigation(context);
    }

    /**
     * 带title和hideHeader字段启动
     *
     * @param context
     * @param url
     * @param title
     * @param hideHeader
     */
    public static void launch(Context context, String url, String title, boolean hideHeader) {
        // initView hides the whole header when "hide_header_" is true; push passes true here when
        // the page asks for no navigation bar.
        ARouter.getInstance().build("/weex/activity").withString("url_", url).withString("title_", title).withBoolean("hide_header_", hideHeader).navigation(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Boolean.valueOf is true only for the string "true" in any case, so any other cached
        // value turns the H5 fallback off; a missing key falls back to "true".
        downgradeToH5 = Boolean.valueOf(CacheUtils.app.getString("weex:openDowngrade2h5","true"));
        Intent intent = getIntent();
        url = getIntent().getStringExtra("url_");
        originalUrl = url;
        // Without the extra, the intent's data URI is used instead; with neither, the page shows
        // an error toast and closes before any view is set up.
        if (TextUtils.isEmpty(url)) {
            Uri uri = intent.getData();
            if (uri == null) {
                AliyunUI.showNewToast(getString(R.string.weex_load_error), 2);
                finish();
                return;
            }
            url = uri.toString();
            originalUrl = url;
        }
        // Order matters here: the layout must be set before views are looked up, the handler from
        // setupHotRefresh must exist before routeUrl may call connectHotRefresh, and routeUrl may
        // already have called finish by the time the receivers are registered.
        setContentView(R.layout.activity_weex);
        setupKeyboardListener();
        initView();
        applyStatusBarTheme(DarkModeUtil.isAppDarkMode(this));
        computeSize();
        setupHotRefresh();
        routeUrl();
        registerRefreshReceiver();
        registerBusReceivers();

        // routeUrl creates the instance only for Weex URLs, so this stays null when the URL was
        // handed to another route.
        if (wxInstance != null) {
            wxInstance.onActivityCreate();
        }
    }

    /**
     * 设置键盘监听器，监听键盘弹起和关闭事件
     */
    private void setupKeyboardListener() {
        // 使用主Activity的根视图或内容容器
        View rootView = findViewById(R.id.wx_page_main);
        // Without the main root view, no keyboard listener is attached and the page receives no
        // keyboard events.
        if (rootView == null) {
            return;
        }
        
        // 使用SoftKeyboardStateHelper监听键盘状态
        SoftKeyboardStateHelper helper = new SoftKeyboardStateHelper(rootView);
        helper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                // 键盘弹起时，通知Weex引擎
                Map<String, Object> params = new HashMap<>();
                try {
                    params.put("isOpen", true);
                    params.put("keyboardHeight", keyboardHeightInPx);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The page gets a global "keyboardState" event carrying isOpen and the keyboard
                // height in pixels; the closed event sends a height of 0.
                wxInstance.fireGlobalEventCallback("keyboardState", params);
            }

            @Override
            public void onSoftKeyboardClosed() {
                // 键盘关闭时，通知Weex引擎
                Map<String, Object> params = new HashMap<>();
                try {
                    params.put("isOpen", false);
                    params.put("keyboardHeight", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                wxInstance.fireGlobalEventCallback("keyboardState", params);
            }
        });
    }

    private HeaderHolder header;

    /**
     * Binds the header views into HeaderHolder, makes the left item close the page by default, and
     * shows the loading view until a render callback hides it.
     */
    private void initView() {
        container = (FrameLayout) findViewById(R.id.container);
        header = new HeaderHolder(findViewById(R.id.header_layout));
        header.titleView = (SelectTitleView) findViewById(R.id.select_title);
        header.leftView = findViewById(R.id.header_left);
        header.leftIcon = (AliyunImageView) findViewById(R.id.img_left);
        header.leftText = (TextView) findViewById(R.id.txt_left);
        header.refreshIcon = (AliyunImageView) findViewById(R.id.img_refresh);
        header.rightContainer = (LinearLayout) findViewById(R.id.header_right_container);
        header.moreIcon = (AliyunImageView) findViewById(R.id.img_more);
        header.leftIcon.setImageResource(R.drawable.ic_black_back);
        header.leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        errorView = findViewById(R.id.error_view);
        refreshView = findViewById(R.id.refresh);
        loadingView = findViewById(R.id.weex_loading);
        loadingView.setVisibility(View.VISIBLE);
        String title = getIntent().getStringExtra("title_");
        if (!TextUtils.isEmpty(title)) {
            header.titleView.setTitle(title);
        }
        // Reads the flag that the three-argument-plus-boolean launch sets; when true, the whole
        // header layout is hidden.
        if (getIntent().getBooleanExtra("hide_header_", false)) {
            header.setHeaderVisibility(View.GONE);
        }

        // In debuggable builds, a refresh icon re-renders the page. file: URLs are rebuilt from
        // assets with a new instance, and other URLs are reloaded through renderByUrl2.
        if (WXEnvironment.isApkDebugable()) {
            header.refreshIcon.setVisibility(View.VISIBLE);
            header.refreshIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(url)) {
                        Uri uri = Uri.parse(url);
                        if (TextUtils.equals("file", uri.getScheme())) {
                            renderWeex(true);
                        } else {
                            renderByUrl2();
                        }
                    }
                }
            });
        }
    }


    private void registerRefreshReceiver() {
        refreshReceiver = new RefreshBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DEBUG_INSTANCE_REFRESH");
        // From API 33 on, a receiver registered at run time must state whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering the debug refresh action.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(refreshReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refreshReceiver, intentFilter);
        }
    }

    /**
     * Handles the "DEBUG_INSTANCE_REFRESH" broadcast with the same scheme-based reload choice as
     * the debug refresh icon; other actions are ignored.
     */
    public class RefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("DEBUG_INSTANCE_REFRESH".equals(intent.getAction())) {
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    if (TextUtils.equals("file", uri.getScheme())) {
                        renderWeex(true);
                    } else {
                        renderByUrl2();
                    }
                }
            }

        }
    }

    private void registerBusReceivers() {
        // "reload_page" messages may carry a boolean "force"; it defaults to false when the
        // message or key is absent, and the page reloads either way.
        Bus.getInstance().regist(this, "reload_page", new Receiver(TAG) {
            @Override
            public void onReceiver(Map<String, Object> message, Bundle bundle) {
                boolean isSilence = false;
                if (message != null) {
                    if (message.containsKey("force")) {
                        isSilence = (boolean) message.get("force");
                    }
                }
                reloadPage(isSilence);
            }
        });

        // "refresh_page" messages need a "url" entry; messages without one are ignored, and others
        // switch the page to that URL and reload.
        Bus.getInstance().regist(this, "refresh_page", new Receiver(TAG) {
            @Override
            public void onReceiver(Map<String, Object> message, Bundle bundle) {
                if (message != null) {
                    if (message.containsKey("url")) {
                        String url = (String) message.get("url");
                        refreshPage(url);
                    }
                }
            }
        });
    }

    /**
     * Chooses how to render again by scheme: file: URLs go through renderWeex(true), which
     * destroys the instance and reloads the asset, and all others go through renderByUrl2. An
     * empty url does nothing.
     */
    private void reloadPage(boolean force) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (TextUtils.equals("file", uri.getScheme())) {
                //本地文件用相对路径渲染
                renderWeex(true);
            } else {
                //网络的用url渲染
                renderByUrl2();
            }
        }
    }

    /**
     * An empty URL keeps the current url, so this still reloads the page that is already shown.
     */
    private void refreshPage(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }
        reloadPage(true);
    }

    /**
     * With needClearInstance false, an existing instance is reused; otherwise it is destroyed
     * first. A new instance gets this activity as render listener and nested-instance interceptor.
     */
    private void renderWeex(boolean needClearInstance) {
        if (needClearInstance) {
            if (wxInstance != null) {
                wxInstance.destroy();
                wxInstance = null;
            }
        }
        if (wxInstance == null) {
            wxInstance = new WXSDKInstance(this);
            wxInstance.registerRenderListener(this);
            wxInstance.setNestedInstanceInterceptor(this);
            wxInstance.registerActivityStateListener(new AliyunWXActvityStateListener());
        }

        // Runs later on the UI thread through container.post, so url and the size fields are read
        // when the runnable executes, not when renderWeex is called.
        container.post(new Runnable() {
            @Override
            public void run() {
                renderOptions.put("bundleUrl", url);
                String templateUrl = url;
                int index = url.indexOf("?");
                if (index > -1) {
                    templateUrl = url.substring(0, index);
                }
                templateUrl = templateUrl.replaceFirst("^file:/*", "");
                renderOptions.put("containerHeight", containerHeight);
                renderOptions.put("containerWidth", containerWidth);
                wxInstance.render("default", WXFileUtils.loadAsset(templateUrl, WXPageActivity.this), renderOptions, null, containerWidth, containerHeight, WXRenderStrategy.APPEND_ASYNC);
            }
        });
    }

    /**
     * Copies each non-empty query parameter into renderOptions so the page can read it as an
     * option; parameters with empty values are skipped, and for a repeated name only the first
     * value is taken.
     */
    private void putQueryParams(Uri uri) {
        Set<String> queryNames = uri.getQueryParameterNames();
        for (String name : queryNames) {
            String value = uri.getQueryParameter(name);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            renderOptions.put(name, value);
        }
    }

    /**
     * Always starts from a fresh instance. Unlike renderWeex, it does not register the
     * nested-instance interceptor, and it fetches the bundle by URL.
     */
    private void renderByUrl2() {
        if (wxInstance != null) {
            wxInstance.destroy();
            wxInstance = null;
        }
        wxInstance = new WXSDKInstance(this);
        wxInstance.registerRenderListener(this);
        wxInstance.registerActivityStateListener(new AliyunWXActvityStateListener());
        renderOptions.put("bundleUrl", url);
        renderOptions.put("containerHeight", containerHeight);
        renderOptions.put("containerWidth", containerWidth);
        wxInstance.renderByUrl("default", url, renderOptions, null, containerWidth, containerHeight, WXRenderStrategy.APPEND_ASYNC);
    }


    /**
     * The container gets the full display width and the display height minus a 48dp title bar. At
     * density 3.0, 48dp is 144px, so a 1080×2340 display gives a 1080×2196 container.
     */
    private void computeSize() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        //title bar height
        int titleBarHeight = UiKitUtils.dp2px(this, 48.0F);
        int width = ScreenUtil.getDisplayWidth(this);
        int height = ScreenUtil.getDisplayHeight(this);
        containerWidth = width;
        containerHeight = height - titleBarHeight;
    }

    /**
     * The handler is always created because onDestroy sends it a disconnect message, but it is
     * handed to HotRefreshManager only in debuggable builds.
     */
    private void setupHotRefresh() {
        handler = new Handler(this);
        if (WXEnvironment.isApkDebugable()) {
            HotRefreshManager.getInstance().setHandler(handler);
        }
    }

    private void connectHotRefresh() {
        try {
            URL u = new URL(url);
            String webAddress = "ws://" + u.getHost() + ":8082";
            handler.obtainMessage(273, 0, 0, webAddress).sendToTarget();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides what happens to the URL: non-Weex URLs are handed off and the activity finishes;
     * file: URLs render from assets; other Weex URLs render remotely once they pass the query
     * checks.
     */
    private void routeUrl() {
        // A URL starting with "//" has no scheme, so it is passed through
        // CommonUriUtils.supplement before the Weex and scheme checks run.
        if (url.startsWith("//")) {
            url = CommonUriUtils.supplement(url);
        }
        // URLs that WeexUtils does not accept never render here. Links that AliyunUriUtils
        // recognizes go to the common navigator, others open in the H5 route with the same title,
        // and the activity finishes in both cases.
        if (!WeexUtils.isWeexUrl(url)) {
            if (AliyunUriUtils.isAliyunLink(url)) {
                try {
                    RouterHelper.commonNavigator(this, url, "");
                } catch (ActivityNotFoundException e) {
                    Logger.error(TAG, "ActivityNotFoundException: content=" + url);
                }
            } else {
                Postcard postcard = ARouter.getInstance().build("/h5/windvane").withString("url_", url);
                String title = getIntent().getStringExtra("title_");
                if (!TextUtils.isEmpty(title)) {
                    postcard.withString("title_", title);
                }
                postcard.navigation();
            }
            finish();
            return;
        }
        // Marks the start of the load that the later load-outcome reports time, and reports the
        // will-load stage with status 0.
        pageTimer.record(PageTimer.TimingType.WillLoad);
        UXLogger.report(UXLogger.PageType.Weex, url, "will-load", 0, 0L, null);
        Uri uri = Uri.parse(url);
        if (TextUtils.equals("file", uri.getScheme())) {
            //本地文件用相对路径渲染
            putQueryParams(uri);
            renderWeex(false);
        } else {
            //网络的用url渲染
            if (uri.isOpaque()) {
                Logger.error(TAG, "cannot open weex, uri is opaque: " + url);
                finish();
                return;
            }
            Set<String> queryNames = uri.getQueryParameterNames();
            // A remote Weex URL with no query parameters at all is not rendered; the activity just
            // closes.
            if (CollectionUtils.isEmpty(queryNames)) {
                finish();
                return;
            }
            if (queryNames.contains("_wx_tpl")) {
                String templateUrl = uri.getQueryParameter("_wx_tpl");
                Uri.Builder builder = Uri.parse(templateUrl).buildUpon();
                for (String name : queryNames) {
                    String value = uri.getQueryParameter(name);
                    if (TextUtils.isEmpty(value)) {
                        continue;
                    }
                    if (TextUtils.equals("_wx_tpl", name)) {
                        continue;
                    }
                    builder.appendQueryParameter(name, value);
                }
                uri = builder.build();
                url = uri.toString();
            }
            putQueryParams(uri);
            renderByUrl2();
            //连接weex调试服务
            if (WXEnvironment.isApkDebugable()) {
                connectHotRefresh();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wxInstance != null) {
            wxInstance.onActivityResume();
        }
        // While in the foreground this activity receives the engine's nav-bar calls; onPause
        // clears the setter, so a paused page no longer handles them.
        WXSDKEngine.setActivityNavBarSetter(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wxInstance != null) {
            wxInstance.onActivityPause();
        }
        WXSDKEngine.setActivityNavBarSetter(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (wxInstance != null) {
            wxInstance.onActivityStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (wxInstance != null) {
            wxInstance.onActivityStop();
        }
    }

    /**
     * If the load is still in progress, it reports an aborted load with status 2. It then forwards
     * destroy to the instance, sends message 274 to disconnect hot refresh, and drops the
     * broadcast and bus registrations.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pageTimer.getLoadState() == PageTimer.LoadState.Busy) {
            long duration = pageTimer.record(PageTimer.TimingType.LoadAbort);
            UXLogger.report(UXLogger.PageType.Weex, url, "load", 2, duration, null);
        }
        if (wxInstance != null) {
            wxInstance.onActivityDestroy();
        }
        if (handler != null) {
            handler.obtainMessage(274).sendToTarget();
        }
        unregisterRefreshReceiver();
        Bus.getInstance().unregist(this, TAG);
    }

    private void unregisterRefreshReceiver() {
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
    }

    /**
     * Hides the loading and error views, removes the retry click, and reports a successful load
     * with status 0 if one is in progress.
     */
    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        errorView.setVisibility(View.GONE);
        refreshView.setOnClickListener(null);
        loadingView.setVisibility(View.GONE);
        if (pageTimer.getLoadState() == PageTimer.LoadState.Busy) {
            long duration = pageTimer.record(PageTimer.TimingType.LoadDone);
            UXLogger.report(UXLogger.PageType.Weex, url, "load", 0, duration, null);
        }

    }

    /**
     * Hides the same views as a first render does, but records no timing.
     */
    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        errorView.setVisibility(View.GONE);
        refreshView.setOnClickListener(null);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Reports a failed load with status 1 and the error code. Then it either reopens the original
     * URL in the H5 route and closes, or shows the error view with a retry.
     */
    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        loadingView.setVisibility(View.GONE);

        if (pageTimer.getLoadState() == PageTimer.LoadState.Busy) {
            long duration = pageTimer.record(PageTimer.TimingType.LoadFail);
            UXLogger.report(UXLogger.PageType.Weex, url, "load", 1, duration, errCode);
        }
        if (downgradeToH5) {

            String h5Url = originalUrl;
            if (originalUrl.contains("wh_weex=true")) {
                h5Url = originalUrl.replace("wh_weex=true", "");
            }
            if (originalUrl.contains("?_wx_tpl")) {
                h5Url = originalUrl.substring(0, originalUrl.indexOf("?"));
            }

            Postcard postcard = ARouter.getInstance().build("/h5/windvane").withString("url_", h5Url);
            String title = getIntent().getStringExtra("title_");
            if (!TextUtils.isEmpty(title)) {
                postcard.withString("title_", title);
            }
            postcard.navigation();
            finish();
        } else {
            errorView.setVisibility(View.VISIBLE);
            // The retry reuses the current instance with the current url and renderOptions rather
            // than creating a new instance.
            refreshView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wxInstance.renderByUrl("default", url, renderOptions, null, containerWidth, containerHeight, WXRenderStrategy.APPEND_ASYNC);
                }
            });
        }
    }

    /**
     * Handles the hot-refresh messages: 273 connects to the address in obj, 274 disconnects, 275
     * re-renders through renderByUrl2, and 276 shows a toast. Returning false leaves the message
     * to the handler's own handling.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 273:
                HotRefreshManager.getInstance().connect(msg.obj.toString());
                break;
            case 274:
                HotRefreshManager.getInstance().disConnect();
                break;
            case 275:
                renderByUrl2();
                break;
            case 276:
                Toast.makeText(WXPageActivity.this, "hot refresh connect error!", Toast.LENGTH_SHORT).show();
                break;
        }
        return false;
    }


    @Override
    public void onCreateNestInstance(WXSDKInstance parent, NestedContainer container) {
        Log.e(TAG, "Nested Instance created.");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (wxInstance != null) {
            wxInstance.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
    }

    @Override
    public void onBackPressed() {
        // Once a page has set a left nav item, back presses fire that item's event into Weex
        // instead of closing the page; after clearNavBarLeftItem, or when the page set none, the
        // default back behavior applies.
        if (TextUtils.isEmpty(leftNodeId) && TextUtils.isEmpty(leftInstanceId)) {
            super.onBackPressed();
        } else {
            if (!TextUtils.isEmpty(leftNodeId)) {
                WXBridgeManager.getInstance().fireEventOnNode(leftInstanceId, leftNodeId, "click", null, null);
            } else {
                WXBridgeManager.getInstance().fireEventOnNode(leftInstanceId, "_root", "clickleftitem", null, null);
            }

        }
    }

    /**
     * 设置状态栏的颜色
     *
     * @param isDarkMode 是否为暗黑模式
     */
    private void applyStatusBarTheme(boolean isDarkMode) {
        View bgContent = findViewById(R.id.wx_page_main);
        if (bgContent != null) {
            getWindow().setStatusBarColor(isDarkMode ? Color.parseColor("#040404") : Color.parseColor("#F2F2F2"));
            bgContent.setBackgroundColor(isDarkMode ? Color.parseColor("#040404") : Color.parseColor("#F2F2F2"));
        }
    }

    /**
     * Hides the left item and clears its target ids, which also gives the back key its default
     * behavior again.
     */
    @Override
    public boolean clearNavBarLeftItem(String itemName) {
        header.leftView.setVisibility(View.GONE);
        header.leftText.setText("");
        leftNodeId = null;
        leftInstanceId = null;
        return true;
    }

    /**
     * Set by setNavBarLeftItem and read by both the left item's click and onBackPressed: with a
     * node id, "click" goes to that node; with only an instance id, "clickleftitem" goes to the
     * root.
     */
    private String leftNodeId;
    private String leftInstanceId;

    /**
     * Parses the item JSON. When parsing yields null, the back arrow that closes the page comes
     * back, the stored ids are cleared, and false is returned.
     */
    @Override
    public boolean setNavBarLeftItem(String jsonStr) {
        NavBarControlPanelEntity entity = JSON.parseObject(jsonStr, NavBarControlPanelEntity.class);

        if (entity == null) {
            leftInstanceId = null;
            leftNodeId = null;

            header.leftView.setVisibility(View.VISIBLE);
            header.leftText.setVisibility(View.GONE);
            header.leftIcon.setImageResource(R.drawable.ic_back_white);
            header.leftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            return false;
        }
        // A disabled item is drawn at half opacity and ignores clicks.
        header.leftView.setEnabled(entity.isEnabled());
        header.leftView.setAlpha(entity.isEnabled() ? 1f : 0.5f);
        header.leftView.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(entity.title)) {
            header.leftText.setText("");
            header.leftText.setVisibility(View.GONE);
        } else {
            header.leftText.setText(entity.title);
            header.leftText.setVisibility(View.VISIBLE);
        }

        // iconType "http" loads icon as a URL, "base64" decodes it to a bitmap, and "native" looks
        // it up as a drawable name and hides the icon when the lookup returns 0. Any other type
        // hides the icon.
        if (TextUtils.equals("http", entity.iconType)) {
            header.leftIcon.setVisibility(View.VISIBLE);
            header.leftIcon.setImageUrl(entity.icon);
        } else if (TextUtils.equals("base64", entity.iconType)) {
            header.leftIcon.setVisibility(View.VISIBLE);
            Bitmap bitmap = ImageUtils.convertBase64ToBitmap(entity.icon);
            header.leftIcon.setImageBitmap(bitmap);
        } else if (TextUtils.equals("native", entity.iconType)) {
            int leftDrawId = ImageUtils.getNativeDrawable(this, entity.icon);
            if (leftDrawId != 0) {
                header.leftIcon.setImageResource(leftDrawId);
                header.leftIcon.setVisibility(View.VISIBLE);
            } else {
                header.leftIcon.setVisibility(View.GONE);
            }

        } else {
            header.leftIcon.setVisibility(View.GONE);
        }

        // Items that name no instance target the current wxInstance.
        if (TextUtils.isEmpty(entity.instanceId)) {
            entity.instanceId = wxInstance.getInstanceId();
        }
        leftInstanceId = entity.instanceId;
        leftNodeId = entity.wxNode;
        header.leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(leftNodeId)) {
                    WXBridgeManager.getInstance().fireEventOnNode(leftInstanceId, leftNodeId, "click", null, null);
                } else {
                    WXBridgeManager.getInstance().fireEventOnNode(leftInstanceId, "_root", "clickleftitem", null, null);
                }

            }
        });
        return true;
    }

    /**
     * Builds one right-side item and appends it to the right container. The view is inflated
     * without attaching, so only the addView at the end places it, and a null entity leaves the
     * container unchanged.
     */
    private void addRightItem(NavBarControlPanelEntity entity, int index) {
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_right_navigator, header.rightContainer, false);
        AliyunImageView itemIconView = itemView.findViewById(R.id.img_right);
        TextView itemTitleView = itemView.findViewById(R.id.txt_right);
        if (entity == null) return;
        itemView.setVisibility(View.VISIBLE);
        itemView.setEnabled(entity.isEnabled());
        if (!entity.isEnabled()) {
            itemView.setAlpha(0.5f);
        }

        // A title takes precedence: the icon is shown only when the title is empty, and then it
        // follows the same iconType rules as the left item.
        if (TextUtils.isEmpty(entity.title)) {
            itemTitleView.setText("");
            itemTitleView.setVisibility(View.GONE);
            if (TextUtils.equals("http", entity.iconType)) {
                itemIconView.setVisibility(View.VISIBLE);
                itemIconView.setImageBitmap(null);
                itemIconView.setImageUrl(entity.icon);
            } else if (TextUtils.equals("base64", entity.iconType)) {
                itemIconView.setVisibility(View.VISIBLE);
                Bitmap bitmap = ImageUtils.convertBase64ToBitmap(entity.icon);
                itemIconView.setImageBitmap(bitmap);
            } else if (TextUtils.equals("native", entity.iconType)) {
                int rightDrawId = ImageUtils.getNativeDrawable(this, entity.icon);
                if (rightDrawId != 0) {
                    itemIconView.setImageResource(rightDrawId);
                    itemIconView.setVisibility(View.VISIBLE);
                } else {
                    itemIconView.setVisibility(View.GONE);
                }

            } else {
                itemIconView.setVisibility(View.GONE);
            }
        } else {
            itemTitleView.setText(entity.title);
            itemTitleView.setVisibility(View.VISIBLE);
            itemIconView.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(entity.instanceId)) {
            entity.instanceId = wxInstance.getInstanceId();
        }
        String instanceId = entity.instanceId;
        String wxNode = entity.wxNode;

        // The click event carries the item's position as "index", so a page can tell which of
        // several right items was tapped.
        Map params = new HashMap() {{
            put("index", index);
        }};
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(wxNode)) {
                    WXBridgeManager.getInstance().fireEventOnNode(instanceId, wxNode, "click", params, null);
                } else {
                    WXBridgeManager.getInstance().fireEventOnNode(instanceId, "_root", "clickrightitem", params, null);
                }
            }
        });

        header.rightContainer.addView(itemView);
    }

    @Override
    public boolean clearNavBarRightItem(String itemName) {
        // Besides removing the items, the container is hidden; setNavBarRightItem makes it visible
        // again.
        header.rightContainer.setVisibility(View.GONE);
        header.rightContainer.removeAllViews();
        return true;
    }

    /**
     * Accepts either a single item object or an object holding an "items" list. Existing right
     * items are always removed first, and false is returned when neither form yields anything,
     * which leaves the container visible and empty.
     */
    @Override
    public boolean setNavBarRightItem(String jsonStr) {

        NavBarControlPanelEntity entity = JSON.parseObject(jsonStr, NavBarControlPanelEntity.class);
        header.rightContainer.removeAllViews();
        header.rightContainer.setVisibility(View.VISIBLE);
        if (entity == null || entity.isNull()) {
            Map<String, List<NavBarControlPanelEntity>> map = JSON.parseObject(jsonStr, new TypeReference<Map<String, List<NavBarControlPanelEntity>>>() {
            });
            if (MapUtils.isNotEmpty(map)) {
                List<NavBarControlPanelEntity> entitys = map.get("items");
                if (CollectionUtils.isNotEmpty(entitys)) {
                    // The list is added from last to first, so [A, B, C] is shown as C, B, A. Each
                    // item still reports the index found by indexOf, so tapping A sends index 0.
                    for (int index = entitys.size() - 1; index >= 0; index--) {
                        entity = entitys.get(index);
                        addRightItem(entity, entitys.indexOf(entity));
                    }
                    return true;
                }
            }
        } else {
            addRightItem(entity, 0);
            return true;
        }
        return false;
    }

    /**
     * More items are not supported here; both the clear and set calls return false.
     */
    @Override
    public boolean clearNavBarMoreItem(String itemName) {
        return false;
    }

    @Override
    public boolean setNavBarMoreItem(String jsonStr) {
        return false;
    }

    /**
     * Parses the JSON as string pairs. An empty map hides the title, the subtitle and the whole
     * header. Otherwise title and subTitle are each shown only when non-empty.
     */
    @Override
    public boolean setNavBarTitle(String jsonStr) {
        Map<String, String> map = JSON.parseObject(jsonStr, new TypeReference<Map<String, String>>() {
        });
        if (MapUtils.isEmpty(map)) {
            header.titleView.showTitle(false);
            header.titleView.showSubTitle(false);
            header.setHeaderVisibility(View.GONE);
            return true;
        }
        String title = map.get("title");
        if (!TextUtils.isEmpty(title)) {
            header.titleView.showTitle(true);
            header.titleView.setTitle(title);
        } else {
            header.titleView.showTitle(false);
        }
        String subTitle = map.get("subTitle");
        if (!TextUtils.isEmpty(subTitle)) {
            header.titleView.showSubTitle(true);
            header.titleView.setSubTitle(subTitle);
        } else {
            header.titleView.showSubTitle(false);
        }

        try {
            String select = map.get("isDropDownEnabled");
            // The dropdown turns on only for isDropDownEnabled "1", and it forces the subtitle
            // visible. "data" is a JSON array string of objects with id and name, and "default"
            // picks the initial option by id, ignoring case.
            if (!TextUtils.isEmpty(select) && "1".equalsIgnoreCase(select)) {
                header.titleView.showSubTitle(true);
                header.titleView.setSelectEnabled(true);
                String attach = map.get("default");
                JSONArray jsonArray = JSON.parseArray(map.get("data"));
                if (jsonArray != null) {
                    List<SelectTitleView.SelectFilterOption> options = new ArrayList<>();
                    int defaultIndex = -1;
                    // count numbers only the non-null entries, so defaultIndex matches positions
                    // in options. For data [{"id":"a"}, null, {"id":"b"}] with default "b", there
                    // are 2 options and the index is 1. With no match, it stays -1.
                    for (int i = 0, count = 0; i < jsonArray.size(); i++) {
                        if (jsonArray.get(i) != null) {
                            SelectTitleView.SelectFilterOption option = new SelectTitleView.SelectFilterOption();
                            com.alibaba.fastjson.JSONObject object = jsonArray.getJSONObject(i);
                            option.attach = object.getString("id");
                            option.display = object.getString("name");
                            options.add(option);
                            if (object.getString("id").equalsIgnoreCase(attach)) {
                                defaultIndex = count;
                            }
                            count++;
                        }
                    }

                    header.titleView.setSelectFilterOption(options, defaultIndex);
                    header.titleView.setSelectedListener(new SelectTitleView.SelectedListener() {
                        @Override
                        public void onItemSelected(int index, SelectTitleView.SelectFilterOption option) {
                            if (option == null) {
                                return;
                            }

                            final SelectTitleView.SelectFilterOption item = option;
                            Map params = new HashMap<String, Object>() {{
                                put("id", item.attach);
                            }};
                            // A selection is published to Weex as a notification whose payload is
                            // the JSON string of {"id": selected id}.
                            WXEventCenter.getInstance().publish("ALYSingleTitleSelectionViewSelectedNotification", JsonUtils.map2JsonStr(params), false);
                        }
                    });
                }

            } else {
                header.titleView.setSelectEnabled(false);
            }
        } catch (Exception itemException) {
            Logger.error(TAG, "setNavBarTitle dropdown error: " + itemException.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Opens the given URL in a new page of this activity. navigationBar "false" (any case) becomes
     * the hide-header flag, an empty url opens nothing but still returns true, and malformed JSON
     * returns false.
     */
    @Override
    public boolean push(String jsonParam) {
        try {
            JSONObject obj = new JSONObject(jsonParam);
            String url = obj.optString("url", "");
            String title = obj.optString("title", "");
            boolean setNavigationBar =
                obj.optString("navigationBar", "true").equalsIgnoreCase("false");
            if (!TextUtils.isEmpty(url)) {
                WXPageActivity.launch(this, url, title, setNavigationBar);
            }
            return true;
        } catch (Exception e) {
            WXLogUtils.eTag(TAG, e);
            return false;
        }
    }

    /**
     * insertUrl opens a new page first. removePage n then finishes the top activity n+1 times, so
     * "2" runs the loop 3 times. A non-numeric value throws, is logged, and gives false. The call
     * returns true only after a non-empty removePage is handled.
     */
    @Override
    public boolean pop(String jsonParam) {
        try {
            JSONObject obj = new JSONObject(jsonParam);
            if (obj.has("insertUrl")) {
                String insertUrl = obj.getString("insertUrl");
                if (!TextUtils.isEmpty(insertUrl)) {
                    WXPageActivity.launch(this, insertUrl);
                }
            }
            if (obj.has("swapTab")) {
                String swap = obj.getString("swapTab");
            }
            if (obj.has("removePage")) {
                String remove = obj.getString("removePage");

                if (!TextUtils.isEmpty(remove)) {
                    int removePage = Integer.valueOf(remove);
                    if (removePage > 0) {
                        removePage++;
                        while (removePage-- > 0) {
                            Activity activity = ApmManager.getTopActivity();
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * Records an Error timing, reports the error code and message, and returns the duration from
     * the timer.
     */
    @Override
    public long reportError(int errorCode, String errorMsg) {
        long duration = pageTimer.record(PageTimer.TimingType.Error);
        UXLogger.report(UXLogger.PageType.Weex, url, "error", 0, errorCode, errorMsg);
        return duration;
    }

    /**
     * Records the time-to-interactive point, reports it with its duration, and returns that
     * duration.
     */
    @Override
    public long reportTTI() {
        long duration = pageTimer.record(PageTimer.TimingType.TTI);
        UXLogger.report(UXLogger.PageType.Weex, url, "tti", 0, duration, null);
        return duration;
    }

    public int getContainerWidth() {
        return containerWidth;
    }

    public int getContainerHeight() {
        return containerHeight;
    }

    /**
     * The new size is kept for later renders and applied to the current instance at once.
     */
    public void setContainerWidthHeight(int containerWidth, int containerHeight) {
        this.containerWidth = containerWidth;
        this.containerHeight = containerHeight;
        wxInstance.setSize(containerWidth, containerHeight);
    }

    /**
     * Replaces the displayed root view with the instance's new view. The old view is removed only
     * if it is still a child of container, and the instance is sized before the view is added.
     */
    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        if (renderView != null) {
            ViewParent parent = renderView.getParent();
            if (parent == container) {
                container.removeView(renderView);
            }
        }
        renderView = view;
        if (instance != null) {
            instance.setSize(containerWidth, containerHeight);
        }
        container.addView(view);
        container.requestLayout();
    }

    /**
     * Groups the header views. Only rootView is set by the constructor, and initView fills the
     * public fields afterwards; rootView is the whole header layout, so setHeaderVisibility hides
     * title, left and right items together.
     */
    public static class HeaderHolder {

        public AliyunImageView leftIcon;
        public AliyunImageView refreshIcon;
        public AliyunImageView moreIcon;
        public SelectTitleView titleView;
        public LinearLayout rightContainer;
        public View leftView;
        public TextView leftText;

        private View rootView;

        public HeaderHolder(View rootView) {
            this.rootView = rootView;
        }

        public void setHeaderVisibility(int visibility) {
            rootView.setVisibility(visibility);
        }
    }

}
