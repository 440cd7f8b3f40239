/*
 * Holds one page of DNS records: the request id, total count, page number and page size as longs,
 * and the records wrapped in DomainRecords.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsRecordType;

import java.util.List;

public class DescribeDomainRecordsResult {

    public String requestId;
    public long totalCount;
    public long pageNumber;
    public long pageSize;
    public DomainRecords domainRecords;

    public static class DomainRecords {
        public List<DnsRecordType> record;
    }
}
