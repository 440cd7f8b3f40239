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
        this.appContext = null;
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

    private final android.content.Context appContext;
    private final List<String> jobNames = new ArrayList<>();
    private final Map<String, Class<? extends AbsLauncherJob>> jobs = new HashMap<>();
    private final List<LauncherErrorListener> errorListeners = new ArrayList<>();
    private boolean destroyed;

    private LauncherJobConfig(android.content.Context context, IWMLContext wmlContext) {
        this.context = wmlContext;
        this.appContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * Runs the registered jobs in order, after the caller's current main-thread work (as a launch runs apart from the screen's
     * start): each gets the launch's context; a job that fails stops the launch and its reported error goes to the error
     * listeners.
     */
    public void launch(final com.taobao.windmill.bundle.container.core.AppCodeModel appCode,
                       final com.taobao.windmill.bridge.JsPerformanceLogger perfLog,
                       final com.taobao.windmill.log.TimingLogger timingLogger, LauncherContext given) {
        // A screen that keeps no launch context of its own gets a new one.
        final LauncherContext launcherContext = given != null ? given : new LauncherContext();
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                runJobs(appCode, perfLog, timingLogger, launcherContext);
            }
        });
    }

    private void runJobs(com.taobao.windmill.bundle.container.core.AppCodeModel appCode,
                         com.taobao.windmill.bridge.JsPerformanceLogger perfLog,
                         com.taobao.windmill.log.TimingLogger timingLogger, LauncherContext launcherContext) {
        launcherContext.appCode = appCode;
        launcherContext.performanceLogger = perfLog;
        launcherContext.timingLogger = timingLogger;
        for (String name : jobNames) {
            if (destroyed) {
                return;
            }
            boolean done;
            try {
                done = jobs.get(name).getConstructor(String.class, LauncherJobConfig.class).newInstance(name, this)
                        .execute(appContext, context, launcherContext);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            if (!done) {
                LauncherJobError error;
                synchronized (this) {
                    error = errors.get(name);
                }
                for (LauncherErrorListener listener : errorListeners) {
                    listener.onError(name, launcherContext, error);
                }
                return;
            }
        }
    }

    public void destroy() {
        destroyed = true;
    }

    public static class Builder {
        private final LauncherJobConfig config;

        public Builder(android.content.Context context, IWMLContext wmlContext) {
            config = new LauncherJobConfig(context, wmlContext);
        }

        public Builder registerJob(String name, Class<? extends AbsLauncherJob> job) {
            config.jobNames.add(name);
            config.jobs.put(name, job);
            return this;
        }

        public Builder addJobListener(String name, LauncherJobListener listener) {
            config.addJobListener(name, listener);
            return this;
        }

        public Builder addErrorListener(LauncherErrorListener listener) {
            config.errorListeners.add(listener);
            return this;
        }

        public LauncherJobConfig build() {
            return config;
        }
    }
}
