/*
 * Adds crash-report data: when a crash is caught it returns a map whose "_controller" key holds
 * the last recorded activity name, or "noActivity" when that name is null or "-".
 */
package com.alibaba.motu.watch.activityCallback;

import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;

import java.util.HashMap;
import java.util.Map;

/**
 * get last activity name
 *
 */
public final class ActivityNameCallBack implements IUTCrashCaughtListener {
	private final String ACTIVITY_NAME = "_controller";

	@Override
	public final Map<String, Object> onCrashCaught(Thread t, Throwable e) {
		final String activityName = ActivityNameManager.getInstance().getLastActivity();
		final Map<String, Object> map = new HashMap<String, Object>();
		try {
			if(activityName != null && !activityName.equals("-")) {
				map.put(ACTIVITY_NAME, activityName);
			} else {
				map.put(ACTIVITY_NAME, "noActivity");
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		return map;
	}
}
