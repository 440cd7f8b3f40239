// Stand-in for the RTC SDK's call-quality sampler: while started, it calls the callback every sampling interval
// with the interval and the number of samples so far.
package com.alipay.mobile.artvccore.biz.statistic;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class QualityReportMgr {
    public static final long SAMPLE_INTERVAL_MS = 2000;
    private static final QualityReportMgr INSTANCE = new QualityReportMgr();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "QualityReport");
        t.setDaemon(true);
        return t;
    });
    private volatile IQualityReport callback;
    private ScheduledFuture<?> task;
    private int count;

    public static QualityReportMgr get() {
        return INSTANCE;
    }

    public synchronized void startReportTask() {
        if (task != null) {
            return;
        }
        count = 0;
        task = timer.scheduleAtFixedRate(() -> {
            IQualityReport cb = callback;
            int n;
            synchronized (QualityReportMgr.this) {
                n = ++count;
            }
            if (cb != null) {
                cb.onQualitySample(SAMPLE_INTERVAL_MS, n);
            }
        }, SAMPLE_INTERVAL_MS, SAMPLE_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    public void setQualityReportCallback(IQualityReport callback) {
        this.callback = callback;
    }

    public synchronized void stopReportTask() {
        if (task != null) {
            task.cancel(false);
            task = null;
        }
        callback = null;
    }
}
