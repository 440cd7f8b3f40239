package com.alibaba.aliyun.biz.promotion.activitys;

import android.app.Activity;
import android.view.View;

/** The rebate list header's back button: closes the list. */
class ListBackClickListener implements View.OnClickListener {
    private final Activity activity;

    ListBackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
