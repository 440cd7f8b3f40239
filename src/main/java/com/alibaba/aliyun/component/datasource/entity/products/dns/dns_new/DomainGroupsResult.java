/*
 * Holds one page of domain groups: request id, paging counters and a wrapper object whose list
 * holds the group entries.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dns.dns_new;

import com.alibaba.aliyun.component.datasource.entity.products.DomainGroupEntity;

import java.util.List;

public class DomainGroupsResult {

    public String requestId;
    public long pageNumber;
    public long pageSize;
    public long totalCount;
    public DomainGroup domainGroups;

    public static class DomainGroup {
        public List<DomainGroupEntity> domainGroup;
    }

}
