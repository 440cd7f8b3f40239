/*
 * Holds one page of domains with the total count, page number and page size as longs; unlike its
 * siblings, it has no request id.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsDomainType;

import java.util.List;

public class DescribeDomainsResult {

    public long totalCount;
    public long pageNumber;
    public long pageSize;
    public DnsDomains domains;

    public static class DnsDomains {
        public List<DnsDomainType> domain;
    }
}
