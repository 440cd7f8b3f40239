// Stand-in for the debug-overlay SDK's driver registry: turns the application's activity lifecycle into task create/start/stop/destroy calls.
package com.taobao.barrier.core.driver;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DriverRegistry {
    private static final List<ITaskLifecycleDriver> drivers = new CopyOnWriteArrayList<>();
    private static final Map<Application, Callbacks> callbacks = new ConcurrentHashMap<>();

    public static void register(Application application, ITaskLifecycleDriver dispatcher) {
        if (application == null || callbacks.containsKey(application)) {
            return;
        }
        Callbacks cb = new Callbacks(dispatcher);
        callbacks.put(application, cb);
        application.registerActivityLifecycleCallbacks(cb);
        dispatcher.onApplicationCreate();
    }

    public static void register(List<ITaskLifecycleDriver> list) {
        drivers.addAll(list);
    }

    public static void unregister(Application application) {
        Callbacks cb = callbacks.remove(application);
        if (cb != null) {
            application.unregisterActivityLifecycleCallbacks(cb);
        }
    }

    private static final class Callbacks implements Application.ActivityLifecycleCallbacks {
        private final ITaskLifecycleDriver dispatcher;
        private int created;
        private int started;

        Callbacks(ITaskLifecycleDriver dispatcher) {
            this.dispatcher = dispatcher;
        }

        private void each(int what) {
            dispatch(dispatcher, what);
            for (ITaskLifecycleDriver d : drivers) {
                dispatch(d, what);
            }
        }

        private static void dispatch(ITaskLifecycleDriver d, int what) {
            switch (what) {
                case 0: d.onActivityTaskCreate(); break;
                case 1: d.onActivityTaskStart(); break;
                case 2: d.onActivityTaskStop(); break;
                default: d.onActivityTaskDestroy(); break;
            }
        }

        @Override public void onActivityCreated(Activity a, Bundle b) { if (created++ == 0) each(0); }
        @Override public void onActivityStarted(Activity a) { if (started++ == 0) each(1); }
        @Override public void onActivityResumed(Activity a) { }
        @Override public void onActivityPaused(Activity a) { }
        @Override public void onActivityStopped(Activity a) { if (started > 0 && --started == 0) each(2); }
        @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        @Override public void onActivityDestroyed(Activity a) { if (created > 0 && --created == 0) each(3); }
    }
}
