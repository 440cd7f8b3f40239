/*
 * Handles a load-more response: stamps each record with the fragment's domain name, merges the
 * page into the cache without dropping records cached earlier, and appends it to the adapter.
 */
package com.alibaba.aliyun.biz.products.dns;

import com.alibaba.aliyun.component.datasource.entity.products.dns.DnsDomainResolvingEntity;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;

import java.util.List;

class  DnsRecordListMoreCallback extends AliyunListFragment<DnsRecordListAdapter>.GetMoreCallback<List<DnsDomainResolvingEntity>> {
    final DnsRecordListFragment outer;
    
     DnsRecordListMoreCallback(final DnsRecordListFragment dnsRecordListFragment) {
        // Qualified superclass constructor call that binds the inner GetMoreCallback to this
        // fragment instance.
        dnsRecordListFragment.super();
        this.outer = dnsRecordListFragment;
    }
    
    @Override
    public void bindAdapterData(final List<DnsDomainResolvingEntity> o) {
        this.addMoreResults(o);
    }
    
    public void addMoreResults(final List<DnsDomainResolvingEntity> list) {
        if (list != null && list.size() > 0) {
            for (final DnsDomainResolvingEntity dnsDomainResolvingEntity : list) {
                // Stamped so the cached rows are found again by queryAllByDomainName for this
                // domain.
                dnsDomainResolvingEntity.domainName = outer.mDomainName;
            }
        }
        outer.persistedData(list, true);
        outer.dnsRecordListAdapter.setMoreList(list);
    }
}
