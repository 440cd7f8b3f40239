package com.alibaba.aliyun.biz.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.aliyun.launcher.AppContext;

/**
 * What the older profile pages do once the sign-in they started (they open signed out) ends, as the web
 * page's own sign-in listener does it: signed in, the page opens again with its intent; not signed in, the
 * app's start screen opens with the page's bundle ("tab_" names the home tab to show) and the page closes.
 * The older product and referral pages' callbacks are this one. The pages all pass false as the flag; nothing in the code says what another value would change.
 */
public class PageLoginCallback implements AppContext.OnLoadListener {
    private final Activity activity;
    private final Bundle data;

    public PageLoginCallback(Activity activity, boolean flag, Bundle data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void onSuccess(int result) {
        Intent again = new Intent(activity.getIntent());
        activity.startActivity(again);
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
