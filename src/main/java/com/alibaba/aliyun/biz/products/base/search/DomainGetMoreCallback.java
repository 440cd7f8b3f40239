/*
 * Load-more callback for DNS domain search: it appends the next page of domains to the shared
 * adapter, first setting each domain's vip and wanwangDns flags from its instance id and first DNS
 * server.
 */
package com.alibaba.aliyun.biz.products.base.search;

import android.text.TextUtils;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.biz.products.dns.DnsConsts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsDomainType;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDomainsResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;

public class DomainGetMoreCallback extends AliyunListActivity<CommonSearchAdapter>.GetMoreCallback<CommonOneConsoleResult<DescribeDomainsResult>> {
    private final CommonSearchActivity searchActivity;

    public DomainGetMoreCallback(CommonSearchActivity commonSearchActivity) {
        // Qualified superclass constructor call that binds this inner-class callback to the
        // activity instance.
        commonSearchActivity.super();
        this.searchActivity = commonSearchActivity;
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<DescribeDomainsResult> result) {
        // Only a page holding exactly pageSize domains means more may follow; with pageSize 10, 10
        // items is not last, 7 items or a null result is last.
        if (result != null &&
                result.data != null &&
                result.data.domains != null &&
                result.data.domains.domain != null &&
                result.data.domains.domain.size() == CommonSearchActivity.getMoreDomainPageSize(searchActivity)) {
            return false;
        }
        return true;
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<DescribeDomainsResult> result) {
        if (result != null && result.data != null && result.data.domains != null && result.data.domains.domain != null) {
            for (DnsDomainType domainType : result.data.domains.domain) {
                // vip is set only when DNS servers exist; otherwise only wanwangDns is cleared and
                // vip keeps its value.
                if (domainType.dnsServers != null
                        && domainType.dnsServers.dnsServer != null
                        && domainType.dnsServers.dnsServer.size() > 0) {
                    String dnsUrl = domainType.dnsServers.dnsServer.get(0);
                    if (TextUtils.isEmpty(domainType.instanceId)) {
                        domainType.vip = false;
                    } else {
                        domainType.vip = true;
                    }
                    domainType.wanwangDns = DnsConsts.isWanWangDns(dnsUrl);
                } else {
                    domainType.wanwangDns = false;
                }
            }
            CommonSearchActivity.getSearchAdapter(searchActivity).setMoreList(result.data.domains.domain);
        }
        // Results are shown even when the response was empty or null.
        searchActivity.showResult();
    }
}
