/*
 * One page of protection log entries for a domain, following the nested shape in its comments.
 * ProtectLogs is an object whose ProtectLog list holds the entries, alongside the paging counters
 * and request id.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dns;

import java.util.List;

public class DescribeDomainDnsProtectLogEntity {

    /**
     * PageSize : 30
     * TotalCount : 1
     * PageNumber : 1
     * RequestId : E84CC6D6-D934-4D91-BBF9-7D99DEB69E40
     * ProtectLogs : {
     * "ProtectLog" : [{
     * "Qps" : 221,
     * "ActionType" : "解析导向异常",
     * "ActionStatus" : "已处理",
     * "ActionTime" : "2013-01-19 09:02:53",
     * "ActionTimestamp" : 1358557373000
     * }]
     * }
     */
    public long PageSize;
    public long TotalCount;
    public long PageNumber;
    public String RequestId;
    /**
     * ProtectLog : [{"Qps":221,"ActionType":"解析导向异常","ActionStatus":"已处理","ActionTime":"2013-01-19 09:02:53","ActionTimestamp":1358557373000}]
     */
    public ProtectLogListEntity ProtectLogs;

    public static class ProtectLogListEntity {
        /**
         * Qps : 221
         * ActionType : 解析导向异常
         * ActionStatus : 已处理
         * ActionTime : 2013-01-19 09:02:53
         * ActionTimestamp : 1358557373000
         */
        public List<ProtectLog> ProtectLog;

    }

    /**
     * A single entry keeps both a formatted ActionTime string and a numeric ActionTimestamp; only
     * the latter compares numerically.
     */
    public static class ProtectLog {
        public long Qps;
        public String ActionType;
        public String ActionStatus;
        public String ActionTime;
        public long ActionTimestamp;
    }
}
