/*
 * Holds one page of record log entries, inside a wrapper object; they use the same entry type as
 * the domain log result.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dns.dns_new;

import com.alibaba.aliyun.component.datasource.entity.products.dns.DomainLogEntity;

import java.util.List;

public class DomainRecordLogsResult {

    public String requestId;
    public long pageNumber;
    public long pageSize;
    public long totalCount;
    public RecordLog recordLogs;

    public static class RecordLog {
        public List<DomainLogEntity> recordLog;
    }
}
