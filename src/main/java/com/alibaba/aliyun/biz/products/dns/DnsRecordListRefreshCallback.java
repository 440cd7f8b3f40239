/*
 * Handles a refresh response for page 1: a non-empty list shows the description, is stamped with
 * the fragment's domain name, replaces the domain's cached records and becomes the adapter's whole
 * list.
 */
package com.alibaba.aliyun.biz.products.dns;

import android.view.View;

import com.alibaba.aliyun.component.datasource.entity.products.dns.DnsDomainResolvingEntity;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;

import java.util.List;

class  DnsRecordListRefreshCallback extends AliyunListFragment<DnsRecordListAdapter>.RefreshCallback<List<DnsDomainResolvingEntity>> {
    final DnsRecordListFragment outer;
    
     DnsRecordListRefreshCallback(final DnsRecordListFragment dnsRecordListFragment) {
        // Qualified superclass constructor call that binds the inner RefreshCallback to this
        // fragment instance.
        dnsRecordListFragment.super();
        this.outer = dnsRecordListFragment;
    }
    
    @Override
    public void bindAdapterData(final List<DnsDomainResolvingEntity> o) {
        this.showResults(o);
    }
    
    public void showResults(final List<DnsDomainResolvingEntity> list) {
        if (list != null && list.size() > 0) {
            outer.desc.setVisibility(View.VISIBLE);
            for (final DnsDomainResolvingEntity dnsDomainResolvingEntity : list) {
                dnsDomainResolvingEntity.domainName = outer.mDomainName;
            }
            // append false makes persistedData delete the domain's cached records before merging,
            // so records missing from this response leave the cache.
            outer.persistedData(list, false);
            outer.dnsRecordListAdapter.setList(list);
            return;
        }
        // An empty result rewrites the cache for the domain with no records and clears the list;
        // a null result leaves the cached records untouched. Both show the empty page.
        if (list != null) {
            outer.persistedData(list, false);
            outer.dnsRecordListAdapter.setList(list);
        }
        outer.desc.setVisibility(View.GONE);
        outer.showEmptyPage();
    }
}
