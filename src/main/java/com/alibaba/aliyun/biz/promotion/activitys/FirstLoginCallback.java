package com.alibaba.aliyun.biz.promotion.activitys;

import android.os.Bundle;

/** The sign-in that {@link RecommendFirstActivity} starts when opened signed out (see {@link PageLoginCallback}). */
class FirstLoginCallback extends PageLoginCallback {
    FirstLoginCallback(RecommendFirstActivity activity, boolean flag, Bundle data) {
        super(activity, flag, data);
    }
}
