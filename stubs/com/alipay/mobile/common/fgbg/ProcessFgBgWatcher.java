// Stand-in for the framework's foreground/background watcher: counts the started activities of the application
// and tells the registered callbacks when the process moves to the background or back.
package com.alipay.mobile.common.fgbg;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProcessFgBgWatcher implements Application.ActivityLifecycleCallbacks {
    private static ProcessFgBgWatcher instance;
    private final List<FgBgCallback> callbacks = new CopyOnWriteArrayList<>();
    private int started;

    public interface FgBgCallback {
        void onMoveToForeground(String activity);

        void onMoveToBackground(String activity);
    }

    public static synchronized ProcessFgBgWatcher getInstance() {
        if (instance == null) {
            instance = new ProcessFgBgWatcher();
            Application app = LauncherApplicationAgent.getInstance().getApplicationContext();
            if (app != null) {
                app.registerActivityLifecycleCallbacks(instance);
            }
        }
        return instance;
    }

    public void registerCallback(FgBgCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterCallback(FgBgCallback callback) {
        callbacks.remove(callback);
    }

    public boolean isInBackground() {
        return started == 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        lastFgActivity = activity.getClass().getName();
        if (started++ == 0) {
            for (FgBgCallback c : callbacks) {
                c.onMoveToForeground(activity.getClass().getName());
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0 && --started == 0) {
            for (FgBgCallback c : callbacks) {
                c.onMoveToBackground(activity.getClass().getName());
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private String lastFgActivity;

    public boolean isProcessForeground(android.content.Context context) {
        return !isInBackground();
    }

    /** The class name of the activity last started, or null before any. */
    public String getLastFgActivity() {
        return lastFgActivity;
    }
}
