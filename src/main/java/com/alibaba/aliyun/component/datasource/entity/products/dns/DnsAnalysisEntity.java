/*
 * Time series of resolution counts: Statistics wraps a Statistic list, and each entry pairs a
 * Count with a Timestamp, matching the nested sample in the field comment.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dns;

import java.util.List;

/**
 * 说明:DNS解析统计数据
 */
public class DnsAnalysisEntity {
    /**
     * Statistics : {"Statistic":[{"Count":5503,"Timestamp":1410873300000},{"Count":5293,"Timestamp":1410873360000}]}
     * RequestId : C9AADD05-0151-4875-B1F1-E85258959CCE
     */
    public DnsAnalysisStatistics Statistics;
    public String RequestId;


    public static class DnsAnalysisStatistics {
        /**
         * Count : 5503 Timestamp : 1410873300000
         */
        public List<Statistic> Statistic;
    }

    public static class Statistic {
        public long Count;
        public long Timestamp;
    }
}
