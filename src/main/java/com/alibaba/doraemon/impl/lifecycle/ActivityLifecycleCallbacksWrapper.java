/*
 * Adapts an ActivityLifecycleCallbacksCompat to the platform's
 * Application.ActivityLifecycleCallbacks, so it can be passed wherever the platform interface is
 * expected. Each of the seven lifecycle methods forwards its arguments unchanged to the wrapped
 * listener, and does nothing when that listener is null.
 */
package com.alibaba.doraemon.impl.lifecycle;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;

/**
 * The platform interface being implemented exists only from API level 14, which is why this target
 * is declared.
 */
@TargetApi(14)
public final class ActivityLifecycleCallbacksWrapper implements Application.ActivityLifecycleCallbacks{
	
	/**
	 * Assigned only by the constructor and may be null.
	 */
	private ActivityLifecycleCallbacksCompat callbacks;
	
	public ActivityLifecycleCallbacksWrapper(ActivityLifecycleCallbacksCompat callbacks) {
		this.callbacks = callbacks;
	}

	@Override
	public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// A null listener makes every callback a no-op instead of throwing a NullPointerException.
		if(null != callbacks){
			callbacks.onActivityCreated(activity, savedInstanceState);
		}
	}

	@Override
	public final void onActivityStarted(Activity activity) {
		if(null != callbacks){
			callbacks.onActivityStarted(activity);
		}
	}

	@Override
	public final void onActivityResumed(Activity activity) {
		if(null != callbacks){
			callbacks.onActivityResumed(activity);
		}
	}

	@Override
	public final void onActivityPaused(Activity activity) {
		if(null != callbacks){
			callbacks.onActivityPaused(activity);
		}
	}

	@Override
	public final void onActivityStopped(Activity activity) {
		if(null != callbacks){
			callbacks.onActivityStopped(activity);
		}
	}

	@Override
	public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		if(null != callbacks){
			callbacks.onActivitySaveInstanceState(activity, outState);
		}
	}

	@Override
	public final void onActivityDestroyed(Activity activity) {
		if(null != callbacks){
			callbacks.onActivityDestroyed(activity);
		}
	}
	

}
