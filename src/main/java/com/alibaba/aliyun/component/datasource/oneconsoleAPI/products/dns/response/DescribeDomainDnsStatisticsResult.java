/*
 * Holds a domain's DNS query statistics as a wrapped list of points, each pairing a Count with a
 * Timestamp.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response;

import java.util.List;

public class DescribeDomainDnsStatisticsResult {

    public String RequestId;
    public DomainDnsStatistics Statistics;

    public static class DomainDnsStatistics {
        public List<Statistic> Statistic;
    }

    public static class Statistic {
        public long Count;
        public long Timestamp;
    }
}
