package com.alibaba.aliyun.uikit.databinding.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.aliyun.uikit.databinding.BaseViewModel;

/**
 * The view model of an MVVM activity (AbstractActivity): it hears the activity's lifecycle. Every
 * callback is empty here, so a model overrides only those it needs.
 */
public abstract class ActivityViewModel extends BaseViewModel implements ActivityCallbacks {
    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStart(Activity activity) {
    }

    @Override
    public void onActivityResume(Activity activity) {
    }

    @Override
    public void onActivityPause(Activity activity) {
    }

    @Override
    public void onActivityStop(Activity activity) {
    }

    @Override
    public void onActivityDestroy(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent resultData) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }
}
