/*
 * Holds the requestId and a list of flow statistics points; each FlowStatisticsInfo carries long
 * counters such as wafSum, ccSum, maxPv, inBytes and outBytes, plus an int index.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.response;

import java.util.List;

public class DescribeFlowStatisticsInfoResult {
    public String requestId;
    public List<FlowStatisticsInfo> flowStatisticsInfo;

    public static class FlowStatisticsInfo {
        public long wafSum;
        public long ccSum;
        public long maxPv;
        public long antiScanSum;
        public long aclSum;
        public long count;
        public long outBytes;
        public long inBytes;
        public long antifraudSum;
        public int index;
        public long geoSum;
    }
}
