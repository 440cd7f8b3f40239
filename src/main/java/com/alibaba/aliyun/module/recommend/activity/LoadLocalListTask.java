package com.alibaba.aliyun.module.recommend.activity;

import com.alibaba.aliyun.cache.dao.PromotionDao;
import com.alibaba.aliyun.component.datasource.entity.promotion.PromotionEntity;

import java.util.List;

/**
 * Reads the current user's saved rebate rows in the background and shows them until the network answer
 * comes; an empty store shows nothing.
 */
class LoadLocalListTask implements Runnable {
    private final RecommendListActivity activity;

    LoadLocalListTask(RecommendListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final List<PromotionEntity> list = PromotionDao.query();
        if (list != null && list.size() > 0) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.bindData(list, false);
                }
            });
        }
    }
}
