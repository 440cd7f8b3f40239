/*
 * Replaces DnsDomainListFragment's domain list with page 1 of a refresh reply and reports whether
 * further pages exist. Before display, domains get the same vip and wanwangDns tagging as in
 * DnsDomainListMoreCallback. A reply without a domain list sets the adapter to an empty list.
 * Error paths run the base handling and then stop the refresh indicator.
 */
package com.alibaba.aliyun.biz.products.dns;

import android.text.TextUtils;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsDomainType;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDomainsResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.android.galaxy.exception.HandlerException;

import java.util.ArrayList;

public class DnsDomainListRefreshCallback extends
        AliyunListFragment<DnsDomainListAdapter>.RefreshCallback<CommonOneConsoleResult<DescribeDomainsResult>> {

    private final DnsDomainListFragment fragment;

    public DnsDomainListRefreshCallback(DnsDomainListFragment fragment) {
        // GetMoreCallback's counterpart RefreshCallback is also an inner class, so it needs the
        // enclosing fragment instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void onException(HandlerException exp) {
        super.onException(exp);
        DnsDomainListFragment.getRefreshViewOnException(fragment).onRefreshComplete();
    }

    @Override
    public void onFail(Object result) {
        super.onFail(result);
        DnsDomainListFragment.getRefreshViewOnFail(fragment).onRefreshComplete();
    }

    @Override
    public void bindAdapterData(
            CommonOneConsoleResult<DescribeDomainsResult> result) {

        if (result != null && result.data != null
                && result.data.domains != null
                && result.data.domains.domain != null) {

            for (DnsDomainType domain : result.data.domains.domain) {
                // The flags are computed only for a domain with at least one DNS server. Otherwise
                // wanwangDns is false and vip is left as it came.
                if (domain.dnsServers != null && domain.dnsServers.dnsServer != null
                        && domain.dnsServers.dnsServer.size() > 0) {
                    String firstDnsServer = domain.dnsServers.dnsServer.get(0);
                    if (TextUtils.isEmpty(domain.instanceId)) {
                        domain.vip = false;
                    } else {
                        domain.vip = true;
                    }
                    // Only the first listed server decides wanwangDns.
                    domain.wanwangDns = DnsConsts.isWanWangDns(firstDnsServer);
                } else {
                    domain.wanwangDns = false;
                }
            }
            DnsDomainListFragment.getDomainAdapter(fragment).setList(result.data.domains.domain);
        } else {
            // A fresh empty list drops the domains of whatever was shown before.
            DnsDomainListFragment.getDomainAdapter(fragment).setList(new ArrayList<DnsDomainType>());
        }
        // Runs on both branches.
        DnsDomainListFragment.finishRefresh(fragment);
    }

    @Override
    public boolean isLastPage(
            CommonOneConsoleResult<DescribeDomainsResult> result) {
        // A page of exactly getPageSize (15) domains means more may follow. Fewer domains, or no
        // list at all, ends paging.
        if (result != null && result.data != null
                && result.data.domains != null
                && result.data.domains.domain != null
                && result.data.domains.domain.size() == DnsDomainListFragment.getPageSize(fragment)) {
            return false;
        }
        return true;
    }

}
