package com.alibaba.aliyun.biz.profile;

import android.app.Activity;
import android.view.View;

/** The notice settings' header back button closes the page, as every header back button of these pages does. */
final class NoticeBackClickListener implements View.OnClickListener {
    private final Activity activity;

    NoticeBackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
