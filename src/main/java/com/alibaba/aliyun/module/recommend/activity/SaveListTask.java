package com.alibaba.aliyun.module.recommend.activity;

import com.alibaba.aliyun.cache.dao.PromotionDao;
import com.alibaba.aliyun.component.datasource.entity.promotion.PromotionEntity;

import java.util.List;

/** Saves an answered page of rebate rows for the current user, one row per referred account. */
class SaveListTask implements Runnable {
    private final List<PromotionEntity> list;

    SaveListTask(RecommendListActivity activity, List<PromotionEntity> list) {
        this.list = list;
    }

    @Override
    public void run() {
        for (PromotionEntity entity : list) {
            PromotionDao.merge(entity, false, false);
        }
    }
}
