package com.alibaba.aliyun.biz.promotion.activitys;

import com.alibaba.aliyun.component.datasource.entity.promotion.PromotionEntity;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;

import java.util.List;

/**
 * One page of the rebate list of {@link RecommendListActivity}: bound (replacing the list on a refresh,
 * appended on "more") and saved; a failed page binds nothing, which shows the empty notice.
 */
class ListRemoteResultCallback extends GenericsCallback<List<PromotionEntity>> {
    private final RecommendListActivity activity;
    private final boolean loadMore;

    ListRemoteResultCallback(RecommendListActivity activity, boolean loadMore) {
        this.activity = activity;
        this.loadMore = loadMore;
    }

    @Override
    public void onSuccess(List<PromotionEntity> list) {
        activity.bindData(list, loadMore);
        activity.save(list);
    }

    @Override
    public void onFail(Object result) {
        activity.bindData(null, loadMore);
    }

    @Override
    public void onException(HandlerException exception) {
        activity.bindData(null, loadMore);
    }
}
