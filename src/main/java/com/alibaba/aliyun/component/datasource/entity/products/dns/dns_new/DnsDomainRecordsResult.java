/*
 * Holds one page of DNS records: request id, paging counters and a wrapper object whose list holds
 * the records.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dns.dns_new;

import java.util.List;

public class DnsDomainRecordsResult {

    public String requestId;
    public long pageNumber;
    public long pageSize;
    public long totalCount;
    public DomainRecord domainRecords;// 解析记录列表

    public static class DomainRecord {
        public List<DnsDomainResolvingEntity> record;
    }

}
