package com.alibaba.aliyun.biz.products.cdn.instance.list;

import android.os.Bundle;

import com.alibaba.aliyun.biz.products.cdn.home.CdnHomeLoginCallback;

/** The CDN list tab's end of the sign-in it started, for its host screen (see CdnHomeLoginCallback). */
final class CdnInstanceLoginCallback extends CdnHomeLoginCallback {
    CdnInstanceLoginCallback(CdnInstanceListFragment fragment, Bundle params) {
        super(fragment.getActivity(), params);
    }
}
