package com.alibaba.aliyun.biz.promotion.activitys;

import android.view.View;

/** The header's back button of {@link RecommendApplyNeedRealname}: a tap goes to the page's own back handler. */
final class RealnameHeaderBackListenerFactory {
    private RealnameHeaderBackListenerFactory() {
    }

    static View.OnClickListener create(RecommendApplyNeedRealname activity) {
        return activity::onLeftClick;
    }
}
