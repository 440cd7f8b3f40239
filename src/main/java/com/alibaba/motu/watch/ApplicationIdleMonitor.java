/*
 * Tracks whether the app has gone at least five seconds without an activity start, and adjusts a
 * MainLooperMonitor's stall threshold as activities stop and resume. The constructor registers a
 * lifecycle listener on the application context on API 14 and later. onActivityStarted records
 * touchTime and the activity name. onActivityStopped doubles the monitor's threshold up to 10
 * seconds, and onActivityResumed restores it and reruns samplingCal. The monitor thread polls
 * isIdleStatus while the main thread writes touchTime, and setMainLooperMonitor must be called
 * before the callbacks can affect the monitor.
 */
package com.alibaba.motu.watch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.motu.watch.activityCallback.ActivityNameManager;
import com.alibaba.motu.watch.mainRunLoop.MainLooperMonitor;

/**
 * when app is Idle, ease the monitor of cpu
 *
 */
public final class ApplicationIdleMonitor {
	private boolean isIdle = false;
	private long touchTime = 0;
	private Context context = null;
	private MainLooperMonitor mainLooperMonitor = null;
	
	public ApplicationIdleMonitor(Context context) {
		try {
			this.context = context;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// The listener is registered only when the application context is an Application;
				// otherwise nothing is registered, touchTime stays 0 and isIdleStatus keeps
				// returning false.
				if(this.context.getApplicationContext() instanceof Application) {
					((Application)this.context.getApplicationContext()).registerActivityLifecycleCallbacks(new ActivityLifeCycleListener());
				} 
			} else {
				Log.w(WatchConfig.TAG, String.format("build version %s not suppert MainLooperMonitor, registerActivityLifecycleCallbacks failed", Build.VERSION.SDK_INT));
			}
		} catch (Exception e) {
			Log.e(WatchConfig.TAG, "application monitor err", e);
		}
	}
	
	public final void setMainLooperMonitor(MainLooperMonitor mainLooperMonitor) {
		this.mainLooperMonitor = mainLooperMonitor;
	}
	/**
	 * Idle means an activity has started and at least 5000 ms have passed since the latest start;
	 * e.g. a start at t=1000 polled at t=6000 gives true, and at t=5999 gives false.
	 */
	public final boolean isIdleStatus() {
		final long currentTimeStamp = System.currentTimeMillis();
		if(touchTime != 0) {
			if((currentTimeStamp - touchTime) >= (5 * 1000)) {
				isIdle = true;
			} else {
				isIdle = false;
			}
		}
		return isIdle;
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	final class ActivityLifeCycleListener implements Application.ActivityLifecycleCallbacks {

		@Override
		public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public final void onActivityDestroyed(Activity activity) {
		}

		@Override
		public final void onActivityStopped(Activity activity) {
			if(null != mainLooperMonitor) {
				// The value is doubled from the base, not the current value, so repeated stops
				// don't compound; e.g. base 5000 gives 10000, base 8000 gives 16000, which is
				// capped to 10000.
				mainLooperMonitor.intervalTime =  (mainLooperMonitor._baseInterval * 2); // * 2
				if(mainLooperMonitor.intervalTime > (10 * 1000)) {
					mainLooperMonitor.intervalTime = 10 * 1000;
				}
			}
		}

		@Override
		public final void onActivityResumed(Activity activity) {
			if(null != mainLooperMonitor) {
				// samplingCal may stop or restart polling, depending on the monitor's sampling and
				// beta flags.
				mainLooperMonitor.intervalTime = mainLooperMonitor._baseInterval;
				mainLooperMonitor.samplingCal();
			}
		}

		@Override
		public final void onActivityStarted(Activity activity) {
			touchTime = System.currentTimeMillis();
			
			// append to ActivityNameManager
			try {
				// Errors are swallowed so that recording the name can never break lifecycle
				// dispatch.
				ActivityNameManager.getInstance().addActivityName(activity.getLocalClassName());
			} catch (Exception e) {
			}
		}

		@Override
		public final void onActivityPaused(Activity activity) {
		}

		@Override
		public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}
	}
}
