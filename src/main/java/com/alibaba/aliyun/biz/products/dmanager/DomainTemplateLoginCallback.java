package com.alibaba.aliyun.biz.products.dmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.aliyun.launcher.AppContext;

/**
 * The end of the sign-in that {@link DomainTemplateManager} starts when it opens signed out, as the older
 * profile pages' callbacks do it: signed in, the screen opens again with its intent; not, the app's start
 * screen opens with the screen's extras ("tab_" names the home tab, the console) and the screen closes.
 */
class DomainTemplateLoginCallback implements AppContext.OnLoadListener {
    private final Activity activity;
    private final Bundle data;

    DomainTemplateLoginCallback(Activity activity, Bundle data) {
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
