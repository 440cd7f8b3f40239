/*
 * Tracks which activity is in the foreground and the state and time of each activity-task
 * lifecycle step. The single instance is built by init, which seeds the class names from the top
 * running task and then registers activity callbacks. onActivityResumed then overwrites the names
 * and keeps a weak reference to the resumed activity. The driver methods record each task
 * transition, and release unregisters the callbacks and clears the instance.
 */
package com.taobao.barrier.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.taobao.barrier.core.driver.ITaskLifecycleDriver;

import java.lang.ref.WeakReference;
import java.util.List;

public class AppStats implements ITaskLifecycleDriver {

    /**
     * This is package-private, so only this package can create the instance; until it runs,
     * getInstance returns null.
     */
    static void init(Application application) {
        instance = new AppStats(application);
    }
    private static volatile AppStats instance;

    public static AppStats getInstance() {
        return instance;
    }

    private AppStats(Application application) {
        try {
            ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
            // This asks for at most one task. If the list is null or empty, both names stay null
            // until the first resume. Any exception sets them to empty strings instead.
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);

            if (runningTasks != null && runningTasks.size() > 0) {
                ComponentName topActivity = runningTasks.get(0).topActivity;
                currentActivity = topActivity.getClassName();
                currentActivityShort = topActivity.getShortClassName();
            }
        } catch (Exception e) {
            Log.w(BarrierManager.TAG, "unable to get running tasks", e);
            currentActivity = "";
            currentActivityShort = "";
        }

        // Registering after seeding lets each later resume replace the seeded names.
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }
    void release(Application application) {
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        // After this, getInstance returns null, so callers must check before use.
        instance = null;
    }

    @Override
    public void onApplicationCreate() {
    }

    @Override
    public void onActivityTaskCreate() {
        currentState = ActivityTaskState.CREATED;
        taskCreateTime = System.currentTimeMillis();
    }

    @Override
    public void onActivityTaskStart() {
        // Each transition overwrites only its own timestamp, so after a stop and a new start the
        // stop time still holds the earlier stop.
        currentState = ActivityTaskState.STARTED;
        taskStartTime = System.currentTimeMillis();
    }

    @Override
    public void onActivityTaskStop() {
        currentState = ActivityTaskState.STOPPED;
        taskStopTime = System.currentTimeMillis();
    }

    @Override
    public void onActivityTaskDestroy() {
        currentState = ActivityTaskState.DESTROYED;
        taskDestroyTime =  System.currentTimeMillis();
    }

    /**
     * With TIME_INVALID at -1, 0 or more counts as valid, and an unset field (-1) gives false.
     */
    public static boolean isTimeValid(long value) {
        return value > TIME_INVALID;
    }

    /**
     * The state reads CREATED even before onActivityTaskCreate runs, while taskCreateTime is still
     * TIME_INVALID.
     */
    private ActivityTaskState currentState = ActivityTaskState.CREATED;
    private long taskStartTime = TIME_INVALID;
    private long taskCreateTime = TIME_INVALID;
    private long taskStopTime = TIME_INVALID;
    private long taskDestroyTime = TIME_INVALID;
    private String currentActivity;
    private String currentActivityShort;
    /**
     * A weak reference lets the activity be garbage-collected after it finishes, even though this
     * object keeps pointing to it.
     */
    private WeakReference<Activity> activityRef;


    public static final long TIME_INVALID = -1;
    public ActivityTaskState getCurrentState() {
        return currentState;
    }

    public long getTaskStartTime() {
        return taskStartTime;
    }

    public long getTaskCreateTime() {
        return taskCreateTime;
    }

    public long getTaskStopTime() {
        return taskStopTime;
    }

    public long getTaskDestroyTime() {
        return taskDestroyTime;
    }

    public String getCurrentActivity() {
        return currentActivity;
    }

    public String getCurrentActivityShort() {
        return currentActivityShort;
    }

    public Activity getCurrentActivityInstance() {
        // This returns null before any resume or once the activity has been collected.
        return activityRef != null ? activityRef.get() : null;
    }

    public enum ActivityTaskState {
        CREATED,
        STARTED,
        STOPPED,
        DESTROYED
    }

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            Class<? extends Activity> clazz = activity.getClass();
            // These names come from the runtime class, so the short form is the plain simple name.
            // The seeded form from getShortClassName is relative to the package.
            currentActivity = clazz.getName();
            currentActivityShort = clazz.getSimpleName();
            activityRef = new WeakReference<>(activity);
            Log.d(BarrierManager.TAG, "current activity is " + currentActivity);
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

        }
    };
}
