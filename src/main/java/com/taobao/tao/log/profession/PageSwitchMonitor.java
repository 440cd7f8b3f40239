/*
 * Logs page navigation. Each started activity's local class name is remembered, and when an
 * activity stops, a "PageSwitch"/"navi" user log records "<stopped>_pushTo_<last started>".
 */
package com.taobao.tao.log.profession;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.taobao.tao.log.TLog;

@TargetApi(14)
public final class PageSwitchMonitor
        implements Application.ActivityLifecycleCallbacks {
    private String toActivity;
    private String fromActivity;

    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public final void onActivityStarted(Activity activity) {
        this.toActivity = activity.getLocalClassName();
    }

    public final void onActivityResumed(Activity activity) {
    }

    public final void onActivityPaused(Activity activity) {
    }

    public final void onActivityStopped(Activity activity) {
        this.fromActivity = activity.getLocalClassName();
        // Android normally starts the incoming activity before it stops the outgoing one, so
        // toActivity already holds the destination here. It is null until some activity has
        // started.
        TLog.userOptionLog("PageSwitch", "navi", null, this.fromActivity + "_pushTo_" + this.toActivity);
    }

    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public final void onActivityDestroyed(Activity activity) {
    }

}
