package com.alibaba.aliyun.biz.products.ocs.follow;

import com.alibaba.aliyun.biz.products.base.monitor.MonitorAdapter;
import com.alibaba.aliyun.cache.bean.MonitorEntity;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;

import java.util.List;

/**
 * Fetch callback for the follow list. It puts the fetched entities into the fragment's
 * monitorAdapter.
 */
class OcsFollowRefreshCallback extends AliyunListFragment<MonitorAdapter>.RefreshCallback<List<MonitorEntity>> {
    final OcsFollowFragment fragment;

    OcsFollowRefreshCallback(final OcsFollowFragment ocsFollowFragment) {
        // RefreshCallback is an inner class of AliyunListFragment, so it needs the outer
        // fragment instance for its super call.
        ocsFollowFragment.super();
        this.fragment = ocsFollowFragment;
    }

    @Override
    public void bindAdapterData(final List<MonitorEntity> list) {
        this.updateMonitorList(list);
    }

    public void updateMonitorList(final List<MonitorEntity> list) {
        // Replaces the whole list. Nothing is appended.
        this.fragment.monitorAdapter.setList(list);
    }
}
