/*
 * Shows one mini-app page as web content inside a fragment, on a lazily created WVUCWebView placed
 * under a thin progress bar. onCreateView builds the layout, starts the performance log and loads
 * the page's entry URL. The clients installed in onViewCreated drive the progress bar, send links
 * to other URLs through the container router, and log load, SSL and console errors. The first page
 * shares the activity's TimingLogger, while later pages get their own copy, and monitorPerformance
 * submits that timing data at most once, on hide or on destroy. In Ali apps on a non-system core,
 * network requests pass through an adapter that wraps each event handler to log ajax success and
 * failure.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.taobao.windvane.extra.uc.AliNetworkAdapter;
import android.taobao.windvane.extra.uc.AliNetworkDecider;
import android.taobao.windvane.extra.uc.AliRequestAdapter;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.util.TaoLog;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.WMLMultiProcessUtils;
import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.analyzer.LogTracker;
import com.taobao.windmill.monitor.TimingLogger;
import com.taobao.windmill.bridge.JsPerformanceLogger;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.bundle.container.launcher.MonitorExtra;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.utils.AnalyzerDelegate;
import com.taobao.windmill.bundle.container.utils.AppNameUtils;
import com.taobao.windmill.bundle.container.utils.ContainerUtils;
import com.taobao.windmill.bundle.container.utils.DebugLog;
import com.taobao.windmill.bundle.container.utils.WMLLogUtils;
import com.taobao.windmill.rt.runtime.WMLAppType;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.rt.web.module.compat.WMLUCClient;
import com.taobao.windmill.rt.web.render.WMLWebView;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCCore;
import com.uc.webview.export.extension.UCExtension;
import com.uc.webview.export.internal.interfaces.EventHandler;
import com.uc.webview.export.internal.interfaces.IRequest;

import java.util.List;
import java.util.Map;

public class WMH5Fragment extends WMLBaseFragment {

    private static final String TAG = "WMH5Fragment";
    /**
     * Created on first use by getWebView, and only once an activity is attached. It survives view
     * re-creation and is destroyed and cleared only in onDestroy.
     */
    private WVUCWebView mWebView = null;
    /**
     * Built once, together with the first web view. It reports empty-screen events as white-screen
     * launches and stores the UC T2 timing in the perf log.
     */
    private WMLUCClient mWMLUCClient = null;
    /**
     * Kept so that a client set before the web view exists can still be installed when getWebView
     * creates it.
     */
    private WVUCWebViewClient mWebClient = null;
    private WVUCWebChromeClient mChromeClient = null;
    /**
     * Entry page URL taken from the page model. It is loaded in onCreateView and reused as the
     * bundle URL when page performance is committed.
     */
    protected String url = null;
    private boolean isHome;
    /**
     * Screen width in pixels, onto which load progress from 0 to 100 is mapped to size the
     * progress bar.
     */
    private int mScreenWidth;
    private View mProgressLine;
    private AnalyzerDelegate mAnalyzerDelegate;
    private String mAppId;
    /**
     * Created by initPerLog only when both the URL and the web view exist, so it stays null when
     * nothing was loaded.
     */
    private JsPerformanceLogger mPerfLog;
    /**
     * Timing splits for this page. It is null when there is no page model or the activity is not
     * an IWMLContext, and monitorPerformance then does nothing.
     */
    private TimingLogger mTimingLogger;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScreenWidth = AppNameUtils.getScreenWidth(getContext());
        mAnalyzerDelegate = new AnalyzerDelegate(getContext());
        mAnalyzerDelegate.onCreate();
        if (mPageModel != null) {
            url = mPageModel.getEnterPageUrl();
            isHome = mPageModel.isHomePage;
        }
        // The first page reuses the activity's logger so that its splits continue the app launch
        // timeline. Any other page starts a fresh logger, seeded with the activity logger's
        // properties so both report the same dimensions.
        if (mPageModel != null && getActivity() instanceof IWMLContext) {
            TimingLogger timingLogger = ((IWMLContext) getActivity()).getTimingLogger();
            if (mPageModel.isFirstPage) {
                mTimingLogger = timingLogger;
            } else {
                mTimingLogger = new TimingLogger(3, "AppPage");
                mTimingLogger.addProperties(timingLogger.getProperties());
            }
        }
    }

    @Override
    public void onAttach(final Context context) {
        DebugLog.pe("WMH5Fragment onAttach  ");
        super.onAttach(context);
    }
    
    

    
    @Override
    public void onDestroy() {
        // Submitted before the web view is torn down. If it was already submitted when the
        // fragment was hidden, the monitorCommitted flag makes this call a no-op.
        monitorPerformance();
        if (mPerfLog != null) {
            mPerfLog.setPerfLog("pageClosed");
            try {
                // Interactable is the H5 page time minus the logger's second init time, for
                // example 1500 - 1200 = 300. Any error while reading these values is swallowed so
                // that destroy goes on.
                if (mWebView != null && mWebView.wvfspManager != null
                        && mWebView.wvfspManager.time_H5Pages > 0) {
                    Long interactable = mWebView.wvfspManager.time_H5Pages - mPerfLog.getInitTime2();
                    mPerfLog.getPerfLogMap().put("interactable", interactable);
                }
            } catch (Throwable e) {

            }
        }
        // A throwaway page object with an empty template, used only to carry the URL and perf log
        // into commitPagePerformance.
        WMLPageObject pageModel = new WMLPageObject() {
            @Override
            public String getTemplate() {
                return "";
            }
        };
        pageModel.bundleUrl = url;
        pageModel.mPerfLog = mPerfLog;

        ContainerUtils.LaunchMonitor.commitPagePerformance(getWMContainerContext(), pageModel, "SUCCESS", "", "", WMLAppType.WEEX.toString());

        // Teardown order: hide the view, drop its children, detach it from its parent, destroy it,
        // then clear the field so getWebView never returns a destroyed instance.
        if (null != mWebView) {
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
            if (null != mWebView.getParent()) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        if (mAnalyzerDelegate != null) {
            mAnalyzerDelegate.onDestroy();
        }
        // An exception thrown by the base class is logged rather than propagated, after all local
        // cleanup above has already run.
        try {
            super.onDestroy();
        } catch (Exception e) {
            TaoLog.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mAnalyzerDelegate != null) {
            mAnalyzerDelegate.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAnalyzerDelegate != null) {
            mAnalyzerDelegate.onStop();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        // The web view is paused before the base class pauses, and on resume it is resumed before
        // the base class.
        if (null != mWebView) {
            mWebView.onPause();
        }

        if (mAnalyzerDelegate != null) {
            mAnalyzerDelegate.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (null != mWebView) {
            mWebView.onResume();
        }
        if (mAnalyzerDelegate != null) {
            mAnalyzerDelegate.onResume();
        }
        super.onResume();
        // Visibility and page properties are reported only when both this fragment and its parent
        // are visible.
        if (isVisibleWithParent()) {
            ContainerUtils.onFragmentVisible(this, mContext);
            ContainerUtils.updatePageProperties(getActivity(), mContext, url, isHome);
        }
    }

    /**
     * A null argument is ignored and leaves the stored client unchanged. With no web view yet, the
     * client is only stored and getWebView installs it later.
     */
    private void setWebViewClient(WVUCWebViewClient webViewClient) {
        if (null != webViewClient) {
            mWebClient = webViewClient;
            if (null != mWebView) {
                mWebView.setWebViewClient(mWebClient);
            }
        }
    }

    private void setWebChromeClient(WVUCWebChromeClient WVUCWebChromeClient) {
        if (null != WVUCWebChromeClient) {
            mChromeClient = WVUCWebChromeClient;
            if (null != mWebView) {
                mWebView.setWebChromeClient(mChromeClient);
            }
        }
    }

    /**
     * Hands the URL to the container router and returns true only when a router exists. False
     * tells the caller nothing opened the page.
     */
    protected boolean onLoadUrl(WMLWebView view, String url) {
        boolean handled = false;
        if (getWMContainerContext() != null && getWMContainerContext().getRouter() != null) {
            getWMContainerContext().getRouter().openPage(url);
            handled = true;
        }
        return handled;
    }

    @Override
    public void reload() {
        super.reload();
        getWebView().reload();
    }

    /**
     * Returns the cached web view, or creates and configures one on first call. It returns null
     * while no activity is attached.
     */
    protected WVUCWebView getWebView() {
        if (null == mWebView) {
            FragmentActivity root = getActivity();
            if (null != root) {

                mWebView = new WVUCWebView(root);

                final String ua = mWebView.getSettings().getUserAgentString();

                // The Windmill token is appended to the default user agent, separated by a space.
                // A null default agent is left as null.
                final String uaWM = "Windmill/" + 8;


                String appendUa = ua != null ? ua + " " + uaWM : ua;

                mWebView.setUserAgentString(appendUa);

                // During onCreateView these fields are still null, so no client is set here. The
                // real clients arrive in onViewCreated.
                setWebViewClient(mWebClient);

                setWebChromeClient(mChromeClient);

                android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                mWebView.setLayoutParams(params);
                if (mWMLUCClient == null) {
                    mWMLUCClient = new WMLUCClient(mWebView);
                    mWMLUCClient.setEmptyScreenListener(new WMLUCClient.WMLUCClientEmptyScreenListener() {

                        @Override
                        public void onEmptyScreen(String type, Object extraData, String ext) {
                            ContainerUtils.LaunchReporter.commitWhiteScreen(getWMContainerContext(), "weexPageEmpty", null, mPageModel);
                        }
                    });


                    mWMLUCClient.setUCT2Listener(new WMLUCClient.WMLUCClientT2Listener() {

                        @Override
                        public void onT2Get(String url, String value) {
                            try {
                                if (null != mPerfLog) {
                                    // Long.valueOf throws on a non-numeric T2 value, and the catch
                                    // drops such values instead of failing the callback.
                                    mPerfLog.getPerfLogMap().put("uct2", Long.valueOf(value));
                                }
                            } catch (Exception e) {

                            }
                        }
                    });


                    UCExtension ucExtension = mWebView.getUCExtension();
                    if (null != ucExtension) {
                        ucExtension.setClient(mWMLUCClient);
                    }
                }
                // core type 2 is the system WebView; the third-party network is only set for the UC core
                if (AppNameUtils.isAliApp() && mWebView.getCurrentViewCoreType() != 2) {
                    // Called each time a web view is created under these conditions. The adapter
                    // is built on the application context so that it does not hold the activity.
                    UCCore.setThirdNetwork(new AjaxLoggingNetworkAdapter(getContext().getApplicationContext(), "windmill"), new AliNetworkDecider());

                }

            }
        }

        return mWebView;
    }

    /**
     * Steps back through web history when there is any and returns true. It returns false when
     * there is none, leaving the back press to the caller.
     */
    public boolean onBackPressed() {
        boolean webHandled = false;
        if (getWebView() != null && getWebView().canGoBack()) {
            getWebView().goBack();
            webHandled = true;
        }
        return webHandled;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are forwarded only to an existing web view. The base class is not
        // called.
        if (null != mWebView) {
            mWebView.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Runs after onCreateView has created the web view, so both setters install their clients on
     * it at once.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setWebChromeClient(new ProgressChromeClient());
        setWebViewClient(new PageWebViewClient(getContext()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout mainContent = new LinearLayout(getContext());
        mainContent.setOrientation(LinearLayout.VERTICAL);

        // A 1 dp tall bar above the web page, hidden until a page load starts.
        mProgressLine = new View(getContext());
        mProgressLine.setBackgroundColor(Color.parseColor("#FE5A00"));
        mProgressLine.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppNameUtils.dp2px(1)

        );
        mainContent.addView(mProgressLine, params);

        long start = System.currentTimeMillis();
        WVUCWebView webView = getWebView();
        long end = System.currentTimeMillis();

        DebugLog.pe("WMH5Fragment init webview cost =" + (end - start));
        // The page is loaded only when there is both a URL and a web view. Only then are the perf
        // log and its start markers created.
        if (null != url && null != mWebView) {
            initPerLog();
            if (mPerfLog != null) {
                mPerfLog.setPerfLog("pageFileLoaded");
                mPerfLog.setPerfLog("createPageStart");
                mPerfLog.setPerfLog("createViewStart");
                mPerfLog.setPerfLog("pageStart");
            }

            // A page that is not the first records an app launch time of 0. The first page records
            // the time since container init, for example 5200 - 5000 = 200 ms.
            if (mPageModel != null && !mPageModel.isFirstPage) {
                mPerfLog.getPerfLogMap().put("appLaunchTime", 0L);
                if (mTimingLogger != null) {
                    mTimingLogger.addSplit("pageFrameComplete");
                }
            } else if (getWMContainerContext() != null) {
                mPerfLog.getPerfLogMap().put("appLaunchTime", mPerfLog.getInitTime() - getWMContainerContext().getAppPerfInitTime());
                if (mTimingLogger != null) {
                    mTimingLogger.addSplit("firstPageFrameComplete");
                }
            }
            DebugLog.pe("WMH5Fragment loadUrl  ");
            long now = System.currentTimeMillis();
            DebugLog.logForTMQ("WML_FRAMEWORK_END", now);

            mWebView.loadUrl(url);
            // Render success is reported as soon as loading starts, not when the page finishes.
            if (getWMContainerContext() != null) {
                getWMContainerContext().onRenderSuccess();
            }
        } else {
            TaoLog.d(TAG, "image urls is null");

        }


        // The web view outlives the fragment's view, so on re-creation it may still sit in the old
        // layout. It must be detached before addView, which throws for a child that already has a
        // parent.
        if (null != webView && null != webView.getParent()) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        mainContent.addView(webView);
        if (mPerfLog != null) {
            mPerfLog.setPerfLog("createPageEnd");
            mPerfLog.setPerfLog("pageShown");
        }


        return mainContent;

    }

    /**
     * Copies app id, template id, version, status and original URL from the container into the
     * perf log. Each value whose source is missing is simply left unset.
     */
    private void initPerLog() {
        mPerfLog = new JsPerformanceLogger();
        if (getWMContainerContext() != null) {
            mAppId = getWMContainerContext().getAppId();
            mPerfLog.setWmlid(mAppId);
            if (null != getWMContainerContext().getAppInfo() && null != getWMContainerContext().getAppInfo().appInfo) {
                mPerfLog.setWmlTemplateId(getWMContainerContext().getAppInfo().appInfo.templateAppId);
                mPerfLog.setWmlVersion(getWMContainerContext().getAppInfo().appInfo.version);
            }
            if (getWMContainerContext().getAppCode() != null) {
                if (getWMContainerContext().getAppCode().getStatus() != null) {
                    mPerfLog.setWmlStatus(getWMContainerContext().getAppCode().getStatus().toString());
                }
                mPerfLog.setWmlUrl(getWMContainerContext().getAppCode().orgUrl);
            }
        }
    }

    /**
     * Left empty, so nothing is saved into the state bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible reports the page as shown again. Being hidden submits performance data,
        // once per fragment.
        if (!hidden) {
            if (isVisibleWithParent()) {
                ContainerUtils.onFragmentVisible(this, mContext);
                ContainerUtils.updatePageProperties(getActivity(), mContext, url, isHome);
            }
        } else {
            monitorPerformance();
        }
    }

    @Override
    public INavBarBridge getNavBar() {
        // This page provides no navigation bar bridge.
        return null;
    }

    /**
     * Visibility is changed only when it differs from the requested state, which avoids redundant
     * updates.
     */
    private void showProgressLine(boolean show) {
        if (show) {
            if (mProgressLine.getVisibility() == View.GONE) {
                mProgressLine.setVisibility(View.VISIBLE);
            }
        } else {
            if (mProgressLine.getVisibility() == View.VISIBLE) {
                mProgressLine.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onBack() {
        // Returns false, so this fragment never consumes the container's back event here.
        return false;
    }

    private class PageWebViewClient extends WVUCWebViewClient {

        public PageWebViewClient(Context context) {
            super(context);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean handled = false;
            // A load of the URL already shown is left to the base client. Any other URL is opened
            // as a new page through the router and returns true. For example, going from a/index
            // to a/detail opens a new page. Without a router, the base client decides.
            if (!TextUtils.isEmpty(view.getUrl()) && view.getUrl().equals(url)) {
                handled = super.shouldOverrideUrlLoading(view, url);
            } else if (getWMContainerContext() != null && getWMContainerContext().getRouter() != null) {
                getWMContainerContext().getRouter().openPage(url);
                handled = true;
            } else {
                handled = super.shouldOverrideUrlLoading(view, url);
            }
            return handled;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The bar starts at 1% of the screen width, for example 10 px on a 1080 px screen. The
            // width goes straight into the existing layout params and takes effect on the next
            // layout pass.
            if (mProgressLine != null) {
                WMH5Fragment.this.showProgressLine(true);
                mProgressLine.getLayoutParams().width = (int) (0.01 * mScreenWidth);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            DebugLog.pe("WMH5Fragment loadUrl onPageFinished " + url);
            // Hides the bar, marks the loaded and finished perf points, then tags the timing log
            // with the page name, adds the render split and dumps it.
            super.onPageFinished(view, url);
            if (mProgressLine != null) {
                WMH5Fragment.this.showProgressLine(false);
            }
            WMH5Fragment.this.mPerfLog.setPerfLog("pageLoaded");
            WMH5Fragment.this.mPerfLog.setPerfLog("allFinished");
            if (mTimingLogger != null && mPageModel != null) {
                mTimingLogger.addProperties("pageName", mPageModel.getPageName());
                mTimingLogger.addSplit("renderComplete");
                mTimingLogger.dumpLog();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Loading errors hide the container's progress indicator and log a warning whose tag
            // carries the error code.
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (getWMContainerContext() != null) {
                getWMContainerContext().hideProgress();
            }
            if (null != mContext)
                WMLLogUtils.H5Log.log(Log.WARN, WMH5Fragment.this.mContext.getAppId(), "FAIL_" + errorCode, description, "url", failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The base client decides how the SSL error is handled. This override only hides the
            // progress indicator and logs the primary error code and URL.
            super.onReceivedSslError(view, handler, error);
            if (getWMContainerContext() != null) {
                getWMContainerContext().hideProgress();
            }

            if (null != mContext)
                WMLLogUtils.H5Log.log(Log.WARN, WMH5Fragment.this.mContext.getAppId(), "FAIL_SSL_" + error.getPrimaryError(), "", "url", error.getUrl());
        }
    }

    private class ProgressChromeClient extends WVUCWebChromeClient {

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            super.onProgressChanged(webView, progress);

            if (mProgressLine != null) {
                ViewGroup.LayoutParams layoutParams = mProgressLine.getLayoutParams();
                // Progress maps linearly onto screen width, for example 1080 * 45 / 100f gives 486
                // px. The bar hides at 100 and shows again at 0, when a new load restarts it.
                layoutParams.width = (int) (mScreenWidth * progress / 100f);
                mProgressLine.setLayoutParams(layoutParams);
                if (progress == 100) {
                    WMH5Fragment.this.showProgressLine(false);
                } else if (progress == 0) {
                    WMH5Fragment.this.showProgressLine(true);
                }
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Only ERROR-level console messages are logged, with the line number prepended
            // directly to the message. Every message still goes to the base client.
            if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR){
                if (mWebView != null && null != WMH5Fragment.this.mContext)
                WMLLogUtils.H5Log.log(Log.WARN, WMH5Fragment.this.mContext.getAppId(), "FAIL_CONSOLE", String.valueOf(consoleMessage.lineNumber()) + consoleMessage.message(), "url", mWebView.getUrl());
            }

            return super.onConsoleMessage(consoleMessage);
        }
    }

    /**
     * Set after the first submission so that later hide or destroy calls do not send the same
     * timing twice.
     */
    private boolean monitorCommitted;

    private void monitorPerformance() {
        if (!monitorCommitted && mTimingLogger != null) {
            // The first page is submitted as an app launch and any other page as a page open, both
            // using the same timing logger and monitor extras.
            if (mPageModel != null && mPageModel.isFirstPage) {
                ContainerUtils.LaunchMonitor.commitLaunchMonitor(getWMContainerContext(), mTimingLogger, getMonitorExtra());
            } else {
                ContainerUtils.LaunchMonitor.commitPageMonitor(getWMContainerContext(), mTimingLogger, getMonitorExtra());
            }

            // Dimensions start from the logger's properties, then extra dimensions are added and
            // overwrite equal keys. Measures are the split durations plus launchTotal, and extra
            // measures can overwrite them.
            if (mTimingLogger.getLogList() != null) {
                JSONObject dimension = new JSONObject();
                JSONObject measure = new JSONObject();
                if (mTimingLogger.getProperties() != null) {
                    dimension.putAll(mTimingLogger.getProperties());
                }
                MonitorExtra extra = getMonitorExtra();
                if (extra != null && !extra.dimensionValues.isEmpty()) {
                    dimension.putAll(extra.dimensionValues);
                }
                dimension.put("InSubProcess", String.valueOf(WMLMultiProcessUtils.isInSubProcess()));
                dimension.put("PhoneClass", WMLMultiProcessUtils.getPhoneClass());
                for (Pair<String, Long> pair : mTimingLogger.getLogList()) {
                    measure.put(pair.first, pair.second);

                }

                measure.put("launchTotal", mTimingLogger.getTotalTime());
                if (extra != null && !extra.measureValues.isEmpty()) {
                    measure.putAll(extra.measureValues);
                }
                String appType = dimension.getString("appType");


                JSONObject object = new JSONObject();
                object.put("appType", appType);
                object.put("dimension", dimension);
                object.put("measure", measure);
                object.put("pageName", mPageModel.getPageName());
                // Sent to the analyzer log as a PERFORMANCE update. The same JSON is passed to the
                // analyzer delegate only when that delegate asks for analysis.
                LogTracker.AnalyzerLogSender.d(getContextId(), "update", "PERFORMANCE", LogStatus.NORMAL, object);
                if (mAnalyzerDelegate != null && mAnalyzerDelegate.needAnalyzer()) {
                    String data = object.toJSONString();
                    mAnalyzerDelegate.onReceiveWindmillPerformanceLog(data);
                }

            }
            // Set even when the logger has no split list, so the launch or page monitor commit
            // above still happens only once.
            monitorCommitted = true;
        }
    }

    /**
     * Network adapter whose three request entry points wrap the caller's event handler in a
     * LoggingEventHandler. A handler that is already wrapped is reused, so one request is never
     * logged twice.
     */
    private class AjaxLoggingNetworkAdapter extends AliNetworkAdapter {


        public AjaxLoggingNetworkAdapter(Context cx) {
            super(cx);
        }


        public AjaxLoggingNetworkAdapter(Context cx, String ua) {
            super(cx, ua);
        }


        @Override
        public boolean requestURL(EventHandler eventHandler, String url, String method, boolean synchronous, Map<String, String> headers, Map<String, String> params, Map<String, String> expand, Map<String, byte[]> postBody, long postLen, int callbackId, int callerPriority) {
            LoggingEventHandler request = eventHandler instanceof LoggingEventHandler ? (LoggingEventHandler) eventHandler : new LoggingEventHandler(eventHandler, url);
            return super.requestURL(request, url, method, synchronous, headers, params, expand, postBody, postLen, callbackId, callerPriority);
        }

        @Override
        public boolean sendRequest(IRequest request) {
            // The request must be an AliRequestAdapter. Any other type throws ClassCastException
            // here.
            AliRequestAdapter adapter = (AliRequestAdapter) request;
            LoggingEventHandler eventHandler = adapter.getEventHandler() instanceof LoggingEventHandler ? (LoggingEventHandler) adapter.getEventHandler() : new LoggingEventHandler(adapter.getEventHandler(), request.getUrl());
            adapter.setEventHandler(eventHandler);

            return super.sendRequest(request);
        }

        @Override
        public IRequest formatRequest(EventHandler eventHandler, String url, String method, boolean synchronous, Map<String, String> headers, Map<String, String> params, Map<String, String> expand, Map<String, byte[]> postBody, long postLen, int callbackId, int callerPriority) {
            LoggingEventHandler request = eventHandler instanceof LoggingEventHandler ? (LoggingEventHandler) eventHandler : new LoggingEventHandler(eventHandler, url);
            return super.formatRequest(request, url, method, synchronous, headers, params, expand, postBody, postLen, callbackId, callerPriority);
        }

        /**
         * Passes every callback unchanged to the wrapped handler. Only endData and error add a log
         * line, written after delegating and keyed by the URL captured at wrap time.
         */
        private class LoggingEventHandler implements EventHandler {

            private EventHandler delegate;
            private String requestUrl;

            LoggingEventHandler(EventHandler delegate, String requestUrl) {
                this.delegate = delegate;
                this.requestUrl = requestUrl;
            }

            @Override
            public void status(int status, int code, int unknown, String message) {
                delegate.status(status, code, unknown, message);
            }

            @Override
            public void headers(Object headers) {
                delegate.headers(headers);

            }

            @Override
            public void headers(Map<String, List<String>> headers) {
                delegate.headers(headers);
            }

            @Override
            public void data(byte[] bytes, int i) {
                delegate.data(bytes, i);
            }

            @Override
            public void endData() {
                // A finished response is logged as SUCCESS_AJAX at debug level, but only while the
                // fragment's context is set.
                delegate.endData();
                if (null != mContext)

                    WMLLogUtils.H5Log
                        .log(Log.DEBUG, WMH5Fragment.this
                                    .mContext.getAppId(),
                                "SUCCESS_AJAX", "", "url", requestUrl);
            }

            @Override
            public void certificate(SslCertificate sslCertificate) {
                delegate.certificate(sslCertificate);
            }

            @Override
            public void error(int error, String message) {
                // The failure tag joins FAIL_AJAX and the numeric error code, and the library's
                // message is logged as the detail.
                delegate.error(error, message);
                if (null != mContext)
                WMLLogUtils.H5Log
                        .log(Log.WARN, WMH5Fragment.this
                                .mContext.getAppId(), "FAIL_AJAX" + error, message, "url", requestUrl);
            }

            @Override
            public boolean handleSslErrorRequest(SslError sslError) {
                return delegate.handleSslErrorRequest(sslError);
            }

            @Override
            public void setRequest(IRequest iRequest) {
                delegate.setRequest(iRequest);
            }

            @Override
            public boolean isSynchronous() {
                return delegate.isSynchronous();
            }

            @Override
            public int getNetworkEngin() {
                return delegate.getNetworkEngin();
            }

            @Override
            public void setNetworkEngin(int engin) {
                delegate.setNetworkEngin(engin);
            }

            @Override
            public int getResourceType() {
                return delegate.getResourceType();
            }

            @Override
            public void setResourceType(int resourceType) {
                delegate.setResourceType(resourceType);
            }
        }
    }

}
