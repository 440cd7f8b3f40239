package com.alibaba.aliyun.component.datasource.entity.products.dns;

/**
 * Field names mirror the response keys in the sample, capitals included; counts are held as long
 * and the two flags as boolean.
 */
public class DescribeDnsProductInstanceEntity {

    /**
     * InstanceId : InstanceId_demo
     * VersionCode : VersionCode_demo
     * VersionName : VersionName_demo
     * MonitorNodeCount : 4
     * MonitorTaskCount : 51
     * MonitorFrequency : 1
     * DDosDefendFlow : 40
     * inBlackHole : true
     * DDosDefendQuery : 20000
     * inClean : true
     */
    public String InstanceId;
    public String VersionCode;
    public String VersionName;
    public long MonitorNodeCount;
    public long MonitorTaskCount;
    public long MonitorFrequency;
    public long DDosDefendFlow;
    public boolean inBlackHole;
    public long DDosDefendQuery;
    public boolean inClean;

}
