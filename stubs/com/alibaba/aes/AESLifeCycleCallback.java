// Stand-in for the auto-tracking SDK's activity lifecycle hook (missing from the tree): a resumed activity becomes the current page.
package com.alibaba.aes;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.aes.autolog.util.WindowHelper;

public class AESLifeCycleCallback implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        WindowHelper.setCurrentActivity(activity);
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
        WindowHelper.setCurrentActivity(null);
    }
}
