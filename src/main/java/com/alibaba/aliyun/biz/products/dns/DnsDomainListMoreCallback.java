/*
 * Appends the next page of DNS domains to DnsDomainListFragment's adapter and decides whether more
 * pages remain. Before appending, each domain is tagged with vip and wanwangDns flags taken from
 * its instance id and first DNS server. Failure paths run the base handling first and then stop
 * the list view's refresh indicator.
 */
package com.alibaba.aliyun.biz.products.dns;

import android.text.TextUtils;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsDomainType;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDomainsResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.android.galaxy.exception.HandlerException;

public class DnsDomainListMoreCallback extends
        AliyunListFragment<DnsDomainListAdapter>.GetMoreCallback<CommonOneConsoleResult<DescribeDomainsResult>> {
    private final DnsDomainListFragment fragment;

    public DnsDomainListMoreCallback(DnsDomainListFragment fragment) {
        // Qualified superclass call: GetMoreCallback is an inner class of AliyunListFragment, so
        // it needs the enclosing fragment instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void onException(HandlerException exp) {
        super.onException(exp);
        // Ends the pull-to-refresh animation after the base exception handling.
        DnsDomainListFragment.getRefreshView(fragment).onRefreshComplete();
    }

    @Override
    public void onFail(Object result) {
        super.onFail(result);
        DnsDomainListFragment.getLoadMoreViewOnFail(fragment).onRefreshComplete();
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<DescribeDomainsResult> result) {
        if (result != null && result.data != null
                && result.data.domains != null
                && result.data.domains.domain != null) {
            // Domains without any DNS server get wanwangDns false and keep their incoming vip
            // value.
            for (DnsDomainType domain : result.data.domains.domain) {
                if (domain.dnsServers != null && domain.dnsServers.dnsServer != null
                        && domain.dnsServers.dnsServer.size() > 0) {
                    String firstDnsServer = domain.dnsServers.dnsServer.get(0);
                    // vip is true exactly when instanceId is non-empty.
                    if (TextUtils.isEmpty(domain.instanceId)) {
                        domain.vip = false;
                    } else {
                        domain.vip = true;
                    }
                    domain.wanwangDns = DnsConsts.isWanWangDns(firstDnsServer);
                } else {
                    domain.wanwangDns = false;
                }
            }
            DnsDomainListFragment.getDomainAdapter(fragment).setMoreList(result.data.domains.domain);
        }
        // Runs even when the reply had no domains, so onLoadComplete is called after every
        // successful reply.
        DnsDomainListFragment.finishLoadMore(fragment);
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<DescribeDomainsResult> result) {
        // More pages remain only after a full page. With page size 15, a page of 15 domains means
        // not last, while 14 domains or a missing list means last.
        if (result != null && result.data != null
                && result.data.domains != null
                && result.data.domains.domain != null
                && result.data.domains.domain.size() == DnsDomainListFragment.getPageSizeForMore(fragment)) {
            return false;
        }
        return true;
    }
}
