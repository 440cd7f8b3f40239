/*
 * Gives empty bodies to the Application.ActivityLifecycleCallbacks methods, so a registered
 * subclass overrides only the events it needs; the class is abstract though it declares no
 * abstract method.
 */
package com.alipay.android.phone.mobilesdk.apm.resource;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** The APM's activity lifecycle callbacks that do nothing: a subclass overrides what it hears. */
public abstract class ActivityLifeCycleCallbacksAdapter implements Application.ActivityLifecycleCallbacks {
    /**
     * A subclass that overrides any of these need not call super, since each body here is empty.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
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
