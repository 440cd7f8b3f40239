/*
 * Holds one page of protection log entries for a domain, with the page number, page size and total
 * count kept as longs.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response;

import java.util.List;

public class DescribeDomainDnsProtectLogsResult {

    public String RequestId;
    public long PageNumber;
    public long PageSize;
    public long TotalCount;
    public ProtectLogs ProtectLogs;

    public static class ProtectLogs {
        public List<ProtectLog> ProtectLog;
    }

    /**
     * Each entry gives the action status and type both as text and as an int code, the action time
     * as text and as a timestamp, and a Qps value.
     */
    public static class ProtectLog {
        public String ActionStatus;
        public int ActionStatusCode;
        public String ActionTime;
        public long ActionTimestamp;
        public String ActionType;
        public int ActionTypeCode;
        public long Qps;
    }
}
