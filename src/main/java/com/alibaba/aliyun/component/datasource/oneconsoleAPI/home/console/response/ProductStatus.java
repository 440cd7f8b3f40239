package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response;

/**
 * The alarm state of one followed instance (one entry of the {@code GetFollowStatus} answer), named
 * by product and instanceId; an alarm flag omitted reads false.
 */
public class ProductStatus {
    public String product;
    public String instanceId;
    public boolean monitorAlarmStatus;
    public boolean securityAlarmStatus;
}
