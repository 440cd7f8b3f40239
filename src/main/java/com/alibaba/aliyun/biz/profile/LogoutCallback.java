package com.alibaba.aliyun.biz.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.aliyun.launcher.AppContext;

/**
 * The sign-in callback the older settings page leaves (in CacheMode.loginCallback) when it logs out: the next
 * sign-in ends on the app's start screen with the "mine" tab's bundle, a failed one with the "aliyun" tab's.
 */
final class LogoutCallback implements AppContext.OnLoadListener {
    private final Activity activity;
    private final Bundle signedIn;
    private final Bundle signedOut;

    LogoutCallback(Activity activity, Bundle signedIn, Bundle signedOut) {
        this.activity = activity;
        this.signedIn = signedIn;
        this.signedOut = signedOut;
    }

    private void home(Bundle tab) {
        Intent home = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (home != null) {
            home.putExtras(tab);
            activity.startActivity(home);
        }
    }

    @Override
    public void onSuccess(int result) {
        home(signedIn);
    }

    @Override
    public void onFailed(int code, Object result) {
        home(signedOut);
    }
}
