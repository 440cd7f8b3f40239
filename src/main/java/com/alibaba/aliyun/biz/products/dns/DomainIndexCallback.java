package com.alibaba.aliyun.biz.products.dns;

import com.alibaba.aliyun.component.datasource.entity.products.dns.DnsIndexGroupEntity;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;

import java.util.List;

/**
 * The legacy DNS console's first answer: group 0 holds all domains (the list), the groups after it the
 * filter's options.
 */
class DomainIndexCallback extends AliyunListActivity<DnsDomainListAdapter>.RefreshCallback<List<DnsIndexGroupEntity>> {
    private final DnsIndexActivity activity;

    DomainIndexCallback(DnsIndexActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void bindAdapterData(List<DnsIndexGroupEntity> groups) {
        if (groups != null && !groups.isEmpty()) {
            activity.adapter.setList(DomainRows.of(groups.get(0).domains));
            activity.initTitleBarMenu(groups);
        }
        // As the console does with an index it already holds: the list shows as the first page.
        activity.showCacheResult();
    }
}
