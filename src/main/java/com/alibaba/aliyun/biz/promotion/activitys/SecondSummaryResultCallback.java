package com.alibaba.aliyun.biz.promotion.activitys;

import com.alibaba.aliyun.component.datasource.entity.promotion.PromotionSummaryEntity;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.utils.io.CacheUtils;

/**
 * The rebate summary of {@link RecommendSecondActivity}: the amount still to be paid back is shown and kept
 * under "money_will_back", where the page reads it first on its next opening. No answer leaves the shown
 * (cached) amount as it is.
 */
class SecondSummaryResultCallback extends GenericsCallback<PromotionSummaryEntity> {
    private final RecommendSecondActivity activity;

    SecondSummaryResultCallback(RecommendSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(PromotionSummaryEntity summary) {
        if (summary == null || summary.getExpectAmount() == null) {
            return;
        }
        CacheUtils.app.saveString("money_will_back", summary.getExpectAmount());
        activity.willGiveBack.setText(summary.getExpectAmount());
    }
}
