/*
 * Opens the share board when the share button is tapped. The board gets the programme's name, a
 * share text built around the referral code the activity holds in recommendInCache, and the rule
 * page's address, all taken from string resources.
 */
package com.alibaba.aliyun.module.recommend.activity;

import android.view.View;

import com.alibaba.aliyun.module.recommend.RecommendResources;
import com.alibaba.aliyun.module.share.service.ShareService;
import com.alibaba.android.arouter.launcher.ARouter;

/** The share button: the share board with the user's referral code and the programme's page. */
class ShareButtonClickListener implements View.OnClickListener {
    private final RecommendSecondActivity activity;

    ShareButtonClickListener(RecommendSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ShareService share = ARouter.getInstance().navigation(ShareService.class);
        // The router found no share service, so the tap ends here without opening anything.
        if (share == null) {
            return;
        }
        share.open(activity.getString(RecommendResources.RecommendStrings.recommendName),
                activity.getString(RecommendResources.RecommendStrings.recommend_share_text, activity.recommendInCache),
                null,
                activity.getString(RecommendResources.RecommendStrings.recommend_rule_url));
    }
}
