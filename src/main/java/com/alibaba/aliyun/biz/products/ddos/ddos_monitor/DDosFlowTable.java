/*
 * Describes a flow response: a start time and interval for the samples, and four series cells.
 * loadFlowData reads BpsDrop.BpsDropItem and BpsTotal.BpsTotalItem.
 */
package com.alibaba.aliyun.biz.products.ddos.ddos_monitor;

import java.util.List;

public class DDosFlowTable {

    public static class TimeCell {
        public long Start;
        public long interval;
    }

    public TimeCell TimeScope;

    public static class FlowCell {
        public List<Float> BpsTotalItem;
        public List<Float> PpsTotalItem;
        public List<Float> BpsDropItem;
        public List<Float> PpsDropItem;
    }

    public FlowCell BpsTotal;
    public FlowCell PpsTotal;
    public FlowCell BpsDrop;
    public FlowCell PpsDrop;
}
