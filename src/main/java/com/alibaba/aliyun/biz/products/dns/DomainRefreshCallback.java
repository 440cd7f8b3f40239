package com.alibaba.aliyun.biz.products.dns;

import com.alibaba.aliyun.component.datasource.entity.products.dns.DomainEntity;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;

import java.util.List;

/** The legacy DNS console's first page of the chosen group: it replaces the list. */
class DomainRefreshCallback extends AliyunListActivity<DnsDomainListAdapter>.RefreshCallback<List<DomainEntity>> {
    private final DnsIndexActivity activity;

    DomainRefreshCallback(DnsIndexActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void bindAdapterData(List<DomainEntity> domains) {
        activity.adapter.setList(DomainRows.of(domains));
    }
}
