package com.alibaba.aliyun.widget;

import android.app.Activity;
import android.view.View;

/** The header's back button of the legacy {@link PluginBaseActivity}: closes the screen. */
class LeftBackClickListener implements View.OnClickListener {
    private final Activity activity;

    LeftBackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
