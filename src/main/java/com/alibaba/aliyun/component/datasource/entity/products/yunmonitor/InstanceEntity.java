/*
 * Identifies a monitored instance by name and id, plus the region used by the newer monitoring.
 */
package com.alibaba.aliyun.component.datasource.entity.products.yunmonitor;

public class InstanceEntity {
    public String instanceName;
    public String instanceId;

    /**
     * 新版云监控所属region
     */
    public String regionId;
}
