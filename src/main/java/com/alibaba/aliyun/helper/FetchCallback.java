/*
 * Callback for the traffic test's live-list request. Each outcome goes to GenericsCallback first
 * and is then written to the log under the TrafficTest tag.
 */
package com.alibaba.aliyun.helper;

import android.app.Activity;
import android.util.Log;

import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;

import java.lang.ref.WeakReference;

/**
 * The traffic test's request callback: it holds its screen only weakly and logs how each request
 * ended.
 */
class FetchCallback extends GenericsCallback<Object> {
    private static final String TAG = "TrafficTest";
    /**
     * Weak, so a pending request does not keep a closed screen in memory.
     */
    private final WeakReference<Activity> screen;

    FetchCallback(Activity screen) {
        this.screen = new WeakReference<>(screen);
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
        // Success is logged only while the screen is still reachable. Failure and error are logged
        // either way.
        if (screen.get() != null) {
            Log.d(TAG, "live list answered: " + response);
        }
    }

    @Override
    public void onFail(Object why) {
        super.onFail(why);
        Log.w(TAG, "live list failed: " + why);
    }

    @Override
    public void onException(HandlerException exception) {
        super.onException(exception);
        Log.w(TAG, "live list error: " + exception);
    }
}
