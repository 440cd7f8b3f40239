/*
 * Plain holder of a bucket's replication rule state and progress, with no logic.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response;

import java.util.List;

public class GetBucketReplicationRuleResult {

    /**
     * The primitive booleans and long default to false and 0 when unset, so an absent value looks
     * the same as false or 0.
     */
    public boolean support;
    public boolean opened;
    public String targetBucketName;
    public String targetBucketLocation;
    public String replicationRuleID;
    public boolean enableHistoricalObjectReplication;
    public List<String> replicationActionList;
    public String replicationStatus;
    public long newObjectProgress;
    public String historicalObjectProgress;
}
