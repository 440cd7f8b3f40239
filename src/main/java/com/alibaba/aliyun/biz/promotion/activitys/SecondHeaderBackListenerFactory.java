package com.alibaba.aliyun.biz.promotion.activitys;

import android.view.View;

/** The header's back button of {@link RecommendSecondActivity}: a tap goes to the page's own back handler. */
final class SecondHeaderBackListenerFactory {
    private SecondHeaderBackListenerFactory() {
    }

    static View.OnClickListener create(RecommendSecondActivity activity) {
        return activity::onHeaderBackClick;
    }
}
