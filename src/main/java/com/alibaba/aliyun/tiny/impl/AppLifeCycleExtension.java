/*
 * Times mini-app loading with a single PageTimer and reports the results through UXLogger.
 * onInitialized must run first, since it creates the timer that every other method uses.
 * onAppStart records WillLoad, logs will-load and registers a page-ready listener that calls
 * reportLoad. If the timer is Busy at that point, LoadDone is recorded and load is logged with
 * code 0; an exit while Busy records LoadAbort and logs load with code 2. reportTTI and
 * reportError record and log on every call, without checking the load state.
 */
package com.alibaba.aliyun.tiny.impl;

import android.os.Bundle;

import com.alibaba.aliyun.measure.PageTimer;
import com.alibaba.aliyun.measure.UXLogger;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppRestartResult;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.app.AppExitPoint;
import com.alibaba.ariver.app.api.point.app.AppPausePoint;
import com.alibaba.ariver.app.api.point.app.AppRestartPoint;
import com.alibaba.ariver.app.api.point.app.AppResumePoint;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;

public class AppLifeCycleExtension implements
        AppExitPoint,
        AppPausePoint,
        AppRestartPoint,
        AppResumePoint,
        AppStartPoint {
    /**
     * Null until onInitialized runs, so callbacks before that would dereference null.
     */
    private PageTimer pageTimer;

    @Override
    public void onInitialized() {
        pageTimer = new PageTimer();
    }

    @Override
    public void onAppExit(App app) {
        // An exit is logged only while the timer reports Busy, as an aborted load carrying the
        // app's start URL.
        if (pageTimer.getLoadState() == PageTimer.LoadState.Busy) {
            long elapsed = pageTimer.record(PageTimer.TimingType.LoadAbort);
            String appId = app.getAppId();
            String startUrl = app.getStartUrl();
            UXLogger.report(UXLogger.PageType.MiniApp, appId, "load", 2, elapsed, startUrl);
        }
    }

    @Override
    public void onAppPause(App app) {
    }

    @Override
    public AppRestartResult onAppRestart(App app, Bundle startParams, Bundle sceneParams) {
        return null;
    }

    @Override
    public void onAppResume(App app) {
    }

    @Override
    public void onAppStart(App app) {
        pageTimer.record(PageTimer.TimingType.WillLoad);
        // Each ready page triggers reportLoad, which logs only if the timer is still Busy.
        app.addPageReadyListener(new App.PageReadyListener() {
            @Override
            public void onPageReady(Page page) {
                reportLoad(page);
            }
        });


        String appId = app.getAppId();
        UXLogger.report(UXLogger.PageType.MiniApp, appId, "will-load", 0, 0L, null);
    }

    @Override
    public void onFinalized() {
    }

    public long reportLoad(Page page) {
        long elapsed = 0L;
        // When the timer is not Busy, this returns 0 without logging.
        if (pageTimer.getLoadState() == PageTimer.LoadState.Busy) {
            elapsed = pageTimer.record(PageTimer.TimingType.LoadDone);
            String appId = page.getApp().getAppId();
            String pageUri = page.getPageURI();
            UXLogger.report(UXLogger.PageType.MiniApp, appId, "load", 0, elapsed, pageUri);
        }

        return elapsed;
    }

    public long reportTTI(Page page) {
        long elapsed = pageTimer.record(PageTimer.TimingType.TTI);
        String appId = page.getApp().getAppId();
        String pageUri = page.getPageURI();
        UXLogger.report(UXLogger.PageType.MiniApp, appId, "tti", 0, elapsed, pageUri);
        return elapsed;
    }

    public long reportError(Page page, int errorCode, String errorMessage) {
        long elapsed = pageTimer.record(PageTimer.TimingType.Error);
        String appId = page.getApp().getAppId();
        page.getPageURI();
        // The error code takes the slot that load and tti use for elapsed time, and the message
        // takes the URL slot, so the elapsed value is only returned.
        UXLogger.report(UXLogger.PageType.MiniApp, appId, "error", 0, errorCode, errorMessage);
        return elapsed;
    }
}
