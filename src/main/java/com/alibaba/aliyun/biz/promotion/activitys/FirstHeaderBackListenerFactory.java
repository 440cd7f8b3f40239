package com.alibaba.aliyun.biz.promotion.activitys;

import android.view.View;

/** The header's back button of {@link RecommendFirstActivity}: a tap goes to the page's own back handler. */
final class FirstHeaderBackListenerFactory {
    private FirstHeaderBackListenerFactory() {
    }

    static View.OnClickListener create(RecommendFirstActivity activity) {
        return activity::onHeaderBackClick;
    }
}
