/*
 * Hosts one mini-app page inside a fragment. It obtains the page code either synchronously from
 * the container's preloaded first page or through a background task, then renders it with a
 * renderer taken from the pool or created from the runtime instance. It routes the renderer's
 * callbacks into lifecycle events, logging, error views or page downgrade. A non-WEEX page is
 * wrapped in a pull-to-refresh layout over a background image, so the background, refresh and
 * content-offset calls only act on that layout. Lifecycle callbacks keep the runtime's page-active
 * and show/hide state in step, and performance data is committed once, on the first hide or on
 * destroy.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weaver.prefetch.WMLPrefetch;
import com.taobao.windmill.WMLMultiProcessUtils;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.resources.WMLResources;
import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.analyzer.LogTracker.AnalyzerLogSender;
import com.taobao.windmill.log.TimingLogger;
import com.taobao.windmill.bridge.BridgeManager;
import com.taobao.windmill.bridge.JsPerformanceLogger;
import com.taobao.windmill.bundle.BundleServiceLocator;
import com.taobao.windmill.bundle.net.HttpFetcher;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.bundle.container.launcher.MonitorExtra;
import com.taobao.windmill.bundle.container.launcher.RenderPool;
import com.taobao.windmill.bundle.container.launcher.RenderPredictor;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.service.IWMLPullRefreshService;
import com.taobao.windmill.bundle.container.utils.AnalyzerDelegate;
import com.taobao.windmill.bundle.container.utils.AppNameUtils;
import com.taobao.windmill.bundle.container.utils.AssetUtils;
import com.taobao.windmill.bundle.container.utils.ContainerUtils;
import com.taobao.windmill.bundle.container.utils.DebugLog;
import com.taobao.windmill.bundle.container.widget.RefreshHeader;
import com.taobao.windmill.bundle.container.widget.WMLSwipeRefreshLayout;
import com.taobao.windmill.rt.event.AppEvent;
import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.rt.web.app.WVAppInstance;
import com.taobao.windmill.service.IWMLAppLoadService;
import com.taobao.windmill.service.IWMLAppService;
import com.taobao.windmill.service.IWMLImageService;

import java.util.Map;
import java.util.Set;

public class WMLFragment extends WMLBaseFragment {
    private static final String TAG = "WMLFragment";
    private IWMLAppLoadService mErrorService;
    private ImageView contentImageBackground;
    /**
     * View actually added to mRootView; it may be the analyzer's wrapper rather than the
     * renderer's own view.
     */
    private View mContentView;
    /**
     * The renderer's own root view, kept unwrapped so background, touch and activity-result
     * handling reach the real content.
     */
    private View originContentView;
    private WMLSwipeRefreshLayout wmlSwipeRefreshLayout;
    /**
     * Raw value from the window config. When positive it switches the refresh layout into
     * intercept mode instead of showing a refresh header, and setContentViewTop multiplies it by
     * mDensity for the "intercept" mode.
     */
    private int wmlPullRefreshDistance = 0;
    private FrameLayout mRootView;
    private boolean isHomePage;
    /**
     * Guards monitorPerformance so the report is sent once, although both onHiddenChanged(true)
     * and onDestroy call it.
     */
    private boolean monitorCommitted = false;
    private boolean enablePullRefresh = false;
    private String backgroundTextStyle = "";
    private String mAppId;
    private boolean disableScroll = false;
    private float mDensity;
    private ImageView pageBgImageView;
    private JsPerformanceLogger mPerfLog;
    private String url;
    /**
     * Name of a global event sent to the runtime instead of a normal back navigation; see onBack.
     */
    protected String mBackEvent;
    protected AppRenderer renderer;
    protected TimingLogger mTimingLogger;
    /**
     * Set in drawView only for a first page whose container has a data-prefetch URL; handed to the
     * prefetch module by the hook installed in onStart.
     */
    private String dataPrefetchKey;
    private AppInstance mAppInstance;
    /**
     * Ensures the pullIntercept event goes out once per drag; cleared when the finger lifts.
     */
    private boolean isEventSentOncePull;
    private AnalyzerDelegate mAnalyzerDelegate;


    /**
     * Deliberately empty, without calling super, so the fragment writes nothing into the
     * saved-state Bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onAttach(Context context) {
        DebugLog.pe("WMLFragment onAttach ");
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before anything else in onCreate because later callbacks such as onStart,
        // onPause and the render listeners call into it.
        mAnalyzerDelegate = new AnalyzerDelegate(getContext());
        mAnalyzerDelegate.onCreate();
        // mPageModel can be null here; onActivityCreated then skips load() entirely.
        if(mPageModel != null){
            isHomePage = mPageModel.isHomePage;
            url = mPageModel.getPageUrl();
        }
        mDensity = getResources().getDisplayMetrics().density;
        mErrorService = WMLServiceManager.getService(IWMLAppLoadService.class);
        // If the host activity is not an IWMLContext, mTimingLogger stays null and every timing
        // call below is skipped by its null check.
        if (getActivity() instanceof IWMLContext) {
            TimingLogger appTimingLogger = ((IWMLContext)getActivity()).getTimingLogger();
            //第一个Page，使用App的TimingLogger
            if (mPageModel != null && mPageModel.isFirstPage) {
                mTimingLogger = appTimingLogger;
            } else {
                // Non-first pages get their own logger but copy the app logger's properties, so
                // page reports carry the same dimensions as the launch report.
                mTimingLogger = new TimingLogger(6, "pagePerformance-AppPage");
                //add appTimingLogger properties
                mTimingLogger.addProperties(appTimingLogger.getProperties());
            }
        }


    }
    /**
     * Case-sensitive prefix test; any other string, including a relative path, counts as a local
     * page.
     */
    public boolean isOnLineUrl(String url) {
        if (url.startsWith("http://")
                || url.startsWith("https://")) {
            return true;
        }
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // load() is deferred until the activity exists because the load path reads the container
        // context from the activity.
        super.onActivityCreated(savedInstanceState);
        if(mPageModel != null){
            load();
        }
    }

    @Override
    public void reload() {
        super.reload();
        // Removes old content and any error view before reloading. The background image is
        // re-added first so it stays below the new content.
        mRootView.removeAllViews();

        if (contentImageBackground != null) {
            mRootView.addView(contentImageBackground, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        load();
    }

    private void load() {
        // A new performance logger per load, so a reload restarts its timing marks.
        mPerfLog = new JsPerformanceLogger();
        if (getWMContainerContext() != null) {
            mAppId = getWMContainerContext().getAppId();
            mPerfLog.setWmlid(mAppId);
            if (getWMContainerContext().getAppInfo() != null
                    && getWMContainerContext().getAppInfo().appInfo != null) {
                mPerfLog.setWmlTemplateId(getWMContainerContext().getAppInfo().appInfo.templateAppId);
                mPerfLog.setWmlVersion(getWMContainerContext().getAppInfo().appInfo.version);
            }

            if (getWMContainerContext().getAppCode() != null) {
                mPerfLog.setWmlStatus(getWMContainerContext().getAppCode().getStatus().toString());
                mPerfLog.setWmlUrl(getWMContainerContext().getAppCode().orgUrl);
            }

        }
        DebugLog.pe("WMLFragment load ");
        // Fast path: a local first page whose code the container already holds can be drawn at
        // once on the calling thread, but only after the app JS job has finished and a runtime
        // instance exists; every other case goes to the background task.
        if (!isOnLineUrl(mPageModel.getPageUrl()) && mPageModel.isFirstPage
                && !TextUtils.isEmpty(getWMContainerContext().getFirstPageCode())
                && getWMContainerContext().getRuntimeInstance() != null
                && getWMContainerContext().isAppJsJobFinish()) {
            mAppInstance = getWMContainerContext().getRuntimeInstance();
            drawView(WMLPageObject.LoadType.LOAD_FROM_FILE, getWMContainerContext().getFirstPageCode());
        } else {
            // Runs on the shared thread pool, so page loading does not queue behind other
            // AsyncTasks on the serial executor.
            new PageLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void setBackEvent(String event){
        this.mBackEvent = event;
    }

    /**
     * Returns true and consumes the back press only when a back event name is set and a runtime
     * exists; otherwise the caller handles back as usual.
     */
    @Override
    public boolean onBack() {
        if (!TextUtils.isEmpty(mBackEvent) && getWMContainerContext() != null
                && getWMContainerContext().getRuntimeInstance() != null) {
            AppEvent event = AppEvent.create().withName(mBackEvent);
            getWMContainerContext().getRuntimeInstance().sendGlobalEvent(event);
            return true;
        }
        return false;
    }

    /**
     * Result passed from the background load to the main thread. canDrawView starts true, so only
     * a missing container context or the launcher wait can turn it off.
     */
    class LoadResult {
        WMLPageObject.LoadType loadType;
        String pageCode;
        boolean canDrawView;

        LoadResult() {
            canDrawView = true;
        }
    }


    /**
     * Loads page code off the main thread and, for a first page, waits for the app launcher before
     * handing the result to drawView on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class PageLoadTask extends AsyncTask<Void, Void, LoadResult> {

        @Override
        protected LoadResult doInBackground(Void... voids) {
            DebugLog.pe("WMLFragment doInBackground ");
            LoadResult result = new LoadResult();

            if (getWMContainerContext() == null) {
                result.canDrawView = false;
                return result;
            }

            IWMLContext appContext = getWMContainerContext();
            String pageCode = null;
            // WEB pages: a local URL is read from the package, falling back to the bundled webview
            // HTML asset when the read returns empty; an online URL is loaded by the renderer
            // itself, so no code is fetched.
            if (mPageModel.getPageType() == WMLAppManifest.PageType.WEB) {
                if (!isOnLineUrl(mPageModel.getPageUrl())) {
                    result.loadType = WMLPageObject.LoadType.LOAD_FROM_FILE;
                    pageCode = appContext.getFileLoader().loadPageJs(mPageModel.getPageUrl());
                    pageCode = TextUtils.isEmpty(pageCode)
                            ? AssetUtils.loadAsset("windmill.renderer.webview.html", getContext())
                            : pageCode;
                    result.pageCode = pageCode;
                } else {
                    result.loadType = WMLPageObject.LoadType.LOAD_ONLINE;
                }
            } else {//weex普通情况

                // Every non-WEB page is marked LOAD_FROM_FILE, even when its code came over HTTP,
                // because drawView only needs the code string.
                result.loadType = WMLPageObject.LoadType.LOAD_FROM_FILE;

                if (isOnLineUrl(mPageModel.getPageUrl())) {
                    // A null or empty response, or a failed decode, leaves pageCode null, which
                    // drawView turns into a page-not-found error.
                    byte[] bytes = new HttpFetcher().request(mPageModel.getPageUrl());
                    if (bytes != null && bytes.length > 0) {
                        try {
                            pageCode = new String(bytes, "utf-8");
                        } catch (Exception e) {
                            DebugLog.e("[WMFragment]", "load page code error", e);
                        }
                    }
                } else {
                    pageCode = appContext.getFileLoader() != null
                            ? appContext.getFileLoader().loadPageJs(mPageModel.getPageUrl())
                            : null;
                }

                result.pageCode = pageCode;

                if (!TextUtils.isEmpty(pageCode)) {
                    //log
                    JSONObject renderLog = new JSONObject();
                    renderLog.put("pageName", mPageModel.getPageName());
                    AnalyzerLogSender.d(getContextId(), "render", "PAGE_JS", LogStatus.SUCCESS, renderLog);
                }
            }

            // Only the first page blocks this background thread on the launcher. An exception
            // while waiting still allows drawing, while a false return suppresses it.
            if (mPageModel.isFirstPage) {
                if (getWMContainerContext() != null && getWMContainerContext().getAppLauncher() != null) {
                    try {
                        result.canDrawView = getWMContainerContext().getAppLauncher().waitingLauncherEnd();
                    } catch (Exception e) {
                        DebugLog.e("[WMFragment]", "waitingLauncherEnd error", e);
                        result.canDrawView = true;
                    }
                }

            }
            return result;
        }

        @Override
        protected void onPostExecute(LoadResult result) {
            // A null context means the fragment is no longer attached, so the result is dropped
            // without drawing.
            if (getWMContainerContext() != null && getContext()!= null) {
                // The runtime instance is read here, after the launcher wait, rather than when the
                // task started.
                mAppInstance = getWMContainerContext().getRuntimeInstance();
                if (result.canDrawView) {
                    drawView(result.loadType, result.pageCode);
                } else {
                    JSONObject renderLog = new JSONObject();
                    renderLog.put("pageName", mPageModel.getPageName());
                    // Nothing is drawn in this case; the failure is only reported to the analyzer
                    // log.
                    renderLog.put("message", "canDrawView false，启动可能出现异常");
                    AnalyzerLogSender.e(getContextId(), "render", "CREATE_RENDER", LogStatus.ERROR, renderLog);
                }
            }
        }
    }

    /**
     * 通过mAppInstance创建page实例，并用renderer渲染出根view。
     * 页面代码为空时（非WEB页面）展示错误页。
     */
    private void drawView(final WMLPageObject.LoadType loadType, final String template) {
        DebugLog.pe("WMLFragment drawView ");
        // An empty template is fatal only for non-WEB pages, since a WEB page may load online with
        // no code. The app is marked damaged, invalid, and the progress is hidden.
        if (mPageModel.getPageType() != WMLAppManifest.PageType.WEB && TextUtils.isEmpty(template)) {
            showErrorView(WMLError.ErrorType.PAGE_NOT_FOUND.errorCode, WMLError.ErrorType.PAGE_NOT_FOUND.errorMsg  + mPageModel.getPageName());
            IWMLAppService appService = BundleServiceLocator.getInstance().getService(IWMLAppService.class);
            if (appService != null) {
                IWMLContext wmContext = getWMContainerContext();
                appService.setDamage(wmContext.getAppId(), wmContext.getAppInfo().appInfo.zCacheKey, WMLError.ErrorType.PAGE_NOT_FOUND.errorCode);
            }
            JSONObject renderLog = new JSONObject();
            renderLog.put("pageName", mPageModel.getPageName());
            renderLog.put("firstPage", mPageModel.isFirstPage);
            AnalyzerLogSender.eAndMonitor(getContextId(),"render", "CREATE_RENDER", LogStatus.ERROR,
                    WMLError.ErrorType.PAGE_NOT_FOUND.errorCode, WMLError.ErrorType.PAGE_NOT_FOUND.errorMsg,renderLog);
            getWMContainerContext().hideProgress();
            getWMContainerContext().setAppValid(false);
            return;
        }
        mPerfLog.setPerfLog("pageFileLoaded");

        // The page object returns the template passed in, so drawing from memory and from the
        // background load share this path.
        WMLPageObject pageObject = new WMLPageObject() {
            @Override
            public String getTemplate() {
                return template;
            }
        };

        String bundleUrl;
        // Online pages use the raw enter URL. Local ones get a URL built by the container, which
        // also depends on whether this is the first page.
        if (loadType == WMLPageObject.LoadType.LOAD_ONLINE) {
            bundleUrl = mPageModel.getEnterPageUrl();
        } else {
            bundleUrl = getWMContainerContext().buildBundleUrl(mPageModel.getEnterUrl(), mPageModel.isFirstPage);
        }

        AppInfoModel appInfo = getWMContainerContext().getAppInfo();
        if (appInfo != null && appInfo.appInfo != null) {
            pageObject.appName = appInfo.appInfo.appName;
            pageObject.appLogo = appInfo.appInfo.appLogo;
            pageObject.appVersion = appInfo.appInfo.version;
        }

        pageObject.bundleUrl = bundleUrl;
        pageObject.pageName = mPageModel.getPageName();
        pageObject.renderLoadType = loadType;
        pageObject.pageUrl = mPageModel.getEnterUrl();
        pageObject.mPerfLog = mPerfLog;
        // Prefetch is flagged only for the first page and only when the container has a non-empty
        // prefetch URL; that URL becomes dataPrefetchKey.
        if (getWMContainerContext() != null && mPageModel.isFirstPage) {
            pageObject.isDataPrefetch = !TextUtils.isEmpty(getWMContainerContext().getDataPrefetchUrl());
            if (pageObject.isDataPrefetch) {
                dataPrefetchKey = getWMContainerContext().getDataPrefetchUrl();
            }
        }

        IWMLAppService appService = BundleServiceLocator.getInstance().getService(IWMLAppService.class);
        if (appService != null) {
            IWMLContext wmContext = getWMContainerContext();
            appService.commitVisit(wmContext.getAppId(), wmContext.getAppInfo().appInfo.zCacheKey);
        }

        // Later pages report an appLaunchTime of 0. The first page reports the gap between this
        // logger's init time and the app's perf init time, so launch cost is counted once.
        if (!mPageModel.isFirstPage) {
            mPerfLog.getPerfLogMap().put("appLaunchTime", 0L);
            if (mTimingLogger != null) mTimingLogger.addSplit("pageFrameComplete");
        } else {
            mPerfLog.getPerfLogMap().put("appLaunchTime", mPerfLog.getInitTime() - getWMContainerContext().getAppPerfInitTime());
            if (mTimingLogger != null) mTimingLogger.addSplit("firstPageFrameComplete");
        }


        mPerfLog.setPerfLog("createPageStart");
        //log
        JSONObject renderLog0 = new JSONObject();
        renderLog0.put("pageName", mPageModel.getPageName());
        AnalyzerLogSender.d(getContextId(),"render", "CREATE_RENDER", LogStatus.NORMAL, renderLog0);

        // Pooled renderers are used only for WEB pages with a prepared renderer for this bundle
        // URL. If the pool returns null, execution falls through to creating a new renderer.
        if (mPageModel.getPageType() == WMLAppManifest.PageType.WEB && RenderPool.getInstance().hasRender(bundleUrl)) {
            AnalyzerLogSender.dAndMonitor(getContextId(),"render", "PRE_LOAD", LogStatus.SUCCESS, null);
            renderer = RenderPool.getInstance().getRender(bundleUrl);
            if (renderer != null) {
                Log.d("RenderPool", "get Render from RenderPool");
                if (mTimingLogger != null) mTimingLogger.addProperties("preRender", "true");
                //设置当前Activity上下文
                renderer.setContext(getContext());
                //创建page，并记录page id
                mAppInstance.createPage(pageObject, renderer);
                mPageId = renderer.getPageId();

                // Add-view and success callbacks are no-ops here because the pooled renderer has
                // already built its view; only errors, local fetches, title changes and core
                // errors are forwarded.
                renderer.setRenderListener(new AppRenderer.RenderListener() {
                    @Override
                    public void onAddView(View view) {
                        // do nothing
                    }

                    @Override
                    public void onRenderSuccess(String pageId, View view, int width, int height, Object... obj) {
                        // do nothing
                    }

                    @Override
                    public void onRefreshSuccess(String pageId, int width, int height) {
                        // do nothing
                    }

                    @Override
                    public void onException(String pageId, String errorCode, String msg) {
                        if (mAnalyzerDelegate != null) {
                            mAnalyzerDelegate.onWindmillException(null, errorCode, msg);
                        }
                        dispatchRenderException(errorCode, msg);
                    }

                    @Override
                    public void onRenderError(String pageId, String errorCode, String msg) {
                        if (mAnalyzerDelegate != null) {
                            mAnalyzerDelegate.onWindmillException(null, errorCode, msg);
                        }
                        dispatchRenderError(errorCode, msg);
                    }

                    @Override
                    public String fetchLocal(String pageId, AppInstance.WMLocalResType resType) {
                        return dispatchRenderFetchLocal(pageId, resType);
                    }

                    @Override
                    public void onTitleChanged(String pageId, String title) {
                        dispatchRenderTitleChanged(pageId, title);
                    }

                    @Override
                    public void onUCError(String pageId, String errorCode, String msg) {
                        dispatchUCError(errorCode, msg);
                    }

                });


                // The pooled root view is added directly by dispatchRenderSuccess. A missing view
                // is treated as a render error with empty code and message.
                final View contentView = renderer.getRootView();

                if (contentView == null) {
                    dispatchRenderError("", "");
                    return;
                } else {
                    originContentView = contentView;
                    // Sizes are passed as 0 because the pooled view is not measured here.
                    // renderReady then tells the runtime this page id can receive events.
                    dispatchRenderSuccess(contentView, 0, 0);
                    renderReady(mPageId);
                    ContainerUtils.viewAutoExposure(getActivity(), mPageId);
                    mPerfLog.setPerfLog("createPageEnd");
                    mPerfLog.setPerfLog("pageShown");
                    //预建Render
                    RenderPool.getInstance().preBuildRender(BundleServiceLocator.getInstance().getApplicationContext(), bundleUrl, RenderPool.getDelayTime(1000));
                    return;
                }
            }
        }
        AnalyzerLogSender.dAndMonitor(getContextId(),"render", "NOR_LOAD", LogStatus.SUCCESS, null);
        Log.d("RenderPool", "get Render from New");
        if (mTimingLogger != null) mTimingLogger.addProperties("preRender", "false");
        // Normal path: a fresh renderer is created for the page object, and content arrives
        // asynchronously through the listener below.
        renderer = mAppInstance.createRenderer(getContext(), pageObject);
        mAppInstance.createPage(pageObject, renderer);
        mPageId = renderer.getPageId();

        DebugLog.pe("WMLFragment render ");
        DebugLog.logForTMQ("WML_FRAMEWORK_END", System.currentTimeMillis());
        final String enterUrl = bundleUrl;

        renderer.render(new AppRenderer.RenderListener() {
            @Override
            public void onAddView(View view) {
                // Only parentless views are attached, so a view already placed elsewhere is not
                // added twice. The analyzer may return a wrapper, which becomes mContentView while
                // originContentView keeps the renderer's view.
                if (view.getParent() == null) {
                    originContentView = view;
                    if(mAnalyzerDelegate != null){
                        View analyzerView = mAnalyzerDelegate.onWindmillViewCreated(view);
                        if(analyzerView != null){
                            view = analyzerView;
                        }
                    }
                    mContentView = view;
                    mRootView.addView(view);
                }
            }

            @Override
            public void onRenderSuccess(String pageId, View view, int width, int height, Object... obj) {
                DebugLog.d("[onRenderSuccess]", "pageId:" + pageId + ",onRenderSuccess," + WMLFragment.this.hashCode());
                // The content view was already added in onAddView, so null is passed to avoid
                // adding it again.
                dispatchRenderSuccess(null, width, height);

                // The first extra callback argument, if any, is handed to the analyzer as the
                // render's perf log.
                if(mAnalyzerDelegate != null && obj != null){
                   if(obj.length > 0){
                       Object perfLog = obj[0];

                       mAnalyzerDelegate.onWindmillRenderSuccess(perfLog);
                   }

                }


                // For WEB pages, a successful render also pre-builds a pooled renderer for the
                // same URL.
                if (mPageModel.getPageType() == WMLAppManifest.PageType.WEB) {
                    RenderPool.getInstance().preBuildRender(BundleServiceLocator.getInstance().getApplicationContext(), enterUrl, RenderPool.getDelayTime(1000));
                }
            }

            @Override
            public void onRefreshSuccess(String pageId, int width, int height) {
                // do nothing
            }

            @Override
            public void onException(String pageId, String errorCode, String msg) {
                if(mAnalyzerDelegate != null){
                	mAnalyzerDelegate.onWindmillException(null, errorCode, msg);
                }

                dispatchRenderException(errorCode, msg);
            }

            @Override
            public void onRenderError(String pageId, String errorCode, String msg) {
            	if(mAnalyzerDelegate != null){
                	mAnalyzerDelegate.onWindmillException(null, errorCode, msg);
                }
                dispatchRenderError(errorCode, msg);
            }

            @Override
            public String fetchLocal(String pageId, AppInstance.WMLocalResType resType) {
                return dispatchRenderFetchLocal(pageId, resType);
            }

            @Override
            public void onTitleChanged(String pageId, String title) {
                dispatchRenderTitleChanged(pageId, title);
            }

            @Override
            public void onUCError(String pageId, String errorCode, String msg) {
                dispatchUCError(errorCode, msg);
            }
        });
        //auto exposure event
        ContainerUtils.viewAutoExposure(getActivity(), mPageId);
        mPerfLog.setPerfLog("createPageEnd");
        mPerfLog.setPerfLog("pageShown");
    }

    /**
     * 通知一个特定页面渲染完成
     */
    public void renderReady(String clientId) {
        // The event carries the client id, page name and every query parameter of the enter URL as
        // a JSON object. For example, ?a=1&b=2 becomes {"a":"1","b":"2"}. A parse failure leaves
        // the object partly filled.
        AppEvent readyEvent = AppEvent.create();
        readyEvent.withName("renderReady");
        readyEvent.withExtra("clientId", clientId);
        readyEvent.withExtra("pageName", mPageModel.getPageName());
        Uri routeUri = Uri.parse(mPageModel.getEnterPageUrl());
        Set<String> queries = routeUri.getQueryParameterNames();
        JSONObject obj = new JSONObject();
        try{
	        for(String key: queries){
	        	obj.put(key, routeUri.getQueryParameter(key));
	        }
	        
        } catch (Exception e){
        	Log.e(TAG, "renderReady getQuery error", e);
        }
        readyEvent.withExtra("pageQuery", obj);
        // The renderer is told first, then the event goes to the runtime with an empty target.
        renderer.renderReady();
        mAppInstance.sendEvent("", readyEvent);
        AnalyzerLogSender.d(getContextId(),"render", "RENDER_READY", LogStatus.NORMAL, null);
    }

    private void dispatchRenderSuccess(View contentView, int bizContentWidth, int bizContentHeight) {
        // Tells the container, then raises page ready and page show in that order.
        if (getWMContainerContext() != null) {
            getWMContainerContext().onRenderSuccess();
        }
        mAppInstance.getAppLifecycleProxy().onPageReady(mPageId, mPageModel.toJsonObj());
        mAppInstance.getAppLifecycleProxy().onPageShow(mPageId, mPageModel.toJsonObj());
        if (contentView != null) {
            mContentView = contentView;
            mRootView.addView(contentView);
        }

        if (mTimingLogger != null) {
            mTimingLogger.addProperties("pageName",mPageModel.getPageName());
            mTimingLogger.addSplit("renderComplete");
            // Only a first WEB page records its URL with the render predictor, which is what later
            // decides which renderers to prepare.
            if (mPageModel.getPageType() == WMLAppManifest.PageType.WEB && mPageModel.isFirstPage) {
                mTimingLogger.addProperties("renderUrl", mPageModel.getPageUrl());
                RenderPredictor.getInstance().recordRenderUrl(mPageModel.getPageUrl());
            }

            // The timing log is dumped at render completion, separately from the one-time report
            // in monitorPerformance.
            mTimingLogger.dumpLog();
        }

        //log
        JSONObject renderLog = new JSONObject();
        renderLog.put("pageName", mPageModel.getPageName());
        renderLog.put("firstPage", mPageModel.isFirstPage);
        AnalyzerLogSender.dAndMonitor(getContextId(),"render", "RENDER_FINISH", LogStatus.SUCCESS, renderLog);
        mPerfLog.setPerfLog("pageLoaded");
        mPerfLog.setPerfLog("allFinished");

        // When a page background image is showing, the content view is made transparent so the
        // image shows through.
        if (pageBgImageView != null && pageBgImageView.getVisibility() == View.VISIBLE && originContentView != null)
            originContentView.setBackgroundColor(Color.TRANSPARENT);
        // With disableScroll, the content view consumes any move whose vertical travel since the
        // down event exceeds 50 px. For example, down at y=300 and move to y=360 is intercepted,
        // while move to y=340 is passed on. Horizontal travel is recorded but not checked.
        if (disableScroll) {
            originContentView.setOnTouchListener(new View.OnTouchListener() {
                private float startX;
                private float startY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        startX = event.getRawX();
                        startY = event.getRawY();
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // 纵向移动超过50时拦截
                        if (Math.abs(event.getRawY() - startY) > 50) {
                            return true;
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                        startX = -1;
                        startY = -1;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Errors from the web core get their own error view. The code becomes the title and error
     * code, and the message becomes both subtitle and detail.
     */
    private void dispatchUCError(String errorTitle, String errorMsg) {
        if (getWMContainerContext() != null) {
            getWMContainerContext().hideProgress();
        }
        JSONObject renderLog = new JSONObject();
        renderLog.put("pageName", mPageModel.getPageName());
        renderLog.put("firstPage", mPageModel.isFirstPage);
        AnalyzerLogSender.eAndMonitor(getContextId(),"render", "RENDER_FINISH", LogStatus.ERROR, errorTitle, errorMsg, renderLog);
        showUCCoreErrorView(errorTitle, errorMsg, errorMsg, errorTitle);
    }

    private void dispatchRenderTitleChanged(String pageId, String title) {
        // Title changes are forwarded only when the runtime is a web app instance with a listener;
        // otherwise they are dropped.
        if (mAppInstance instanceof WVAppInstance && ((WVAppInstance) mAppInstance).getOnTitleChangeListener() != null) {
            ((WVAppInstance) mAppInstance).getOnTitleChangeListener().onTitleChanged(pageId, title);
        }
    }

    /**
     * Returns null when the runtime has no fetch listener, which leaves the renderer to its own
     * resource loading.
     */
    private String dispatchRenderFetchLocal(String pageId, AppInstance.WMLocalResType resType) {
        if (mAppInstance.getFetchListener() != null) {
            return mAppInstance.getFetchListener().fetchLocal(pageId, resType);
        }
        return null;
    }

    private void dispatchRenderError(String errorCode, String msg) {
        // Skipped when the fragment or activity is going away, so no error view is added to a dead
        // view tree.
        if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (getWMContainerContext() != null) {
            getWMContainerContext().setAppValid(false);
            getWMContainerContext().hideProgress();
        }

        JSONObject renderLog = new JSONObject();
        renderLog.put("pageName", mPageModel.getPageName());
        renderLog.put("firstPage", mPageModel.isFirstPage);
        AnalyzerLogSender.eAndMonitor(getContextId(),"render", "RENDER_FINISH", LogStatus.ERROR, errorCode, msg, renderLog);
        // With a downgrade URL and a current fragment on the router, the error is downgraded
        // instead of shown. Only the page that is currently on top is actually replaced, but the
        // downgrade is logged and reported either way and no error view appears.
        if (getWMContainerContext() != null && getWMContainerContext().getRouter() != null) {
            if (!TextUtils.isEmpty(mPageModel.getDowngradeUrl()) && getWMContainerContext().getRouter().getCurrentFragment() != null) {
                if (TextUtils.equals(getPageName(), ((WMLBaseFragment) getWMContainerContext().getRouter().getCurrentFragment()).getPageName())) {
                    //降级
                    getWMContainerContext().getRouter().downgradeCurrentPage(mPageModel.getEnterUrl(), mPageModel.isHomePage);
                }
                renderLog.put("message", "页面降级");
                AnalyzerLogSender.e(getContextId(),"render", "DOWNGRADE", LogStatus.ERROR, renderLog);

                ContainerUtils.LaunchReporter.commitDowngrade(mContext, mPageModel.getPageUrl(), "FAIL_ERROR_" + errorCode, msg);
                return;
            }
        }

        // The error code is prefixed with WX_ to tell render errors apart from other error codes.
        showErrorView("WX_" + errorCode, msg);
    }

    private void dispatchRenderException(String errorCode, String msg) {
        if (getWMContainerContext() != null) {
            getWMContainerContext().hideProgress();
        }
        JSONObject renderLog = new JSONObject();
        renderLog.put("pageName", mPageModel.getPageName());
        renderLog.put("firstPage", mPageModel.isFirstPage);
        AnalyzerLogSender.e(getContextId(),"render", "RENDER_EXCEPTION", LogStatus.ERROR, errorCode, msg, renderLog, false);

        // Codes of the form prefix|rest with prefix exactly 1 (for example 1|42) take the
        // downgrade path and then return without the debug toast. A prefix of 1 with no downgrade
        // URL or router also returns silently.
        if (!TextUtils.isEmpty(errorCode)) {
            if (errorCode.contains("|")) {
                if (TextUtils.equals("1", errorCode.substring(0, errorCode.indexOf("|")))) {
                    if (getWMContainerContext().getRouter() != null && !TextUtils.isEmpty(mPageModel.getDowngradeUrl())
                            && getWMContainerContext().getRouter().getCurrentFragment() != null) {
                        if (AppNameUtils.isApkDebug()) {
                            Toast.makeText(getContext(), "downgrade2H5", Toast.LENGTH_LONG).show();
                        }

                        if (TextUtils.equals(getPageName(), ((WMLBaseFragment) getWMContainerContext().getRouter().getCurrentFragment()).getPageName())) {
                            getWMContainerContext().getRouter().downgradeCurrentPage(mPageModel.getEnterUrl(), mPageModel.isHomePage);
                        }

                        renderLog.put("message", "页面降级");
                        AnalyzerLogSender.e(getContextId(),"render", "DOWNGRADE", LogStatus.ERROR, renderLog);
                        ContainerUtils.LaunchReporter.commitDowngrade(mContext, mPageModel.getPageUrl(), "FAIL_EXCEPTION_" + errorCode, msg);
                    }
                    return;
                }
            } else {
                // Codes without a bar are checked as white-screen errors and reported with the
                // page model.
                if (ContainerUtils.LaunchReporter.isWhiteScreenError(errorCode)) {
                    ContainerUtils.LaunchReporter.commitWhiteScreen(getWMContainerContext(), "weexPageEmpty", msg, mPageModel);
                }
            }
        }
        // In debug builds every exception that reaches here shows a toast with its code and
        // message.
        if (AppNameUtils.isApkDebug()) {
            Toast.makeText(getContext(), "errorCode:" + errorCode + ",errorMsg:" + msg, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mRootView is the container that receives the rendered content and any error view,
        // whichever layout is returned.
        FrameLayout layout = new FrameLayout(getContext());
        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRootView = layout;


        JSONObject renderLog1 = new JSONObject();
        if(mPageModel != null){
            renderLog1.put("pageName", mPageModel.getPageName());
        }
        AnalyzerLogSender.d(getContextId(),"render", "CREATE_PAGE", LogStatus.SUCCESS, renderLog1);

        // A WEEX page gets only the bare root container. Every other page type, or a null model,
        // gets the background image, refresh layout and page background described below.
        if (mPageModel == null || mPageModel.getPageType() != WMLAppManifest.PageType.WEEX) {

            contentImageBackground = new ImageView(getContext());
            contentImageBackground.setScaleType(ImageView.ScaleType.FIT_XY);
            contentImageBackground.setVisibility(View.GONE);
            mRootView.addView(contentImageBackground, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


            // Pull and background settings come from the page's window config, or from the parent
            // tab fragment's tab model when the page has none. Only the page window supplies
            // disableScroll.
            if (mPageModel != null && mPageModel.getWindow() != null) {
                wmlPullRefreshDistance = mPageModel.getWindow().pullInterceptDistance;
                enablePullRefresh = mPageModel.getWindow().pullRefresh;
                backgroundTextStyle = mPageModel.getWindow().backgroundTextStyle;
                disableScroll = mPageModel.getWindow().disableScroll;
            } else if (getParentFragment() instanceof WMLTabFragment) {
                wmlPullRefreshDistance = ((WMLTabFragment) getParentFragment()).getTabPageModel().window.pullInterceptDistance;
                enablePullRefresh = ((WMLTabFragment) getParentFragment()).getTabPageModel().window.pullRefresh;
                backgroundTextStyle = ((WMLTabFragment) getParentFragment()).getTabPageModel().window.backgroundTextStyle;
            }
            wmlSwipeRefreshLayout = new WMLSwipeRefreshLayout(getContext());
            wmlSwipeRefreshLayout.setBackgroundColor(Color.TRANSPARENT);
            wmlSwipeRefreshLayout.addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Pulling is enabled either for intercept mode (positive distance) or for a real
            // refresh.
            wmlSwipeRefreshLayout.enablePullRefresh(wmlPullRefreshDistance > 0 || enablePullRefresh);
            wmlSwipeRefreshLayout.enableLoadMore(false);
            wmlSwipeRefreshLayout.enableSecondFloor(false);
            // In intercept mode the header is emptied, hidden and given height 0, so a pull only
            // raises the intercept event and shows no refresh UI.
            if (wmlPullRefreshDistance > 0) {
                wmlSwipeRefreshLayout.setHeaderViewHeight(0);
                wmlSwipeRefreshLayout.getRefresHeader().removeAllViews();
                wmlSwipeRefreshLayout.getRefresHeader().setVisibility(View.INVISIBLE);
                wmlSwipeRefreshLayout.setWmlPullRefreshDistance(wmlPullRefreshDistance);
            } else {
                if (enablePullRefresh) {
                    if (WMLServiceManager.getService(IWMLPullRefreshService.class) != null) {
                        int headHeight = WMLServiceManager.getService(IWMLPullRefreshService.class).getRefreshViewHeight();
                        if (headHeight > 0) {
                            wmlSwipeRefreshLayout.setHeaderViewHeight(headHeight);
                        }
                    }
                    // A normal refresh uses the pull-refresh service's header height when it gives
                    // a positive value, a fixed 30 dp pull distance, and the configured text
                    // style.
                    wmlSwipeRefreshLayout.setWmlPullRefreshDistance(AppNameUtils.dp2px(30));
                    if (!TextUtils.isEmpty(backgroundTextStyle)) {
                        setBackgroundTextStyle(backgroundTextStyle);
                    }
                }
            }
            wmlSwipeRefreshLayout.setOnWmlPullRefreshListener(new WMLSwipeRefreshLayout.OnWmlPullRefreshListener() {
                @Override
                public boolean onReachWmlPullRefreshDistance() {
                    // Sends at most one pullIntercept event per drag, and only in intercept mode;
                    // returning false leaves the layout's own handling in place.
                    if (!isEventSentOncePull && wmlPullRefreshDistance > 0) {
                        isEventSentOncePull = true;
                        ArrayMap<String, Object> performMap = new ArrayMap<>();
                        performMap.put("type", "pullIntercept");
                        performMap.put("data", "");
                        performMap.put("origin", mPageId);
                        performMap.put("target", mPageId);
                        Map<String, Object> map = new ArrayMap<>();
                        map.put("action", "EVENT");
                        map.put("result", performMap);
                        BridgeManager.getInstance().receiveMessage(mAppInstance.getInstanceId(), mPageId, map);
                    }
                    return false;
                }

                @Override
                public void onMotionEventUp() {
                    isEventSentOncePull = false;
                }

                @Override
                public void onRefresh() {
                    Log.d(TAG, "onRefresh() called");
                    // The refresh event uses the same bridge message shape as pullIntercept, with
                    // this page as both origin and target.
                    ArrayMap<String, Object> performMap = new ArrayMap<>();
                    performMap.put("type", "pullDownRefresh");
                    performMap.put("data", "");
                    performMap.put("origin", mPageId);
                    performMap.put("target", mPageId);
                    Map<String, Object> map = new ArrayMap<>();
                    map.put("action", "EVENT");
                    map.put("result", performMap);
                    BridgeManager.getInstance().receiveMessage(mAppInstance.getInstanceId(), mPageId, map);
                }
            });
            // The outer layout stacks the page background image under the refresh layout, which in
            // turn holds mRootView.
            layout = new FrameLayout(getContext());
            layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            pageBgImageView = new ImageView(getContext());
            pageBgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            pageBgImageView.setVisibility(View.GONE);
            layout.addView(pageBgImageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layout.addView(wmlSwipeRefreshLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // The window's backgroundImageColor takes priority, and backgroundColor is used only
            // when it is empty.
            if (mPageModel != null && mPageModel.getWindow() != null) {
                String backgroundImageUrl = mPageModel.getWindow().backgroundImageUrl;
                String backgroundImageColor = mPageModel.getWindow().backgroundImageColor;
                setContentViewBg(backgroundImageUrl, TextUtils.isEmpty(backgroundImageColor) ? mPageModel.getWindow().backgroundColor : backgroundImageColor, mPageModel.getWindow().backgroundImageResize);
            } else if (getParentFragment() instanceof WMLTabFragment) {
                String backgroundImageUrl = ((WMLTabFragment) getParentFragment()).getTabPageModel().window.backgroundImageUrl;
                String backgroundImageColor = ((WMLTabFragment) getParentFragment()).getTabPageModel().window.backgroundImageColor;
                setContentViewBg(backgroundImageUrl, TextUtils.isEmpty(backgroundImageColor) ? ((WMLTabFragment) getParentFragment()).getTabPageModel().window.backgroundColor : backgroundImageColor, ((WMLTabFragment) getParentFragment()).getTabPageModel().window.backgroundImageResize);
            }
        }
        return layout;
    }

    /**
     * Passes touch events to the analyzer when one exists.
     */
    public void receiveTouchEvent(MotionEvent ev) {
    	if(mAnalyzerDelegate != null){
    		mAnalyzerDelegate.onReceiveTouchEvent(ev);
    	}
    }

    private void showErrorView(String errCode, String errorMsg) {
        IWMLAppLoadService.ErrorInfo errorInfo = new IWMLAppLoadService.ErrorInfo();
        errorInfo.errorTitle = getResources().getString(WMLResources.string.wml_default_error_title);
        errorInfo.subTitle = "一定是哪里出了问题，再试试";
        errorInfo.errCode = errCode;
        errorInfo.errorMsg = errorMsg;
        // mContext is cast to the container context type that the error service expects.
        mErrorService.onPageLoadError(mRootView, (com.taobao.windmill.bundle.container.context.IWMLContext) mContext, mPageModel, errorInfo);
    }

    private void showUCCoreErrorView(String errorTitle, String errorSubTitle, String errorMsg, String errCode) {
        IWMLAppLoadService.ErrorInfo errorInfo = new IWMLAppLoadService.ErrorInfo();
        errorInfo.errorTitle = errorTitle;
        errorInfo.subTitle = errorSubTitle;
        errorInfo.errCode = errCode;
        errorInfo.errorMsg = errorMsg;
        mErrorService.onPageLoadError(mRootView, (com.taobao.windmill.bundle.container.context.IWMLContext) mContext, mPageModel, errorInfo);
    }

    private void monitorPerformance() {
        // For the first page it commits the launch monitor, otherwise the page monitor. It then
        // builds a combined log when the timing logger has splits, and sets monitorCommitted even
        // when it has none.
        if(!monitorCommitted && mTimingLogger != null) {
            if(mPageModel.isFirstPage) {
                //App 启动性能 Log
                ContainerUtils.LaunchMonitor.commitLaunchMonitor(getWMContainerContext(), mTimingLogger, getMonitorExtra());
            }else{
                //  页面性能 Log
                ContainerUtils.LaunchMonitor.commitPageMonitor(getWMContainerContext(), mTimingLogger, getMonitorExtra());
            }
            if(mTimingLogger.getLogList() != null){
                JSONObject dimensionValues = new JSONObject();
                JSONObject measureValues = new JSONObject();

                if(mTimingLogger.getProperties() != null ){
                    // Merge order matters: logger properties first, then monitor-extra dimensions
                    // that overwrite them, then the process and phone-class fields.
                    dimensionValues.putAll(mTimingLogger.getProperties());
                }
                MonitorExtra extra = getMonitorExtra();
                if(extra != null && !extra.dimensionValues.isEmpty()){
                    dimensionValues.putAll(extra.dimensionValues);
                }

                dimensionValues.put("InSubProcess", String.valueOf(WMLMultiProcessUtils.isInSubProcess()));
                dimensionValues.put("PhoneClass", WMLMultiProcessUtils.getPhoneClass());

                // Each timing split becomes a measure named after it, launchTotal adds the
                // logger's total time, and extra measures are merged last so they win on matching
                // keys.
                for(Pair<String, Long> pair: mTimingLogger.getLogList()){
                    measureValues.put(pair.first, pair.second);
                }
                measureValues.put("launchTotal", mTimingLogger.getTotalTime());

                if(extra != null && !extra.measureValues.isEmpty()){
                    measureValues.putAll(extra.measureValues);
                }
                // appType is read from the merged dimensions and may be null when no source set
                // it.
                String appType = dimensionValues.getString("appType");
                JSONObject logValues = new JSONObject();
                logValues.put("appType", appType);
                logValues.put("dimension", dimensionValues);
                logValues.put("measure", measureValues);
                logValues.put("pageName", mPageModel.getPageName());

                AnalyzerLogSender.d(getContextId(),"update", "PERFORMANCE", LogStatus.NORMAL, logValues);
                // The same JSON is also sent to the analyzer when it asks for analysis.
                if(mAnalyzerDelegate != null && mAnalyzerDelegate.needAnalyzer()){
                    String trackLog = logValues.toJSONString();
                    mAnalyzerDelegate.onReceiveWindmillPerformanceLog(trackLog);
                }

            }
            monitorCommitted = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(mAnalyzerDelegate != null){
            mAnalyzerDelegate.onStart();
        }
        // Page show is raised only when this fragment and its parent are visible and a runtime
        // exists, so hidden tab pages stay hidden.
        if (isVisibleWithParent() && mAppInstance != null) {
            mAppInstance.getAppLifecycleProxy().onPageShow(mPageId, mPageModel.toJsonObj());
        }
        //数据预取：snipcode开头的url返回dataPrefetchKey
        WMLPrefetch.getInstance().setExternalUrlImpl(new WMLPrefetch.IExternalUrlObtain() {
            @Override
            public String getExternalUrl(String url) {
                // Only URLs with the fixed prefix map to the prefetch key, which may be null if
                // drawView never set it; every other URL maps to null.
                return (url != null && url.startsWith("snipcode.example")) ? dataPrefetchKey : null;
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mAnalyzerDelegate != null){
            mAnalyzerDelegate.onStop();
        }
        if (isVisibleWithParent() && mAppInstance != null) {
            mAppInstance.getAppLifecycleProxy().onPageHide(mPageId, mPageModel.toJsonObj());
        }
        //取消数据预取
        WMLPrefetch.getInstance().setExternalUrlImpl(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAppInstance != null) {
            // The page is still marked active on pause when not hidden, so pausing alone does not
            // deactivate it.
            mAppInstance.setPageActive(mPageId, !isHidden());
        }
        if(mAnalyzerDelegate != null){
			mAnalyzerDelegate.onPause();
			// The tracker data is read only when an analyzer exists, and empty data is not
			// forwarded.
			String trackLog = mPerfLog.getTrackerData();
            if(!TextUtils.isEmpty(trackLog)){
                DebugLog.d(TAG, trackLog);
                
                mAnalyzerDelegate.onReceiveWindmillPerformanceLog(trackLog);
            }
		}
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAppInstance != null) {
            mAppInstance.setPageActive(mPageId, !isHidden());
        }
        if (isVisibleWithParent()) {
            ContainerUtils.onFragmentVisible(this, mContext);
            ContainerUtils.updatePageProperties(getActivity(), mContext, url, isHomePage);
        }
        // A push URL stored as an intent extra is moved into the intent's data and then blanked,
        // so it applies once per delivery.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            String pushUrl = intent.getStringExtra("_wml_push_url");
            if (!TextUtils.isEmpty(pushUrl)) {
                intent.setData(Uri.parse(pushUrl));
                intent.putExtra("_wml_push_url", "");
            }
        }
        if(mAnalyzerDelegate != null){
            mAnalyzerDelegate.onResume();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden-state changes before the page model is set are ignored.
        if (mPageModel == null) {
            return;
        }
        if (mAppInstance != null) {
            mAppInstance.setPageActive(mPageId, !hidden);
            if (hidden) {
                mAppInstance.getAppLifecycleProxy().onPageHide(mPageId, mPageModel.toJsonObj());
            } else {
                mAppInstance.getAppLifecycleProxy().onPageShow(mPageId, mPageModel.toJsonObj());
            }
        }
        if (!hidden) {
            if (isVisibleWithParent()) {
                ContainerUtils.onFragmentVisible(this, mContext);
                ContainerUtils.updatePageProperties(getActivity(), mContext, url, isHomePage);
            }
        } else {
            // Hiding the page commits the performance report, which then stays committed for the
            // rest of this fragment's life.
            monitorPerformance();
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Performance is committed before the page is unloaded and closed, while the timing logger
        // and page model are still in place.
        monitorPerformance();
        if (mAppInstance != null) {
            mAppInstance.getAppLifecycleProxy().onPageUnload(mPageId, mPageModel.toJsonObj());
            mAppInstance.closePage(mPageId);

        }
        
        if(mAnalyzerDelegate != null){
         	mAnalyzerDelegate.onDestroy();
       }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results go to the content only when it is the web view, for example when it
        // opened a picker.
        if (originContentView != null && originContentView instanceof WVUCWebView) {
            ((WVUCWebView) originContentView).onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void removeSelf(View contentView) {
        //移除自己
        if (contentView != null && contentView.getParent() != null && contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
    }

    @Override
    public INavBarBridge getNavBar() {
        return null;
    }

    /**
     * Moves the content and refresh header by string mode: top and intercept move relative to the
     * refresh layout, bottom pushes the content down by its own height, current only sets
     * prevent-default, and any other value is read as an integer target top. It does nothing
     * without the refresh layout.
     */
    @Override
    public void setContentViewTop(String top, String animated) {
        if (wmlSwipeRefreshLayout != null) {
            if (TextUtils.equals("top", top)) {
                int topDistance = mRootView.getTop() - wmlSwipeRefreshLayout.getTop();
                setContentViewTopWithDistance(animated, topDistance);
            } else if (TextUtils.equals("bottom", top)) {
                // bottom moves down by the root's height; when animated, each frame applies only
                // the change since the last frame, so the root and header end exactly one height
                // lower.
                int distance = mRootView.getBottom() - mRootView.getTop();
                if (!TextUtils.isEmpty(animated) && Boolean.parseBoolean(animated)) {
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(0, distance);
                    valueAnimator.setDuration(500);
                    valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        int lastOffset = 0;

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int offset = (int) animation.getAnimatedValue();
                            try {
                                wmlSwipeRefreshLayout.getRefresHeader().offsetTopAndBottom(offset - lastOffset);
                                wmlSwipeRefreshLayout.setCurrentTargetOffsetTop(wmlSwipeRefreshLayout.getRefresHeader().getTop());
                            } catch (Exception e) {
                                Log.e(TAG, "onAnimationUpdate: ", e);
                            }
                            mRootView.offsetTopAndBottom(offset - lastOffset);
                            lastOffset = offset;
                        }
                    });
                    valueAnimator.start();
                } else {
                    try {
                        wmlSwipeRefreshLayout.getRefresHeader().offsetTopAndBottom(distance);
                        wmlSwipeRefreshLayout.setCurrentTargetOffsetTop(wmlSwipeRefreshLayout.getRefresHeader().getTop());
                    } catch (Exception e) {
                        Log.e(TAG, "onAnimationUpdate: ", e);
                    }
                    mRootView.offsetTopAndBottom(distance);
                }
            } else if (TextUtils.equals("intercept", top)) {
                // intercept scales the configured distance by display density. For example,
                // density 3 and distance 40 subtract 120 px from the current gap before moving.
                int topDistance = (int) (mRootView.getTop() - wmlSwipeRefreshLayout.getTop() - mDensity * wmlPullRefreshDistance);
                setContentViewTopWithDistance(animated, topDistance);
            } else if (TextUtils.equals("current", top)) {
                wmlSwipeRefreshLayout.setPreventDefault(true);
            } else {
                try {
                    // A numeric mode is a target top in pixels. With a current gap of 200 and a
                    // target of 50, the content moves up by 150. A non-number is logged and
                    // ignored.
                    int topdistance = Integer.parseInt(top);
                    int totalTop = mRootView.getTop() - wmlSwipeRefreshLayout.getTop();
                    setContentViewTopWithDistance(animated, totalTop - topdistance);
                } catch (Exception e) {
                    Log.e(TAG, "setContentViewTop: ", e);
                }
            }
        }
    }

    /**
     * Moves the root and header up by topDistance (down when it is negative). When animated, the
     * 500 ms animator goes from 0 to topDistance and each frame applies the negated change since
     * the last frame. For example, 0, 40, 100, 120 gives moves of -40, -60 and -20. Header
     * failures are logged while the root still moves.
     */
    private void setContentViewTopWithDistance(String animated, int topDistance) {
        if (!TextUtils.isEmpty(animated) && Boolean.parseBoolean(animated)) {
            //动画
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, topDistance);
            valueAnimator.setDuration(500);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                int lastOffset = 0;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int offset = (int) animation.getAnimatedValue();
                    mRootView.offsetTopAndBottom(-(offset - lastOffset));
                    try {
                        wmlSwipeRefreshLayout.getRefresHeader().offsetTopAndBottom(-(offset - lastOffset));
                        wmlSwipeRefreshLayout.setCurrentTargetOffsetTop(wmlSwipeRefreshLayout.getRefresHeader().getTop());
                    } catch (Exception e) {
                        Log.e(TAG, "onAnimationUpdate: ", e);
                    }
                    lastOffset = offset;
                }
            });
            valueAnimator.start();
        } else {
            try {
                wmlSwipeRefreshLayout.getRefresHeader().offsetTopAndBottom(-topDistance);
                wmlSwipeRefreshLayout.setCurrentTargetOffsetTop(wmlSwipeRefreshLayout.getRefresHeader().getTop());
            } catch (Exception e) {
                Log.e(TAG, "onAnimationUpdate: ", e);
            }
            mRootView.offsetTopAndBottom(-topDistance);
        }
    }

    @Override
    public void setContentViewBg(String backgroundUrl, String backgroundColor, String backgroundResize) {
        // Both content views are cleared to transparent so the background set below shows through.
        if (originContentView != null) {
            originContentView.setBackgroundColor(Color.TRANSPARENT);
        }
        if (mContentView != null) {
            mContentView.setBackgroundColor(Color.TRANSPARENT);
        }
        setRootViewBg(backgroundUrl, backgroundResize, backgroundColor);
    }

    public void setRootViewBg(String backgroundUrl, String backgroundResize, String backgroundColor) {
        if (pageBgImageView != null) {
            // With neither URL nor color, the background is cleared and hidden, which also stops
            // dispatchRenderSuccess from clearing the content background.
            if (TextUtils.isEmpty(backgroundUrl) && TextUtils.isEmpty(backgroundColor)) {
                pageBgImageView.setBackgroundColor(Color.TRANSPARENT);
                if (Build.VERSION.SDK_INT >= 16)
                    pageBgImageView.setBackground(null);
                pageBgImageView.setVisibility(View.GONE);
            } else {
                pageBgImageView.setVisibility(View.VISIBLE);

                IWMLImageService imageService = BundleServiceLocator.getInstance().getService(IWMLImageService.class);
                if (!TextUtils.isEmpty(backgroundUrl) && imageService != null) {
                    imageService.setImageUrl(pageBgImageView, backgroundUrl, null);
                }
                // Only cover, contain and stretch change the scale type; any other value keeps the
                // current one, which starts as FIT_XY.
                if (TextUtils.equals(backgroundResize, "cover")) {
                    pageBgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else if (TextUtils.equals(backgroundResize, "contain")) {
                    pageBgImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                } else if (TextUtils.equals(backgroundResize, "stretch")) {
                    pageBgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                // Color.parseColor throws on strings it cannot read, so a bad color is logged and
                // leaves the previous background color.
                if (!TextUtils.isEmpty(backgroundColor)) {
                    try {
                        pageBgImageView.setBackgroundColor(Color.parseColor(backgroundColor));
                    } catch (Exception e) {
                        Log.e(TAG, "setRootViewBg: ", e);
                    }
                }
            }
        }
    }


    @Override
    public void enableContentPullDown(boolean enable) {
        // Any running refresh is stopped before pulling is toggled. The enablePullRefresh field is
        // not changed, so start and stop still follow the window config.
        if (wmlSwipeRefreshLayout != null) {
            wmlSwipeRefreshLayout.setRefreshing(false);
            wmlSwipeRefreshLayout.enablePullRefresh(enable);
            if (WMLServiceManager.getService(IWMLPullRefreshService.class) != null) {
                int headHeight = WMLServiceManager.getService(IWMLPullRefreshService.class).getRefreshViewHeight();
                if (headHeight > 0) {
                    wmlSwipeRefreshLayout.setHeaderViewHeight(headHeight);
                }
            }
        }
    }

    @Override
    public boolean stopPullDownRefresh() {

        // Returns false without acting unless pull refresh was enabled by the page config.
        if (wmlSwipeRefreshLayout != null && enablePullRefresh) {
            wmlSwipeRefreshLayout.setRefreshing(false);

            return true;
        }
        return false;
    }

    @Override
    public boolean startPullDownRefresh() {
        if (wmlSwipeRefreshLayout != null && enablePullRefresh) {
            // The true flags are passed through to the layout, so starting a refresh also runs the
            // layout's notify path.
            wmlSwipeRefreshLayout.setRefreshingWithNotify(true, true);
            return true;
        }
        return false;
    }

    @Override
    public boolean setBackgroundTextStyle(String style) {
        // Returns false unless a refresh header exists and pull refresh is enabled. light maps to
        // NORMAL and dark to DARK; any other non-null style returns true without changing
        // anything.
        if (wmlSwipeRefreshLayout != null && wmlSwipeRefreshLayout.getRefresHeader() != null && enablePullRefresh && style != null) {
            if (TextUtils.equals(style, "light")) {
                wmlSwipeRefreshLayout.getRefresHeader().switchStyle(RefreshHeader.RefreshHeaderStyle.NORMAL);
            } else if (TextUtils.equals(style, "dark")) {
                wmlSwipeRefreshLayout.getRefresHeader().switchStyle(RefreshHeader.RefreshHeaderStyle.DARK);
            }
            return true;
        }
        return false;
    }

    /**
     * Null until drawView has picked or created a renderer.
     */
    public AppRenderer getRender() {
        return renderer;
    }
}
