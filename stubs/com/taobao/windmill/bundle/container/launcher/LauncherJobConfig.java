// Stand-in for the mini-app launcher's job set (com.taobao.windmill.bundle.container.launcher): the app context, the listeners of
// each job and the errors the jobs report.
package com.taobao.windmill.bundle.container.launcher;

import com.taobao.windmill.bundle.container.core.IWMLContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LauncherJobConfig {
    public IWMLContext context;
    private final Map<String, List<LauncherJobListener>> listeners = new HashMap<>();
    private final Map<String, LauncherJobError> errors = new HashMap<>();

    public LauncherJobConfig(IWMLContext context) {
        this.context = context;
    }

    public synchronized void addJobListener(String jobName, LauncherJobListener listener) {
        List<LauncherJobListener> list = listeners.get(jobName);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(jobName, list);
        }
        list.add(listener);
    }

    public synchronized List<LauncherJobListener> getListeners(String jobName) {
        List<LauncherJobListener> list = listeners.get(jobName);
        return list == null ? new ArrayList<LauncherJobListener>() : new ArrayList<>(list);
    }

    /** Keeps the job's error; the launch stops at a failed job. */
    public synchronized void reportJobError(String jobName, LauncherJobError error) {
        errors.put(jobName, error);
    }

    /** Whether the launch has ended so a page may draw; no launcher runs jobs here, so none is waited on. */
    public boolean waitingLauncherEnd() {
        return true;
    }
}
