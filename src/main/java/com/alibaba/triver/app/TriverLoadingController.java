/*
 * Drives the mini-app loading screen for the container's splash-view contract and leaves all
 * drawing to an IAppLoadProxy obtained from RVProxy. The loading view and app are bound after
 * construction and used by every call, so bindView has to come before showLoading for the proxy to
 * act on the right view. Show and update build an AppInfo2 from the entry info, falling back to
 * app metadata, and move to the UI thread when called off it. showError either redirects to a
 * downgrade URL through the DowngradePoint extension and then exits the app, or shows an error
 * page, turning error 2111 without a button into an upgrade prompt, and logs it.
 */
package com.alibaba.triver.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.alibaba.ariver.kernel.api.annotation.Remote;
import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.triver.R;
import com.alibaba.triver.kit.api.model.AppInfo2;
import com.alibaba.triver.kit.api.model.ErrorInfo;
import com.alibaba.triver.kit.api.proxy.IAppLoadProxy;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class TriverLoadingController implements SplashView {
    /**
     * The handle passed to every proxy call for this screen; it stays null until bindView is
     * called.
     */
    private View loadingView;
    private IAppLoadProxy appLoadProxy;
    private App app;
    private Context context;
    /**
     * Copied into each loading model; it stays 0 unless setLoadingType is called.
     */
    private int loadingType;

    public TriverLoadingController(Context context, App app) {
        if (null == appLoadProxy) {
            // The proxy is resolved here and reused; showLoading looks it up again only if it is
            // still null.
            appLoadProxy = RVProxy.get(IAppLoadProxy.class);
        }
        this.context = context;
        this.app = app;
    }

    public void setLoadingType(int loadingType) {
        this.loadingType = loadingType;
    }

    public void bindApp(App app) {
        this.app = app;
    }

    public void bindView(View loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public void showLoading(final EntryInfo info) {
        if (null == appLoadProxy) {
            appLoadProxy = RVProxy.get(IAppLoadProxy.class);
        }
        // If the loading screen is already visible, a second showLoading only refreshes its
        // content instead of showing it again.
        if (!appLoadProxy.isShowLoading(loadingView)) {
            // On the main thread the proxy is called directly; otherwise the call, including
            // building the model, is posted to the UI executor.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                appLoadProxy.showAppLoading(loadingView, createLoadingModel(info));
            } else {
                RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                    @Override
                    public void run() {
                        appLoadProxy.showAppLoading(loadingView, createLoadingModel(info));
                    }
                });
            }
        } else {
            update(info);
        }
    }

    @Override
    public void update(final EntryInfo info) {
        // The model is built on the calling thread before any hand-off, unlike showLoading, which
        // builds it inside the posted task.
        final AppInfo2 model = createLoadingModel(info);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            appLoadProxy.updateAppInfo(loadingView, model);
        } else {
            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                @Override
                public void run() {
                    appLoadProxy.updateAppInfo(loadingView, model);
                }
            });
        }
    }

    @Override
    public void showError(final String errorCode, final String errorMsg, Map<String, String> extraInfo) {
        // usageExtras collects the fields for the monitoring log at the end, separately from what
        // the error page shows.
        Map<String, Object> usageExtras = new HashMap<>();
        usageExtras.put("errorCode", errorCode);
        usageExtras.put("errorMsg", errorMsg);
        final ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.errorCode = errorCode;
        errorInfo.errorMsg = errorMsg;
        if (null != extraInfo) {
            // Keys map onto the page fields: errorSubInfo becomes the subtitle, errorInfo the
            // title, and the rest go by matching names; missing keys leave fields null.
            errorInfo.subTitle = extraInfo.get("errorSubInfo");
            errorInfo.buttonText = extraInfo.get("buttonText");
            errorInfo.buttonUrl = extraInfo.get("buttonUrl");
            errorInfo.errorLogo = extraInfo.get("errorLogo");
            errorInfo.errorTitle = extraInfo.get("errorInfo");
            final String downgradeUrl = extraInfo.get("downgradeUrl");
            usageExtras.put("downgradeUrl", downgradeUrl);
            usageExtras.put("buttonUrl", errorInfo.buttonUrl);
            // A downgrade URL takes precedence: the method returns after scheduling the redirect,
            // so no error page is shown and nothing is logged.
            if (!TextUtils.isEmpty(downgradeUrl)) {
                //降级页面跳转
                final Handler handler = new Handler(Looper.getMainLooper());
                // After 300 ms the extension opens the downgrade URL and 500 ms later the app
                // exits, so the new page starts before the mini-app closes; app is read when the
                // task runs.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The extension is created on the app node, so a DowngradePoint registered
                        // there, such as DowngradeExtension below, performs the navigation.
                        DowngradePoint downgradePoint = ExtensionPoint.as(DowngradePoint.class).node(app).create();
                        downgradePoint.downgradeTo(downgradeUrl);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (app != null) {
                                    app.exit();
                                }
                            }
                        }, 500);
                    }
                }, 300);
                return;
            }
            //没有指定错误按钮且错误码为2111时，引导去升级
            if (TextUtils.isEmpty(errorInfo.buttonUrl) && "2111".equals(errorCode)) {
                Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
                String upgradeUrl = (null == configMap || TextUtils.isEmpty(configMap.get("updateUrl"))) ?
                        "https://huodong.example/act/snipcode.html" : configMap.get("updateUrl");
                errorInfo.buttonText = "去升级";
                errorInfo.buttonUrl = upgradeUrl;
                // A caller-supplied title is kept along with its subtitle; the default title and
                // subtitle are set only together.
                if (TextUtils.isEmpty(errorInfo.errorTitle)) {
                    errorInfo.errorTitle = "版本太低";
                    errorInfo.subTitle = "升级到客户端最新版本才能打开这个页面哦~";
                }
            }
        }
        // The page swap is always posted to the UI executor, even from the main thread, and hides
        // the loading view first if it is showing.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
            @Override
            public void run() {
                if (appLoadProxy.isShowLoading(loadingView)) {
                    appLoadProxy.hideAppLoading(loadingView);
                }
                appLoadProxy.onAppLoadError(loadingView, new AppAdapter(app), errorInfo);
            }
        });
        // Logging needs the app id, so with no bound app the error is shown but not logged.
        if (null != app) {
            RVMonitor rvMonitor = RVProxy.get(RVMonitor.class);
            rvMonitor.errorLog("APP_LOADING_SHOW_ERROR", null, "AppLoading", app.getAppId(), null, usageExtras);
        }
    }

    @Override
    public void exit(ExitListener exitListener) {
        // Hiding and the success log happen only while loading is visible, but the listener is
        // notified in every case so callers can finish their exit.
        if (appLoadProxy.isShowLoading(loadingView)) {
            appLoadProxy.hideAppLoading(loadingView);
            if (null != app) {
                RVMonitor rvMonitor = RVProxy.get(RVMonitor.class);
                rvMonitor.flowLog("APP_LOADING_EXIT_SUCCESS", null, "AppLoading", app.getAppId(), null, null);
            }
        }
        if (null != exitListener) {
            exitListener.onExit();
        }
    }

    @Override
    public Status getStatus() {
        return null;
    }

    @Override
    public boolean backPressed() {
        boolean processed = false;
        // Back is consumed only when an app is bound and the loading or error screen is showing;
        // otherwise false leaves the press to the host.
        if (appLoadProxy.isShowLoading(loadingView) && null != app) {
            processed = true;
            //添加取消事件，用户关闭小程序
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("triver_user_cancel_broadcast_action"));
            app.exit();
        } else if (appLoadProxy.isShowError(loadingView) && null != app) {
            processed = true;
            app.exit();
        }
        return processed;
    }

    private AppInfo2 createLoadingModel(EntryInfo info) {
        AppInfo2 model = new AppInfo2();
        AppAdapter appAdapter = new AppAdapter(app);
        // Each field prefers the entry info and falls back to app metadata when info is null or
        // the field is empty; for example, an entry with title "Shop" and no icon gives appName
        // "Shop" and the app's own logo.
        model.appName = null == info || TextUtils.isEmpty(info.title) ? appAdapter.getAppName() : info.title;
        model.appLogo = null == info || TextUtils.isEmpty(info.iconUrl) ? appAdapter.getAppLogo() : info.iconUrl;
        model.desc = null == info || TextUtils.isEmpty(info.slogan) ? appAdapter.getAppDesc() : info.slogan;
        model.frameType = appAdapter.getAppFrameType();
        model.loadingType = loadingType;
        return model;
    }

    @Remote
    public interface DowngradePoint extends Extension {
        boolean downgradeTo(final String url);
    }

    public static class DowngradeExtension implements DowngradePoint {

        @Override
        public void onInitialized() {

        }

        @Override
        public void onFinalized() {

        }

        @Override
        public boolean downgradeTo(final String url) {
            // The in/out pair gives the opened page a translate-left transition.
            final int animOut = R.anim.ariver_fragment_translate_out_left;
            final int animIn = R.anim.ariver_fragment_translate_in_left;
            RVEnvironmentService service = RVProxy.get(RVEnvironmentService.class);
            if (null != service) {
                Context context = null;
                WeakReference<Activity> topActivityRef = service.getTopActivity();
                // The top activity is preferred as the launch context; if the weak reference is
                // missing or cleared, the application context is used instead.
                if (null != topActivityRef && null != topActivityRef.get()) {
                    context = topActivityRef.get();
                } else {
                    context = service.getApplicationContext();
                }
                ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(context, animIn, animOut);
                // The bundle carries the custom animations to the router; if the environment
                // service is absent, nothing is opened.
                RVProxy.get(IRouterProxy.class).openURL(context, url, options.toBundle());
            }
            return false;
        }
    }
}
