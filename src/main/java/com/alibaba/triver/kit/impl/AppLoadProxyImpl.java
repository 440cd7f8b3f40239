/*
 * Manages the app-level loading and error overlays inside a container view, finding them again by
 * the ids app_loading_view and app_error_view rather than keeping references. showAppLoading adds
 * or reuses the loading title view and drops any error container. onRenderSuccess schedules a hide
 * three seconds later, which hideAppLoading cancels if it runs first. onAppLoadError swaps the
 * loading view for an error page. All state lives in the container's child tree and view tags, so
 * most methods cast the passed view to ViewGroup.
 */
package com.alibaba.triver.kit.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.model.AppInfo2;
import com.alibaba.triver.kit.api.model.ErrorInfo;
import com.alibaba.triver.kit.api.model.FrameType;
import com.alibaba.triver.kit.api.model.WindowInfo;
import com.alibaba.triver.kit.api.proxy.IAppLoadProxy;
import com.alibaba.triver.kit.api.proxy.IPageLoadProxy;
import com.alibaba.triver.kit.api.widget.ITitleBar;
import com.alibaba.triver.kit.api.widget.ITitleView;
import com.alibaba.triver.kit.widget.LoadingTitleBar;
import com.alibaba.triver.kit.widget.PubLoadingTitleBar;
import com.alibaba.triver.kit.widget.action.ErrorPageView;

public class AppLoadProxyImpl implements IAppLoadProxy {

    private static final String LOG_TAG = "AppLoadProxyImpl";

    @Override
    public void showAppLoading(final View view, AppInfo2 appInfo) {

        // An error container left from an earlier failure is removed first, so the new loading
        // view is not covered by it.
        View errorView = ((ViewGroup) view).findViewById(R.id.app_error_view);
        if (errorView != null) {
            ((ViewGroup) view).removeView(errorView);
        }

        final ITitleView loadingTitleView = getLoadingTitleView(view);

        // Reuse path: a loading view from a previous call is shown again and refreshed with the
        // new name and logo, instead of stacking a second overlay.
        if (loadingTitleView != null) {
            loadingTitleView.getContentView().setVisibility(View.VISIBLE);
            loadingTitleView.setTitle(appInfo.appName);
            loadingTitleView.setLogo(appInfo.appLogo);
            view.setVisibility(View.VISIBLE);
        } else {
            // First-call path: pub frames get PubLoadingTitleBar and every other frame type gets
            // LoadingTitleBar, both built on the Activity that getActivity resolves.
            ITitleBar loadingTitleBar;
            if (FrameType.isPub(appInfo.frameType)) {
                loadingTitleBar = new PubLoadingTitleBar(getActivity(view));
            } else {
                loadingTitleBar = new LoadingTitleBar(getActivity(view));
            }
            loadingTitleBar.getContentView().setBackgroundResource(android.R.color.white);
            loadingTitleBar.setTitle(appInfo.appName, null, "", null);
            loadingTitleBar.setLogo(appInfo.appLogo);

            // This id is how getLoadingTitleView, isShowLoading and hideAppLoading find the bar
            // later. They treat it as the loading view only if its content view implements
            // ITitleView.
            loadingTitleBar.getContentView().setId(R.id.app_loading_view);
            ((ViewGroup)view).addView(loadingTitleBar.getContentView(), new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAppLoadError(final View view, final TinyApp app, ErrorInfo errorInfo) {
        // This Page describes a bare home page for the error screen: no path, a fixed dark title
        // bar with light text, no back navigation, and reload and transparent-title requests
        // ignored. It feeds both the error view and the title bar.
        Page page = new Page() {
            @Override
            public TinyApp getApp() {
                return app;
            }

            @Override
            public String getPagePath() {
                return null;
            }

            @Override
            public WindowInfo getWindowInfo() {
                WindowInfo windowInfo = new WindowInfo();
                windowInfo.titleBarColor = "#666666";
                windowInfo.navigationBarTextStyle = "light";
                windowInfo.translucent = false;
                windowInfo.showNavigationBar = true;
                return windowInfo;
            }

            @Override
            public boolean isHomePage() {
                return true;
            }

            @Override
            public boolean isFirstTab() {
                return false;
            }

            @Override
            public boolean canGoback() {
                return false;
            }

            @Override
            public boolean isStartPage() {
                return false;
            }

            @Override
            public void reload() {

            }

            @Override
            public void applyTransparentTitle(boolean isTransparent) {

            }
        };

        // The loading overlay is detached rather than hidden, so isShowLoading reports false
        // afterwards.
        ITitleView loadingTitleView = getLoadingTitleView(view);
        if (loadingTitleView != null) {
            ((ViewGroup) view).removeView(loadingTitleView.getContentView());
        }

        // On a repeated error the existing container is reused. Its child at index 0, the previous
        // error page, is replaced, and a title bar added after it stays in place.
        ViewGroup errorParent = (ViewGroup) ((ViewGroup) view).findViewById(R.id.app_error_view);
        if (errorParent != null) {
            errorParent.removeViewAt(0);
            errorParent.addView(getErrorView(getActivity(view), page, errorInfo), 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setVisibility(View.VISIBLE);
        } else {
            // On the first error a full-size FrameLayout holds the error page at index 0. The
            // app_error_view id lets isShowError, removeAppLoadError and later errors find it.
            FrameLayout errorViewContainer = new FrameLayout(getActivity(view));
            errorViewContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            errorViewContainer.addView(getErrorView(getActivity(view), page, errorInfo), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            errorViewContainer.setId(R.id.app_error_view);
            // Apps that are not embedded get a host title bar from IPageLoadProxy. The bar is
            // attached to the page and drawn above the error page, and the container's top margin
            // is set to the bar's height.
            if (!app.isEmbedApp()) {
                ITitleBar titleBar = RVProxy.get(IPageLoadProxy.class).getTitleBar(getActivity(view), app);
                titleBar.attachPage(page);
                errorViewContainer.addView(titleBar.getContentView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ((FrameLayout.LayoutParams) errorViewContainer.getLayoutParams()).setMargins(0, titleBar.getBarHeight(), 0, 0);
            }
            ((ViewGroup) view).addView(errorViewContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resolves an Activity in three steps: the view's own context, then the context of the
     * android.R.id.content view found below it, then the top Activity from RVEnvironmentService.
     * The last step applies when neither context is an Activity instance.
     */
    private Activity getActivity(View view) {
        Activity activity;
        if (view.getContext() instanceof Activity) {
            activity = (Activity) view.getContext();
        } else {
            View viewContent = view.findViewById(android.R.id.content);
            if (viewContent != null && viewContent.getContext() instanceof Activity) {
                activity = (Activity) viewContent.getContext();
            } else {
                activity = RVProxy.get(RVEnvironmentService.class).getTopActivity().get();

            }
        }
        return activity;
    }

    @Override
    public void updateAppInfo(View view, AppInfo2 appInfo) {
        ITitleView loadingTitleView = getLoadingTitleView(view);
        if (loadingTitleView != null) {
            loadingTitleView.setLogo(appInfo.appLogo);
            loadingTitleView.setTitle(appInfo.appName);
        }
    }

    /**
     * Returns the view with id app_loading_view anywhere below the container, but only if it
     * implements ITitleView. Otherwise it returns null, which every caller treats as no loading
     * view.
     */
    private ITitleView getLoadingTitleView(View view) {
        View v = ((ViewGroup) view).findViewById(R.id.app_loading_view);
        if (v instanceof ITitleView) {
            ITitleView titleView = (ITitleView) v;
            return titleView;
        }
        return null;
    }

    @Override
    public void hideAppLoading(final View view) {
        // The whole container is hidden only when its context is an Activity. In every case the
        // visible loading view below is hidden too. Off the main thread, both changes are posted
        // to the UI executor instead of being applied directly.
        if (view.getContext() instanceof Activity) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                view.setVisibility(View.GONE);
            } else {
                RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.GONE);
                    }});
            }
        }
        final ITitleView loadingTitleView = getLoadingTitleView(view);
        if (loadingTitleView != null && loadingTitleView.getContentView().getVisibility() == View.VISIBLE) {
            // cancel the pending delayed hide scheduled by onRenderSuccess
            Object tag = loadingTitleView.getContentView().getTag(R.id.logo);
            if (tag instanceof Runnable) {
                loadingTitleView.getContentView().removeCallbacks((Runnable) tag);
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                loadingTitleView.getContentView().setVisibility(View.GONE);
            } else {
                RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                    @Override
                    public void run() {
                        loadingTitleView.getContentView().setVisibility(View.GONE);
                    }});
            }
        }
    }

    /**
     * Does not hide at once. It stores a Runnable under the R.id.logo tag and posts it for 3000 ms
     * later, and the Runnable rechecks visibility, so it does nothing if hideAppLoading already
     * ran. A second call overwrites the tag, so hideAppLoading can cancel only the latest
     * Runnable.
     */
    @Override
    public void onRenderSuccess(final View view) {
        final ITitleView loadingTitleView = getLoadingTitleView(view);
        if (loadingTitleView != null && loadingTitleView.getContentView().getVisibility() == View.VISIBLE) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if(loadingTitleView.getContentView().getVisibility() == View.VISIBLE) {
                        hideAppLoading(view);
                    }
                }
            };
            loadingTitleView.getContentView().setTag(R.id.logo, runnable);
            loadingTitleView.getContentView().postDelayed(runnable, 3000);
        }
    }

    @Override
    public boolean isShowLoading(View view) {
        ITitleView loadingTitleView = getLoadingTitleView(view);
        return loadingTitleView != null && loadingTitleView.getContentView().getVisibility() == View.VISIBLE;
    }

    /**
     * Presence alone counts here: the container is reported as shown even when it or an ancestor
     * is not visible.
     */
    @Override
    public boolean isShowError(View view) {
        View errorView = ((ViewGroup) view).findViewById(R.id.app_error_view);
        return errorView != null;
    }

    /**
     * Detaches the error container from whatever parent holds it, which need not be the passed
     * view. Any exception, including the one raised when no error container exists, is caught and
     * logged.
     */
    @Override
    public void removeAppLoadError(View view, TinyApp app) {
        try {

            ViewGroup errLayout = (ViewGroup) view.findViewById(R.id.app_error_view);
            ViewGroup p = ((ViewGroup) errLayout.getParent());
            p.removeView(errLayout);
        } catch (Exception e) {
            Log.e(LOG_TAG, "removeAppLoadError: ", e);
        }
    }

    /**
     * Builds a fresh ErrorPageView on each call: it attaches the page, creates the view for the
     * context, then fills in the error. The second argument to showErrorInfo is true here, while
     * PageLoadProxyImpl passes false.
     */
    @Override
    public View getErrorView(Context context, Page page, ErrorInfo errorInfo) {
        ErrorPageView errorPageView = new ErrorPageView();
        errorPageView.attatchPage(page);
        View errorViewWithHeight = errorPageView.getView(context);
        errorPageView.showErrorInfo(errorInfo, true);
        return errorViewWithHeight;
    }
}
