/*
 * Settings and status of one site-monitoring task. Numeric and boolean fields are boxed, so absent
 * values stay null, and StandbyValues wraps a string list. The sample TaskNodes value BeiJing2-CT
 * joins a city code and an Isp code, as both appear in the monitoring city list sample.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dns;

import java.util.List;

/**
 * 说明:域名网站监控任务
 */
public class DnsSiteMonitorEntity {
    /**
     * TaskNodes : BeiJing2-CT
     * AlertTimes : 3
     * TaskInterval : 1
     * TaskPort : 80
     * RecordType : A
     * AlertStatus : 1
     * AlertNotifyChannels : EMAIL
     * StatusDesc : 正常
     * AlertSwitchPolicy : FullDown
     * Paused : false
     */
    public String TaskNodes;
    public String TaskPath;
    public Integer AlertTimes;
    public Integer TaskInterval;
    public String RecordValue;
    public String TaskId;
    public String domainName;
    public Integer TaskPort;
    public String RecordType;
    public String CurrentValueBySwitch;
    public String RecordRr;
    public Integer AlertStatus;
    public String AlertNotifyChannels;
    public String StatusDesc;
    public String AlertSwitchPolicy;
    public Boolean Paused;
    public StandbyValueList StandbyValues;

    public static class StandbyValueList {
        public List<String> StandbyValue;
    }
}
