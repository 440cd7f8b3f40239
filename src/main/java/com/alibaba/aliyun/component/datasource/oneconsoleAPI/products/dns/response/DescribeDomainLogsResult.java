/*
 * Holds one page of domain logs: the request id, total count, page number and page size as longs,
 * and the entries wrapped in DnsDomainLog.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsDomainLogType;

import java.util.List;

public class DescribeDomainLogsResult {

    public String requestId;
    public long totalCount;
    public long pageNumber;
    public long pageSize;
    public DnsDomainLog domainLogs;

    public static class DnsDomainLog {
        public List<DnsDomainLogType> domainLog;
    }

}
