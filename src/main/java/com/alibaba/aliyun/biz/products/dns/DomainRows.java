package com.alibaba.aliyun.biz.products.dns;

import com.alibaba.aliyun.component.datasource.entity.products.dns.DomainEntity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsDomainType;

import java.util.ArrayList;
import java.util.List;

/**
 * The legacy DNS console's domains (the plugin list's {@link DomainEntity}) as the rows the domain list
 * adapter shows ({@link DnsDomainType}). A domain registered here (wanwangDomain) is the adapter's
 * aliDomain, the row that cannot be deleted.
 */
final class DomainRows {
    private DomainRows() {
    }

    static List<DnsDomainType> of(List<DomainEntity> domains) {
        List<DnsDomainType> rows = new ArrayList<>();
        if (domains != null) {
            for (DomainEntity domain : domains) {
                DnsDomainType row = new DnsDomainType();
                row.domainId = domain.domainId;
                row.domainName = domain.domainName;
                row.groupName = domain.groupName;
                row.punyCode = domain.punyCode;
                row.versionCode = domain.versionCode;
                row.vip = domain.vip;
                row.wanwangDns = domain.wanwangDns;
                row.aliDomain = domain.aliDomain || domain.wanwangDomain;
                rows.add(row);
            }
        }
        return rows;
    }
}
