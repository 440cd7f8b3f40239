// Stand-in for the framework's task-graph scheduler: a graph runs on its own executor (waited for when it is
// synchronous); finished graphs' reports are kept.
package com.alipay.mobile.framework.captain;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class Captain {
    private static final List<WorkReport.Report> REPORTS = new CopyOnWriteArrayList<>();

    private Captain() {
    }

    static void enqueue(WorkManager workManager) {
        if (workManager.isStart()) {
            return;
        }
        workManager.setStart(true);
        CountDownLatch latch = workManager.getSyncCountDownLatch();
        workManager.getExecutor().execute(workManager);
        if (workManager.isNeedSync() && latch != null) {
            try {
                if (workManager.getOverTimeMillis() > 0) {
                    latch.await(workManager.getOverTimeMillis(), TimeUnit.MILLISECONDS);
                } else {
                    latch.await();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    static void addToReport(WorkReport.Report report) {
        REPORTS.add(report);
    }

    public static List<WorkReport.Report> getReports() {
        return REPORTS;
    }
}
