/*
 * Holds one alarm record with its resource, metric and state fields. The escalations field is
 * transient, so Java serialization skips it.
 */
package com.alibaba.aliyun.component.datasource.entity.alarm;

import java.io.Serializable;
import java.util.List;

public class AlarmEntity implements Serializable {

    public String alertName;
    public long gmtUpdate;
    public String metric;
    public String instanceName;
    public String bucketName;
    public String instanceId;
    public String projectName;
    public String projectGroupName;
    public String alarmState;
    public String pluginId;
    public String ruleName;

    public transient List<AlarmEscalationsEntity> escalations;

    /**
     * Points each escalation back at this alarm and returns the same list, not a copy. The
     * escalations list must be non-null, or the loop throws NullPointerException.
     */
    public List<AlarmEscalationsEntity> convertToEscalationList(){

        for(AlarmEscalationsEntity entity : escalations){
            entity.alarmEntity = this;
        }

        return escalations;
    }
}
