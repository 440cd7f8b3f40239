/*
 * Holds one page of domain log entries: request id, paging counters and a wrapper object whose
 * list holds the entries.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dns.dns_new;

import com.alibaba.aliyun.component.datasource.entity.products.dns.DomainLogEntity;

import java.util.List;

public class DomainLogResult {

    public String requestId;
    public long pageNumber;
    public long pageSize;
    public long totalCount;
    public DomainLog domainLogs;// 记录列表

    public static class DomainLog {
        public List<DomainLogEntity> domainLog;
    }

}
