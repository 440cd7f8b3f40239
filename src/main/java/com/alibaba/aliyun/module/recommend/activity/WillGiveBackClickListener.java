package com.alibaba.aliyun.module.recommend.activity;

import android.view.View;

/** The amount to be paid back: opens the rebate list for the user's referral code. */
class WillGiveBackClickListener implements View.OnClickListener {
    private final RecommendSecondActivity activity;

    WillGiveBackClickListener(RecommendSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RecommendListActivity.initActivity(activity, activity.recommendInCache);
    }
}
