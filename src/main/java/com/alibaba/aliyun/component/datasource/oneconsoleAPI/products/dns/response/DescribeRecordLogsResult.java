/*
 * Holds one page of record logs: the request id, total count, page number and page size as longs,
 * and the entries wrapped in DnsRecordLogs.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsRecordLogType;

import java.util.List;

public class DescribeRecordLogsResult {

    public String requestId;
    public long totalCount;
    public long pageNumber;
    public long pageSize;
    public DnsRecordLogs recordLogs;

    public static class DnsRecordLogs {
        public List<DnsRecordLogType> recordLog;
    }
}
