package com.alibaba.aliyun.biz.products.cdn.instance.detail;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.aliyun.biz.products.cdn.home.CdnHomeLoginCallback;

/** The CDN monitor page's end of its sign-in (see CdnHomeLoginCallback). */
final class CdnDetailLoginCallback extends CdnHomeLoginCallback {
    CdnDetailLoginCallback(Activity activity, Bundle data) {
        super(activity, data);
    }
}
