package com.alibaba.aliyun.module.recommend.activity;

import android.app.Activity;
import android.view.View;

import com.alibaba.aliyun.module.recommend.RecommendResources;
import com.alibaba.android.arouter.launcher.ARouter;

/** The "rules" text: opens the programme's page (the address the newer Mine page's referral entry opens) in the web container. */
class ActivityRuleClickListener implements View.OnClickListener {
    private final Activity activity;

    ActivityRuleClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ARouter.getInstance().build("/h5/windvane")
                .withString("url_", activity.getString(RecommendResources.RecommendStrings.recommend_rule_url))
                .navigation(activity);
    }
}
