/*
 * One page of monitoring alert records: AlertLogs wraps the AlertLog list, with int paging
 * counters. In the sample, 76 records at 36 per page span three pages.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dns;

import java.util.List;

/**
 * 说明:DNS监控告警记录
 */
public class DnsMonitorAlarmEntity {
    /**
     * PageNumber : 1
     * PageSize : 36
     * TotalCount : 76
     */
    public int PageNumber;
    public AlertLogList AlertLogs;
    public int PageSize;
    public int TotalCount;

    public static class AlertLogList {
        public List<AlertLogEntity> AlertLog;
    }

    /**
     * The alert timestamps are boxed Long, so a missing value stays null, and unboxing it into a
     * long throws NullPointerException. StatusCode is a String even though the sample value is 0.
     */
    public static class AlertLogEntity {
        /**
         * SwitchPolicyExpect : FullDown
         * Type : A
         * StatusCode : 0
         * SwitchPolicyReal : FullDown
         * AlertStartTimestamp : 1391742336000
         * AlertStopTimestamp : 1394710832000
         */
        public String Value;
        public String TaskId;
        public String SwitchPolicyExpect;
        public String Type;
        public String domainName;
        public String RR;
        public String StatusCode;
        public String SwitchPolicyReal;
        public Long AlertStartTimestamp;
        public Long AlertStopTimestamp;
    }
}
