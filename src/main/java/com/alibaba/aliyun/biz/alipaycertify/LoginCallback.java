package com.alibaba.aliyun.biz.alipaycertify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.galaxy.facade.ICallback;

/**
 * The end of the sign-in that {@link AlipayCertificationActiviy} asks for when opened signed out (it closes at
 * once): signed in, the certification opens again with the extras it was opened with; not, nothing opens.
 */
class LoginCallback implements ICallback {
    private final Activity activity;
    private final Bundle data;

    LoginCallback(Activity activity, Bundle data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void onSuccess(Object result) {
        Intent again = new Intent(activity.getApplicationContext(), AlipayCertificationActiviy.class);
        again.putExtras(data);
        again.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.getApplicationContext().startActivity(again);
    }

    @Override
    public void onFail(Object error) {
    }
}
