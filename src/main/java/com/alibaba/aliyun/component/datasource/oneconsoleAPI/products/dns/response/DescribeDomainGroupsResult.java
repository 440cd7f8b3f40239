/*
 * Holds one page of domain groups: the request id, total count, page number and page size as
 * longs, and the groups wrapped in DnsDomainGroups.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsDomainGroupType;

import java.util.List;

public class DescribeDomainGroupsResult {

    public String requestId;
    public long totalCount;
    public long pageNumber;
    public long pageSize;
    public DnsDomainGroups domainGroups;

    public static class DnsDomainGroups {
        public List<DnsDomainGroupType> domainGroup;
    }
}
