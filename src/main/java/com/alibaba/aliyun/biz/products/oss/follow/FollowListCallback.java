/*
 * Delivers the fetched follow list to the owning OssFollowFragment, replacing the adapter's list
 * and then ending the fragment's loading state.
 */
package com.alibaba.aliyun.biz.products.oss.follow;

import com.alibaba.aliyun.biz.products.base.monitor.MonitorAdapter;
import com.alibaba.aliyun.cache.bean.MonitorEntity;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;

import java.util.List;

class FollowListCallback extends AliyunListFragment<MonitorAdapter>.RefreshCallback<List<MonitorEntity>> {
    final OssFollowFragment fragment;

    FollowListCallback(OssFollowFragment fragment) {
        // RefreshCallback is an inner class, so it is bound to this fragment here.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void bindAdapterData(List<MonitorEntity> monitorList) {
        updateFollowList(monitorList);
    }

    public void updateFollowList(List<MonitorEntity> monitorList) {
        // This relies on monitorAdapter already existing, since only the fragment's getAdapter
        // creates it.
        fragment.monitorAdapter.setList(monitorList);
        fragment.onLoadComplete();
    }
}
