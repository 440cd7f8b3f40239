package com.alibaba.aliyun.biz.products.cdn.home;

import android.app.Activity;
import android.os.Bundle;

/** The end of the sign-in a CDN screen starts when it opens signed out, as {@link com.alibaba.aliyun.biz.profile.PageLoginCallback} ends it. */
public class CdnHomeLoginCallback extends com.alibaba.aliyun.biz.profile.PageLoginCallback {
    public CdnHomeLoginCallback(Activity activity, Bundle data) {
        super(activity, false, data);
    }
}
