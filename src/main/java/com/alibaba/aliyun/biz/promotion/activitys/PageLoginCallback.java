package com.alibaba.aliyun.biz.promotion.activitys;

import android.app.Activity;
import android.os.Bundle;

/** The end of the sign-in an older referral page starts when it opens signed out, as {@link com.alibaba.aliyun.biz.profile.PageLoginCallback} ends it. */
class PageLoginCallback extends com.alibaba.aliyun.biz.profile.PageLoginCallback {
    PageLoginCallback(Activity activity, boolean flag, Bundle data) {
        super(activity, flag, data);
    }
}
