// Stand-in for the runtime kit's LifecycleArtifact: hands activity events to the registered callbacks and tells app-state listeners when the first activity starts and the last one stops.
package com.alibaba.doraemon.impl.lifecycle;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacks;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.lifecycle.MemStateListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LifecycleArtifact implements LifecycleMonitor {
    private final List<APPStateListener> appStateListeners = new CopyOnWriteArrayList<>();
    private final List<MemStateListener> memStateListeners = new CopyOnWriteArrayList<>();
    private final List<ActivityLifecycleCallbacks> callbacks = new CopyOnWriteArrayList<>();
    private int startedCount;

    @Override
    public void registerAppStateListener(APPStateListener listener) {
        if (listener != null) appStateListeners.add(listener);
    }

    @Override
    public void unregisterAppStateListener(APPStateListener listener) {
        appStateListeners.remove(listener);
    }

    @Override
    public void registerMemStateListener(MemStateListener listener) {
        if (listener != null) memStateListeners.add(listener);
    }

    @Override
    public void unregisterMemStateListener(MemStateListener listener) {
        memStateListeners.remove(listener);
    }

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks l) {
        if (l != null) callbacks.add(l);
    }

    @Override
    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks l) {
        callbacks.remove(l);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        for (ActivityLifecycleCallbacks c : callbacks) c.onActivityCreated(activity, savedInstanceState);
    }

    public void onStart(Activity activity) {
        boolean toForeground;
        synchronized (this) {
            toForeground = ++startedCount == 1;
        }
        if (toForeground) {
            for (APPStateListener l : appStateListeners) l.onEnterForeground();
        }
        for (ActivityLifecycleCallbacks c : callbacks) c.onActivityStarted(activity);
    }

    public void onResume(Activity activity) {
        for (ActivityLifecycleCallbacks c : callbacks) c.onActivityResumed(activity);
    }

    public void onPause(Activity activity) {
        for (ActivityLifecycleCallbacks c : callbacks) c.onActivityPaused(activity);
    }

    public void onStop(Activity activity) {
        boolean toBackground;
        synchronized (this) {
            startedCount = Math.max(0, startedCount - 1);
            toBackground = startedCount == 0;
        }
        for (ActivityLifecycleCallbacks c : callbacks) c.onActivityStopped(activity);
        if (toBackground) {
            for (APPStateListener l : appStateListeners) l.onEnterBackground();
        }
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        for (ActivityLifecycleCallbacks c : callbacks) c.onActivitySaveInstanceState(activity, outState);
    }

    public void onDestroy(Activity activity) {
        for (ActivityLifecycleCallbacks c : callbacks) c.onActivityDestroyed(activity);
    }

    public void onLowMemory() {
        for (MemStateListener l : memStateListeners) l.onLowMemory();
    }
}
