/*
 * One alarm history record naming an instance, bucket and region, with two long time values.
 */
package com.alibaba.aliyun.component.datasource.entity.profile;

public class AlarmHistoryItemEntity {
    public String instanceId;
    public String bucketName;
    public String regionId;
    public long alertTime;
    public long lastTime;
}
