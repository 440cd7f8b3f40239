/*
 * A tap on RecommendFirstActivity's apply button sends the page's promotion-code application
 * through its applyPromotionCode.
 */
package com.alibaba.aliyun.biz.promotion.activitys;

import android.view.View;

/** The apply button: sends the application. */
class FirstApplyClickListener implements View.OnClickListener {
    private final RecommendFirstActivity activity;

    FirstApplyClickListener(RecommendFirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.applyPromotionCode();
    }
}
