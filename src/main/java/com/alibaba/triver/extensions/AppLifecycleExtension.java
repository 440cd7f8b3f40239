/*
 * Tracks per-page network and mtop statistics and reports them to the monitor proxy, while logging
 * app and page lifecycle callbacks. onInitialized subscribes this object to count events of types
 * 1 and 2, and onEvent adds each event to the counters of whichever page is current. The current
 * page lives in a static weak reference that onPageEnter and onPageShow set; setCurrentPage also
 * creates that page's counters entry. onPagePause reports the running totals without resetting
 * them, and onPageExit reports them, adds succeeded preload names and then drops the entry. Most
 * app-level hooks only log.
 */
package com.alibaba.triver.extensions;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppRestartResult;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.app.AppDestroyPoint;
import com.alibaba.ariver.app.api.point.app.AppExitPoint;
import com.alibaba.ariver.app.api.point.app.AppLoadPoint;
import com.alibaba.ariver.app.api.point.app.AppPausePoint;
import com.alibaba.ariver.app.api.point.app.AppRestartPoint;
import com.alibaba.ariver.app.api.point.app.AppResumePoint;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.ariver.app.api.point.app.PushWindowPoint;
import com.alibaba.ariver.app.api.point.engine.EngineInitFailedPoint;
import com.alibaba.ariver.app.api.point.page.BackPressedPoint;
import com.alibaba.ariver.app.api.point.page.PageBackPoint;
import com.alibaba.ariver.app.api.point.page.PageDestroyPoint;
import com.alibaba.ariver.app.api.point.page.PageEnterPoint;
import com.alibaba.ariver.app.api.point.page.PageExitPoint;
import com.alibaba.ariver.app.api.point.page.PageHidePoint;
import com.alibaba.ariver.app.api.point.page.PageInitPoint;
import com.alibaba.ariver.app.api.point.page.PagePausePoint;
import com.alibaba.ariver.app.api.point.page.PageResumePoint;
import com.alibaba.ariver.app.api.point.page.PageShowPoint;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.content.TriverTitleBar;
import com.alibaba.triver.kit.api.proxy.ITriverCountDispatcherProxy;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.alibaba.triver.point.OnPreloadPoint;
import com.alibaba.triver.preload.core.PreloadScheduler;
import com.alibaba.triver.utils.AppUrlUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class AppLifecycleExtension implements
        AppDestroyPoint, AppExitPoint, AppLoadPoint, AppPausePoint, AppRestartPoint, AppResumePoint, AppStartPoint,
        PushWindowPoint, EngineInitFailedPoint, BackPressedPoint, PageBackPoint, PageDestroyPoint, PageEnterPoint,
        PageExitPoint, PageHidePoint, PageInitPoint, PagePausePoint, PageResumePoint, PageShowPoint,
        ITriverCountDispatcherProxy.Listener {

    /**
     * Passed through RVLogger.makeLogTag for every debug log line in this class.
     */
    private final String         TAG         = "appLifecycle";
    private int                  pageNum     = 0;

    /**
     * Keyed by Page via its equals and hashCode; an entry is added the first time a page becomes
     * current and removed only at the end of a successful report in onPageExit.
     */
    private HashMap<Page, PageCounters> counters = new HashMap<Page, PageCounters>();

    /**
     * Static, so it is shared by every instance; weak, so holding the current page does not keep
     * it from being collected.
     */
    private static volatile WeakReference<Page> currentPage;

    /**
     * Returns null when no page has been set yet or when the referenced page has been collected.
     */
    public static Page getCurrentPage() {
        return currentPage != null ? currentPage.get() : null;
    }

    /**
     * Successes and errors are counted apart and durations are summed; reports publish totals as
     * count plus error count.
     */
    private class PageCounters {
        public int mtopCount;
        public int mtopErrorCount;
        public long mtopDuration;

        public int networkCount;
        public int networkErrorCount;
        public long networkDuration;
    }

    /**
     * Subtype 1 counts a success, 2 an error, and 3 adds the event's duration. Example: subtypes
     * 1, 2, then 3 with duration 120 leave networkCount 1, networkErrorCount 1, networkDuration
     * 120, later reported as networkSum "2".
     */
    @Override
    public void onEvent(ITriverCountDispatcherProxy.CountEvent event) {

        Page page = AppLifecycleExtension.getCurrentPage();
        try{
            // type 1: network counters, type 2: mtop counters
            if(event.type == 1){
                // Network events that arrive while no page is current are dropped.
                if(page != null) {
                    // The cast assumes type-1 events are SumCountEvent; any other class throws
                    // ClassCastException, which the catch below absorbs.
                    ITriverCountDispatcherProxy.SumCountEvent sumCountEvent = (ITriverCountDispatcherProxy.SumCountEvent) event;
                    switch (sumCountEvent.subtype) {
                        case 1:
                            counters.get(page).networkCount++;
                            break;
                        case 2:
                            counters.get(page).networkErrorCount++;
                            break;
                        case 3:
                            counters.get(page).networkDuration += sumCountEvent.duration;
                            break;
                        default:
                            break;
                    }
                }
            }
            else if(event.type == 2){
                // The cast assumes type-2 events are DurationCountEvent. A page with no counters
                // entry makes counters.get return null, so the increment throws and the catch
                // drops the event.
                ITriverCountDispatcherProxy.DurationCountEvent durCountEvent = (ITriverCountDispatcherProxy.DurationCountEvent)event;
                switch (durCountEvent.subtype) {
                    case 1:
                        counters.get(page).mtopCount++;
                        break;
                    case 2:
                        counters.get(page).mtopErrorCount++;
                        break;
                    case 3:
                        counters.get(page).mtopDuration += durCountEvent.duration;
                        break;
                    default:
                        break;
                }
            }
        }catch (Throwable throwable){
            // Errors are printed and not rethrown, so no exception leaves onEvent.
            ThrowableExtension.printStackTrace(throwable);
        }
    }

    @Override
    public Action onEngineInitFailed() {
        // Engine init failure is always answered with SHOW_ERROR.
        return Action.SHOW_ERROR;
    }

    @Override
    public void onPageEnter(Page page) {
        // Making the page current first ensures its counters entry exists before any count event
        // for it arrives.
        setCurrentPage(page);
        RVProxy.get(ITriverMonitorProxy.class).pageAppear(page);
        RVLogger.d(RVLogger.makeLogTag(TAG), "onPageEnter appId:" + page.getApp().getAppId() + " ,url:" + page.getOriginalURI());
    }

    /**
     * A null page still replaces the reference, so getCurrentPage then returns null; counts
     * already collected for a page survive when it becomes current again.
     */
    private void setCurrentPage(Page page) {
        currentPage = new WeakReference<>(page);
        if (page != null && counters.get(page) == null) {
            counters.put(page, new PageCounters());
        }
    }

    @Override
    public void onPageExit(final Page page) {
        ITriverMonitorProxy monitorProxy = RVProxy.get(ITriverMonitorProxy.class);
        monitorProxy.pageDisappear(page);


        try {
            // Each value is turned into a String by concatenating with an empty literal; the Sum
            // keys combine success and error counts.
            monitorProxy.addData2Performance(page.getApp(), "networkSum", "" + (counters.get(page).networkCount + counters.get(page).networkErrorCount));
            monitorProxy.addData2Performance(page.getApp(), "networkErrSum", "" + (counters.get(page).networkErrorCount));
            monitorProxy.addData2Performance(page.getApp(), "networkDurationSum", "" + (counters.get(page).networkDuration));
            monitorProxy.addData2Performance(page.getApp(), "mtopSum", "" + (counters.get(page).mtopCount + counters.get(page).mtopErrorCount));
            monitorProxy.addData2Performance(page.getApp(), "mtopErrSum", "" + (counters.get(page).mtopErrorCount));
            monitorProxy.addData2Performance(page.getApp(), "mtopDurationSum", "" + (counters.get(page).mtopDuration));

            if (page.getApp() != null) {
                // Preload results are looked up by the app's start token, and each succeeded name
                // is added as a key with the value "true".
                List<String> pkgCompletes = PreloadScheduler.getInstance().getSucceedPreloadName(page.getApp().getStartToken());
                if (pkgCompletes != null) {
                    for (String pkg : pkgCompletes) {
                        monitorProxy.addData2Performance(page.getApp(), pkg, "true");
                    }
                }
            }
            // Removal sits at the end of the try, so if any report above throws, the page's
            // counters entry is kept.
            counters.remove(page);
        }catch (Throwable throwable){
            RVLogger.e("AriverTriver", "addData2Performance error!" + throwable.getMessage());
        }

        // onHide runs before onDestroy, and both only when the title bar is a TriverTitleBar; the
        // work is posted with ExecutorUtils.runOnMain.
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                TitleBar titleBar = page.getPageContext().getTitleBar();
                if (titleBar instanceof TriverTitleBar) {
                    ((TriverTitleBar)titleBar).getTitleBar().onHide();
                }
                if (titleBar instanceof TriverTitleBar) {
                    ((TriverTitleBar)titleBar).getTitleBar().onDestroy();
                }
            }
        });
        pageNum--;
        RVLogger.d(RVLogger.makeLogTag(TAG), "onPageExit appId:" + page.getApp().getAppId() + " ,url:" + page.getPageURI());

    }

    @Override
    public void onInitialized() {
        // Listens for types 1 and 2, the two branches onEvent handles; without these registrations
        // every counter stays zero.
        RVProxy.get(ITriverCountDispatcherProxy.class).addListener(1, this);
        RVProxy.get(ITriverCountDispatcherProxy.class).addListener(2, this);
    }

    @Override
    public void onFinalized() {

    }

    @Override
    public void onPageHide(Page page) {
        RVLogger.d(RVLogger.makeLogTag(TAG), "onPageHide appId:" + page.getApp().getAppId() + " ,url:" + page.getPageURI());
    }

    @Override
    public void onPagePause(Page page) {
        // Reports the page's current totals without resetting them, so the totals reported at exit
        // also include counts gathered before this pause.
        RVProxy.get(ITriverMonitorProxy.class).pageDisappear(page);

        try {
            RVProxy.get(ITriverMonitorProxy.class).addData2Performance(page.getApp(), "networkSum", "" + (counters.get(page).networkCount + counters.get(page).networkErrorCount));
            RVProxy.get(ITriverMonitorProxy.class).addData2Performance(page.getApp(), "networkErrSum", "" + (counters.get(page).networkErrorCount));
            RVProxy.get(ITriverMonitorProxy.class).addData2Performance(page.getApp(), "networkDurationSum", "" + (counters.get(page).networkDuration));
            RVProxy.get(ITriverMonitorProxy.class).addData2Performance(page.getApp(), "mtopSum", "" + (counters.get(page).mtopCount + counters.get(page).mtopErrorCount));
            RVProxy.get(ITriverMonitorProxy.class).addData2Performance(page.getApp(), "mtopErrSum", "" + (counters.get(page).mtopErrorCount));
            RVProxy.get(ITriverMonitorProxy.class).addData2Performance(page.getApp(), "mtopDurationSum", "" + (counters.get(page).mtopDuration));

            // The templateId is looked up from the app model for the page's app id; a null
            // anywhere in this chain is caught and logged, and the six totals above have already
            // been added by then.
            AppModel appInfoModel = RVProxy.get(RVAppInfoManager.class).getAppModel(
                    new AppInfoQuery(page.getApp().getAppId()));
            RVProxy.get(ITriverMonitorProxy.class).addData2Performance(page.getApp(), "templateId", appInfoModel.getAppInfoModel().getTemplateConfig().getTemplateId());
        }catch (Throwable throwable){
            RVLogger.e("AriverTriver", "addData2Performance error!" + throwable.getMessage());
        }
        RVLogger.d(RVLogger.makeLogTag(TAG), "onPagePause appId:" + page.getApp().getAppId() + " ,url:" + page.getPageURI());
    }

    @Override
    public void onPageResume(Page page) {
        // Reports appearance only; it does not change the current page, which onPageShow does.
        RVProxy.get(ITriverMonitorProxy.class).pageAppear(page);
        RVLogger.d(RVLogger.makeLogTag(TAG), "onPageResume appId:" + page.getApp().getAppId() + " ,url:" + page.getPageURI());
    }

    @Override
    public void onPageShow(Page page, JSONObject param) {
        // Showing a page makes it current, so count events are attributed to the visible page.
        setCurrentPage(page);

        RVLogger.d(RVLogger.makeLogTag(TAG), "onPageShow appId:" + page.getApp().getAppId() + " ,url:" + page.getPageURI());
    }

    @Override
    public void onPageInit(final String url, Bundle extras, Bundle options) {
        RVLogger.d(RVLogger.makeLogTag(TAG), "onPageInit appId:XXX" + " ,url:" + url);
        // No Page exists yet at init, so after 2000 ms on the main looper the preload runs against
        // whatever getCurrentPage returns then, which can be null or another page.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                OnPreloadPoint onPreloadPoint = ExtensionPoint.as(OnPreloadPoint.class).create();
                onPreloadPoint.openPagePointPreload(getCurrentPage());
            }
        }, 2000);
    }

    @Override
    public void onPageDestroy(Page page) {
        // Only logs; the page's counters are not touched here.
        RVLogger.d(RVLogger.makeLogTag(TAG), "onPageInit appId:" + page.getApp().getAppId() + " ,url:" + page.getPageURI());
    }

    @Override
    public Boolean handleBackPressed(Page page) {
        RVLogger.d(RVLogger.makeLogTag(TAG), "handleBackPressed appId:" + page.getApp().getAppId() + " ,url:" + page.getPageURI());
        // Logs and returns null rather than TRUE or FALSE.
        return null;
    }

    @Override
    public void onBackPerformed(Page page) {
        RVLogger.d(RVLogger.makeLogTag(TAG), "onBackPerformed appId:" + page.getApp().getAppId() + " ,url:" + page.getPageURI());
    }

    @Override
    public void onAppStart(App app) {
        // The app-level hooks below only log the app id and AppUrlUtils.getRecentUrl; loadApp logs
        // an empty url and does not call its callback.
        RVLogger.d(RVLogger.makeLogTag(TAG), "onAppStart appId:" + app.getAppId() + " ,url:" + AppUrlUtils.getRecentUrl(app));
    }

    @Override
    public AppRestartResult onAppRestart(App app, Bundle options, Bundle extras) {
        RVLogger.d(RVLogger.makeLogTag(TAG), "onAppRestart appId:" + app.getAppId() + " ,url:" + AppUrlUtils.getRecentUrl(app));
        // Logs and returns null instead of an AppRestartResult.
        return null;
    }

    @Override
    public void onAppResume(App app) {
        RVLogger.d(RVLogger.makeLogTag(TAG), "onAppResume appId:" + app.getAppId() + " ,url:" + AppUrlUtils.getRecentUrl(app));
    }

    @Override
    public void loadApp(String appId, Bundle startParams, Bundle options, LoadResultCallback callback) {
        RVLogger.d(RVLogger.makeLogTag(TAG), "onAppStart appId:" + appId + " ,url:" + "");
    }

    @Override
    public void onAppPause(App app) {
        RVLogger.d(RVLogger.makeLogTag(TAG), "onAppStart appId:" + app.getAppId() + " ,url:" + AppUrlUtils.getRecentUrl(app));
    }

    @Override
    public void onAppExit(App app) {
        RVLogger.d(RVLogger.makeLogTag(TAG), "onAppStart appId:" + app.getAppId() + " ,url:" + AppUrlUtils.getRecentUrl(app));
    }

    @Override
    public void onAppDestroy(App app) {
        RVLogger.d(RVLogger.makeLogTag(TAG), "onAppStart appId:" + app.getAppId() + " ,url:" + AppUrlUtils.getRecentUrl(app));

    }

    @Override
    public boolean handlePushWindow(Page page, String url, Bundle params, Bundle extras) {
        // Returns false for every page and url.
        return false;
    }
}
