/*
 * Passes activity creation and destruction to the activity manager and tracks whether the app is
 * visible by counting started activities.
 */
package com.ali.watchmem.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ali.watchmem.global.Global;

public class WatchmemLifeCycle implements Application.ActivityLifecycleCallbacks {

    /**
     * Started minus stopped activities. Visibility is true while the count is above zero, so when
     * the next activity starts before the previous one stops, the app stays visible through the
     * switch.
     */
    private int activityStartCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        WatchmemActivityManager.instance().add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityStartCount++;
        Global.instance().setVisible(true);
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityStartCount--;
        Global.instance().setVisible(activityStartCount > 0);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removal looks for the same instance that was passed to add on creation.
        WatchmemActivityManager.instance().remove(activity);
    }
}
