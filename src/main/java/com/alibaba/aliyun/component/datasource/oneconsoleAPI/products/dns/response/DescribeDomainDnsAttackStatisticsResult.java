/*
 * Holds attack statistics for one domain as a wrapped list of points, each pairing a Qps value
 * with a TimeStamp. Field names start with capitals, unlike most sibling results.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response;

import java.util.List;

public class DescribeDomainDnsAttackStatisticsResult {

    public String RequestId;
    public String DomainName;
    public DnsAttackStatistics DnsAttackStatistics;

    public static class DnsAttackStatistics {
        public List<DnsAttackStatistic> DnsAttackStatistic;
    }

    public static class DnsAttackStatistic {
        public long Qps;
        public long TimeStamp;
    }
}
