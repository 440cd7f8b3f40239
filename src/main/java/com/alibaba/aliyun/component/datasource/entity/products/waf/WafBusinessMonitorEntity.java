/*
 * Request statistics for a time range. TimeScope gives start, end and step, and Items.Qps holds
 * one named series of counts per domain.
 */
package com.alibaba.aliyun.component.datasource.entity.products.waf;

import java.util.List;

public class WafBusinessMonitorEntity {
    public TimeEntity TimeScope;
    public DataEntity Items;

    public static class DataEntity {
        public List<QpsItem> Qps;
    }

    // 每一个域名的qps情况,包括域名名称和频率
    public static class QpsItem {
        // 时间间隔内命中该域名的请求的数量
        public List<Long> data;

        // 域名名称
        public String name;
    }

    /**
     * 请求统计参数项，包括开始时间、结束时间和步进
     * 时间结构 {@link TimeEntity}
     */
    public static class TimeEntity {
        /**
         * Start, End and Step are primitives, so a missing value reads as 0.
         */
        public long Start;
        public long End;
        public int Step;//相邻数据点的时间间隔
    }
}
