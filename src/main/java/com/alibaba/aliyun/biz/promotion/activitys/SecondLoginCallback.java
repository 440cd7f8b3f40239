package com.alibaba.aliyun.biz.promotion.activitys;

import android.os.Bundle;

/** The sign-in that {@link RecommendSecondActivity} starts when opened signed out (see {@link PageLoginCallback}). */
class SecondLoginCallback extends PageLoginCallback {
    SecondLoginCallback(RecommendSecondActivity activity, boolean flag, Bundle data) {
        super(activity, flag, data);
    }
}
