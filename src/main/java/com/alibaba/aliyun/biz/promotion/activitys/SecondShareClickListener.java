/*
 * A tap opens the share board, found through ARouter, with the programme's name, a share text
 * built from the user's cached referral code, a null third argument and the programme's rules page
 * address.
 */
package com.alibaba.aliyun.biz.promotion.activitys;

import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.module.share.service.ShareService;
import com.alibaba.android.arouter.launcher.ARouter;

/** The share button: the share board with the user's referral code and the programme's page. */
class SecondShareClickListener implements View.OnClickListener {
    private final RecommendSecondActivity activity;

    SecondShareClickListener(RecommendSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ShareService share = ARouter.getInstance().navigation(ShareService.class);
        // Without a share service from ARouter, the tap does nothing.
        if (share == null) {
            return;
        }
        share.open(activity.getString(R.string.recommendName),
                activity.getString(R.string.recommend_share_text, activity.recommendInCache),
                null,
                activity.getString(R.string.recommend_rule_url));
    }
}
