package com.alibaba.aliyun.biz.promotion.activitys;

import com.alibaba.aliyun.component.datasource.entity.promotion.PromotionEntity;

import java.util.List;

/** The background task that saves an answered page of rebate rows (the list's own saveEntities). */
final class ListSaveTaskFactory {
    private ListSaveTaskFactory() {
    }

    static Runnable create(final List<PromotionEntity> list) {
        return () -> RecommendListActivity.saveEntities(list);
    }
}
