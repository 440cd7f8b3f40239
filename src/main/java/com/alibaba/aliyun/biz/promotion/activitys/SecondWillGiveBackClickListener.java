package com.alibaba.aliyun.biz.promotion.activitys;

import android.view.View;

/** The amount to be paid back: opens the rebate list for the user's referral code. */
class SecondWillGiveBackClickListener implements View.OnClickListener {
    private final RecommendSecondActivity activity;

    SecondWillGiveBackClickListener(RecommendSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RecommendListActivity.initActivity(activity, activity.recommendInCache);
    }
}
