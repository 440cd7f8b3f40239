package com.alibaba.aliyun.biz.products.dns;

import com.alibaba.aliyun.component.datasource.entity.products.dns.DomainEntity;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;

import java.util.List;

/** The legacy DNS console's next page of the chosen group: it is added to the list. */
class DomainMoreCallback extends AliyunListActivity<DnsDomainListAdapter>.GetMoreCallback<List<DomainEntity>> {
    private final DnsIndexActivity activity;

    DomainMoreCallback(DnsIndexActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void bindAdapterData(List<DomainEntity> domains) {
        activity.adapter.setMoreList(DomainRows.of(domains));
    }
}
