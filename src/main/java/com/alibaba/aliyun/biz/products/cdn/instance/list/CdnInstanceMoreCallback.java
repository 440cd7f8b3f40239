/*
 * Passes each further page of CDN domain entities from the list fragment's load-more request to
 * its adapter's setMoreList.
 */
package com.alibaba.aliyun.biz.products.cdn.instance.list;

import com.alibaba.aliyun.component.datasource.entity.products.cdn.CdnInstanceEntity;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;

import java.util.List;

/** The CDN list's next page: its domains are added below the rows shown. */
final class CdnInstanceMoreCallback extends AliyunListFragment<CdnInstanceListAdapter>.GetMoreCallback<List<CdnInstanceEntity>> {
    private final CdnInstanceListFragment fragment;

    CdnInstanceMoreCallback(CdnInstanceListFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void bindAdapterData(List<CdnInstanceEntity> result) {
        // A null page leaves the adapter untouched. An empty list is still handed to setMoreList.
        if (result != null) {
            fragment.getAdapter().setMoreList(result);
        }
    }
}
