/*
 * Holds the parsed chart reply: a start time and interval, plus attack and total value lists
 * indexed by the same point.
 */
package com.alibaba.aliyun.biz.products.ddos.cc_monitor;

import java.util.List;

public class CCFlowTable {
    public TimeCell TimeScope;
    public FlowCell Attacks;
    public FlowCell Total;

    public static class TimeCell {
        public long Start;
        public long interval;
    }

    /**
     * loadChartData reads AttacksItem only from Attacks and TotalItem only from Total.
     */
    public static class FlowCell {
        public List<Float> AttacksItem;
        public List<Float> TotalItem;
    }
}
