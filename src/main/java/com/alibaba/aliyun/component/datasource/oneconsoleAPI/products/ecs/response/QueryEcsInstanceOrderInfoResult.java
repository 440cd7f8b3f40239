/*
 * Holds one instance's order details: base type and bandwidth, whether billing is by flow,
 * downgrade allowance and usage counts, and renewal-change and elastic-modification times kept as
 * strings. It has plain fields and no logic.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

public class QueryEcsInstanceOrderInfoResult {
    public String   requestId;
    public String   instanceId;
    public String   baseInstanceType;
    public boolean  bandwidthByFlow;
    public int      baseBandwidth;
    public boolean  localOfSystemDisk;
    public int      downgradeAvailableTimes;
    public int      downgradeTimes;
    public boolean  renewChanged;
    public  String  renewChangeBeginTime;
    public  String  renewChangeEndTime;
    public  String  elasticModificationUtcEndTime;
}
