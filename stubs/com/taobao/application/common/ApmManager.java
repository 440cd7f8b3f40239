// Stand-in for the APM SDK's activity tracker: the activities alive in the order they came to the front.
package com.taobao.application.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ApmManager {
    private static final List<Activity> STACK = new ArrayList<>();
    private static final List<Application.ActivityLifecycleCallbacks> LISTENERS = new ArrayList<>();
    private static Application attached;

    /** Adds a listener of the app's activity lifecycle; it hears from the attached application. */
    public static synchronized void addActivityLifecycle(Apm.OnActivityLifecycleCallbacks callbacks, boolean onMainThread) {
        LISTENERS.add(callbacks);
        if (attached != null) {
            attached.registerActivityLifecycleCallbacks(callbacks);
        }
    }

    /** Called by the APM starter: from then on the activities of the app are tracked. */
    public static synchronized void attach(Application application) {
        if (application == null || attached == application) {
            return;
        }
        attached = application;
        for (Application.ActivityLifecycleCallbacks l : LISTENERS) {
            application.registerActivityLifecycleCallbacks(l);
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                toTop(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                toTop(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (ApmManager.class) {
                    STACK.remove(activity);
                }
            }
        });
    }

    private static synchronized void toTop(Activity activity) {
        STACK.remove(activity);
        STACK.add(activity);
    }

    /** The activity most recently brought to the front that is not finishing, or null. */
    public static synchronized Activity getTopActivity() {
        for (int i = STACK.size() - 1; i >= 0; i--) {
            Activity a = STACK.get(i);
            if (!a.isFinishing()) {
                return a;
            }
        }
        return null;
    }
}
