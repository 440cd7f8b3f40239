package com.alibaba.aliyun.module.recommend.activity;

import android.app.Activity;
import android.view.View;

/** The header's back button of the "real-name certification needed" page: closes it. */
class RealnameApplyBackListener implements View.OnClickListener {
    private final Activity activity;

    RealnameApplyBackListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
