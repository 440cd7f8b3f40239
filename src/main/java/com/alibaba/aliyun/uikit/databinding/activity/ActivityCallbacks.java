package com.alibaba.aliyun.uikit.databinding.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 生命周期回调事件
 */
public interface ActivityCallbacks {
    /**
     * Each callback mirrors an Activity lifecycle event and receives the activity it concerns.
     */
    void onActivityCreate(Activity activity, Bundle savedInstanceState);
    void onActivityStart(Activity activity);
    void onActivityResume(Activity activity);
    void onActivityPause(Activity activity);
    void onActivityStop(Activity activity);
    /**
     * Perform any final cleanup before an activity is destroyed.
     */
    void onActivityDestroy(Activity activity);

    /**
     * Save any instance state associated with the activity.
     *
     * @param activity The activity to store all state on.
     * @param outState The bundle to store all state in.
     */
    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    /**
     * Indicates a previously started sub-activity has returned with a result.
     *
     * @param activity      The activity that received the result.
     * @param requestCode   The request code passed to startActivityForResult
     * @param resultCode    One of {@link Activity#RESULT_OK}, {@link Activity#RESULT_CANCELED}, or a custom result code.
     * @param resultData    Any result data passed by the sub activity.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent resultData);

    /**
     * Receives the activity together with the newly delivered intent.
     */
    void onNewIntent(Activity activity, Intent intent);
}
