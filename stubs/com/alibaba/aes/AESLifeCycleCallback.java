// Stand-in for the page-tracking SDK's automatic page-view callback (com.alibaba.aes.AESLifeCycleCallback): an activity that comes to the front becomes the current page.
package com.alibaba.aes;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class AESLifeCycleCallback implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    /** The page switch sends the leave of the page before and the page view of this one. */
    @Override
    public void onActivityResumed(Activity activity) {
        AES.switchPage(activity);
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
}
