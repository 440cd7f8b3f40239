package com.alibaba.aliyun.biz.products.oss.instance.detail;

import android.app.Activity;
import android.os.Bundle;

/** The end of the sign-in that {@link OssDetailActivity} starts when it opens signed out, as {@link com.alibaba.aliyun.biz.profile.PageLoginCallback} ends it. */
class LoginCallback extends com.alibaba.aliyun.biz.profile.PageLoginCallback {
    LoginCallback(Activity activity, Bundle data) {
        super(activity, false, data);
    }
}
