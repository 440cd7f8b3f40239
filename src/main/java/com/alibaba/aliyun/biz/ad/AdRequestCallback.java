package com.alibaba.aliyun.biz.ad;

import com.alibaba.aliyun.component.datasource.entity.ad.HomeLuckyResultVo;
import com.alibaba.android.galaxy.facade.GenericsCallback;

/**
 * The lucky-section answer: its first item becomes the ball's ad (its link, its images), the ball
 * shows and counts down; with no item the ball goes.
 */
final class AdRequestCallback extends GenericsCallback<HomeLuckyResultVo> {
    private final AdBollService service;

    AdRequestCallback(AdBollService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(HomeLuckyResultVo result) {
        if (result == null || result.homeLuckyItemVoList == null || result.homeLuckyItemVoList.isEmpty()) {
            service.dismiss();
            return;
        }
        service.luckyItem = result.homeLuckyItemVoList.get(0);
        service.adUrl = service.luckyItem.target;
        service.setBallVisible(true);
        service.startCountDown();
    }
}
