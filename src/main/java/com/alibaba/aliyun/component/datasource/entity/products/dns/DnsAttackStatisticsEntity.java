/*
 * Series of intercepted-attack QPS samples: DnsAttackStatistics wraps a list of DnsAttackStatistic
 * entries. DomainName is carried alongside, though the sample has no such key.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dns;

import java.util.List;

/**
 * 说明:DDoS拦截统计
 */
public class DnsAttackStatisticsEntity {
    /**
     * DnsAttackStatistics : {"DnsAttackStatistic":[{"TimeStamp":1410873900000,"Qps":0},{"TimeStamp":1410873960000,"Qps":0}]}
     * RequestId : 19DC759E-CCF3-4897-8C56-F27C0F77FD67
     */
    public DnsAttackStatisticListEntity DnsAttackStatistics;
    public String DomainName;
    public String RequestId;

    public static class DnsAttackStatisticListEntity {
        /**
         * TimeStamp : 1410873900000
         * Qps : 0
         */
        public List<DnsAttackStatistic> DnsAttackStatistic;
    }

    /**
     * The key is TimeStamp with a capital S, unlike Timestamp in DnsAnalysisEntity.
     */
    public static class DnsAttackStatistic {
        public long TimeStamp;
        public long Qps;
    }
}
