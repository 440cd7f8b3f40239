package com.alibaba.aliyun.biz.products.cdn.follow;

import android.os.Bundle;

import com.alibaba.aliyun.base.event.bus.EventReceiver;

import java.util.Map;

/** A chart was followed (the instance pick sends "add_follow_table"): the follow tab reloads its list. */
final class AddFollowTableReceiver extends EventReceiver {
    private final CdnFollowFragment fragment;

    AddFollowTableReceiver(CdnFollowFragment fragment, String id) {
        super(id);
        this.fragment = fragment;
    }

    @Override
    public void onReceiver(Map<String, Object> params, Bundle extras) {
        fragment.doRefresh();
    }
}
