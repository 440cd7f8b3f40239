/*
 * Lifecycle callbacks that an activity forwards to another object, each receiving the activity
 * itself along with the framework's own arguments.
 */
package com.alibaba.aliyun.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface ActivityCallbacks {

    public void onActivityCreate(Activity activity, Bundle savedInstanceState);

    public void onActivityDestroy(Activity activity);

    /**
     * Receives the request code, result code and returned intent exactly as the activity got them.
     */
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data);

    public void onActivityPause(Activity activity);

    public void onActivityResume(Activity activity);

    public void onActivitySaveInstanceState(Activity activity,
                                            Bundle outState);

    public void onActivityStart(Activity activity);

    public void onActivityStop(Activity activity);

    public void onNewIntent(Activity activity, Intent intent);

}
