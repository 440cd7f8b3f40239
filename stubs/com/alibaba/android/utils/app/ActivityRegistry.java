// Stand-in for the app-utility library's activity registry (com.alibaba.android.utils.app): the live activities, in the order they registered.
package com.alibaba.android.utils.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class ActivityRegistry {
    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    private ActivityRegistry() {
    }

    public static synchronized void registerActivity(Activity activity) {
        if (activity != null && !ACTIVITIES.contains(activity)) {
            ACTIVITIES.add(activity);
        }
    }

    public static synchronized void unregisterActivity(Activity activity) {
        ACTIVITIES.remove(activity);
    }
}
