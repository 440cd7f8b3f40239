/*
 * Holds purchase type and status, instance id, an expiry timestamp, and used versus total
 * capacity.
 */
package com.alibaba.aliyun.component.datasource.entity.products.anknight;

public class SummaryVoEntity {
    public String buyType;
    public boolean buyStatus;
    public String instanceId;
    public long expireDateTimestamp;
    public int capacity;
    public int useCapacity;
}
