// Stand-in for the framework's task performance report: off for every pool unless enabled; keeps the records added.
package com.alipay.mobile.framework.pipeline.analysis;

import com.alipay.mobile.framework.aop.RunningCapsule;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public final class TaskPerfMonitor {
    private static final TaskPerfMonitor INSTANCE = new TaskPerfMonitor();
    private final Set<String> enabledPools = new CopyOnWriteArraySet<>();
    private final List<RunningCapsule> reports = new CopyOnWriteArrayList<>();

    public static TaskPerfMonitor getInstance() {
        return INSTANCE;
    }

    public boolean enable(String threadPoolType) {
        return threadPoolType != null && enabledPools.contains(threadPoolType);
    }

    public void setEnabled(String threadPoolType, boolean on) {
        if (on) {
            enabledPools.add(threadPoolType);
        } else {
            enabledPools.remove(threadPoolType);
        }
    }

    public void addTaskToReport(RunningCapsule capsule) {
        reports.add(capsule);
    }

    public List<RunningCapsule> getReports() {
        return reports;
    }
}
