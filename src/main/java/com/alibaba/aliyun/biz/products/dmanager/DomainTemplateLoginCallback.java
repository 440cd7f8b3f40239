package com.alibaba.aliyun.biz.products.dmanager;

import android.app.Activity;
import android.os.Bundle;

/** The end of the sign-in the older template page starts when it opens signed out, as {@link com.alibaba.aliyun.biz.profile.PageLoginCallback} ends it. */
class DomainTemplateLoginCallback extends com.alibaba.aliyun.biz.profile.PageLoginCallback {
    DomainTemplateLoginCallback(Activity activity, Bundle data) {
        super(activity, false, data);
    }
}
