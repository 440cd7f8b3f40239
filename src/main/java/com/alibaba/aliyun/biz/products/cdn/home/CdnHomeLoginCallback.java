package com.alibaba.aliyun.biz.products.cdn.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.aliyun.launcher.AppContext;

/**
 * How a CDN screen that opened signed out ends the sign-in it started: signed in, the screen opens
 * again with its intent; not signed in, the app's start screen opens with the screen's bundle
 * ("tab_" names the home tab to show) and the screen closes.
 */
public class CdnHomeLoginCallback implements AppContext.OnLoadListener {
    private final Activity activity;
    private final Bundle data;

    public CdnHomeLoginCallback(Activity activity, Bundle data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void onSuccess(int result) {
        activity.startActivity(new Intent(activity.getIntent()));
        activity.finish();
    }

    @Override
    public void onFailed(int code, Object result) {
        Intent home = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (home != null) {
            home.putExtras(data);
            activity.startActivity(home);
        }
        activity.finish();
    }
}
