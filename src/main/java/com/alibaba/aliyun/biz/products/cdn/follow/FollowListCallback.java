/*
 * Loads the CDN follow tab's followed charts into its monitor adapter, replacing the rows shown,
 * then tells the fragment that loading has ended.
 */
package com.alibaba.aliyun.biz.products.cdn.follow;

import com.alibaba.aliyun.biz.products.base.monitor.MonitorAdapter;
import com.alibaba.aliyun.cache.bean.MonitorEntity;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;

import java.util.List;

/** The CDN follow tab's list answer: the followed charts become its rows. */
final class FollowListCallback extends AliyunListFragment<MonitorAdapter>.RefreshCallback<List<MonitorEntity>> {
    private final CdnFollowFragment fragment;

    FollowListCallback(CdnFollowFragment fragment) {
        // RefreshCallback is an inner class of AliyunListFragment, so the fragment is passed as
        // its enclosing instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void bindAdapterData(List<MonitorEntity> result) {
        fragment.monitorAdapter.setList(result);
        fragment.onLoadComplete();
    }
}
