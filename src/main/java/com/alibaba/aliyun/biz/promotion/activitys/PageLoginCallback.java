package com.alibaba.aliyun.biz.promotion.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.aliyun.launcher.AppContext;

/**
 * What the older referral pages do once the sign-in they started (they open signed out) ends, as the older
 * profile pages' sign-in callbacks do it: signed in, the page opens again with its intent; not signed in, the
 * app's start screen opens with the page's bundle ("tab_" names the home tab to show) and the page closes.
 * The pages pass false as the flag; nothing in the code says what another value would change.
 */
class PageLoginCallback implements AppContext.OnLoadListener {
    private final Activity activity;
    private final Bundle data;

    PageLoginCallback(Activity activity, boolean flag, Bundle data) {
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
