package com.alibaba.aliyun.module.recommend.activity;

import com.alibaba.aliyun.component.datasource.entity.promotion.PromotionEntity;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;

import java.util.List;

/**
 * One page of the rebate list of {@link RecommendListActivity}: bound (replacing the list on a refresh,
 * appended on "more") and saved; a failed page binds nothing, which shows the empty notice.
 */
class PromotionListCallback extends GenericsCallback<List<PromotionEntity>> {
    private final RecommendListActivity activity;
    private final boolean isMore;

    PromotionListCallback(RecommendListActivity activity, boolean isMore) {
        this.activity = activity;
        this.isMore = isMore;
    }

    @Override
    public void onSuccess(List<PromotionEntity> list) {
        activity.bindData(list, isMore);
        activity.save(list);
    }

    @Override
    public void onFail(Object result) {
        activity.bindData(null, isMore);
    }

    @Override
    public void onException(HandlerException exception) {
        activity.bindData(null, isMore);
    }
}
