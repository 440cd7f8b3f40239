package com.alibaba.aliyun.biz.promotion.activitys;

import android.app.Activity;
import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.android.arouter.launcher.ARouter;

/** The "rules" text: opens the programme's page (the address the newer Mine page's referral entry opens) in the web container. */
class FirstRuleClickListener implements View.OnClickListener {
    private final Activity activity;

    FirstRuleClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ARouter.getInstance().build("/h5/windvane")
                .withString("url_", activity.getString(R.string.recommend_rule_url))
                .navigation(activity);
    }
}
