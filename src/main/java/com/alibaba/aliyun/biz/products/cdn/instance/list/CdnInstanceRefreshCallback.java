package com.alibaba.aliyun.biz.products.cdn.instance.list;

import com.alibaba.aliyun.cache.dao.plugins.CdnPluginDao;
import com.alibaba.aliyun.component.datasource.entity.products.cdn.CdnInstanceEntity;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;

import java.util.List;

/**
 * The CDN list's refresh answer: the domains replace the rows and the cached rows the list shows
 * first on its next opening.
 */
final class CdnInstanceRefreshCallback extends AliyunListFragment<CdnInstanceListAdapter>.RefreshCallback<List<CdnInstanceEntity>> {
    private final CdnInstanceListFragment fragment;

    CdnInstanceRefreshCallback(CdnInstanceListFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void bindAdapterData(List<CdnInstanceEntity> result) {
        if (result != null) {
            fragment.getAdapter().setList(result);
            CdnPluginDao.deleteAll();
            CdnPluginDao.mergeAll(result);
        }
    }
}
