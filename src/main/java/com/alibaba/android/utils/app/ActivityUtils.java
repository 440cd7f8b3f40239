/*
 * Holds registered activities in one static list, guarded by the class lock, in registration
 * order. finishAllActivities finishes those not already finishing and then empties the list.
 */
package com.alibaba.android.utils.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Keeps the open activities that register themselves, so all can be finished at once. */
public final class ActivityUtils {
    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    private ActivityUtils() {
    }

    public static synchronized void registerActivity(Activity activity) {
        // The contains check keeps each activity only once, so a single unregister removes it.
        if (activity != null && !ACTIVITIES.contains(activity)) {
            ACTIVITIES.add(activity);
        }
    }

    public static synchronized void unregisterActivity(Activity activity) {
        ACTIVITIES.remove(activity);
    }

    public static synchronized void finishAllActivities() {
        // Iterates over a copy so the list may change during the loop, for example through
        // unregisterActivity, without breaking iteration.
        for (Activity activity : new ArrayList<>(ACTIVITIES)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        ACTIVITIES.clear();
    }
}
