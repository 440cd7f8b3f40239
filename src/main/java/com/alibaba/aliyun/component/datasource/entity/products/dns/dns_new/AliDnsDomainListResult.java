/*
 * Holds one page of a domain list: paging counters plus the domain entries, which sit one level
 * down inside a wrapper object.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dns.dns_new;

import com.alibaba.aliyun.component.datasource.entity.products.dns.DomainEntity;

import java.util.List;

public class AliDnsDomainListResult {

    public long pageNumber;
    public long pageSize;
    public long totalCount;
    public AliDnsDomainList domains;

    public static class AliDnsDomainList {
        public List<DomainEntity> domain;

    }
}
