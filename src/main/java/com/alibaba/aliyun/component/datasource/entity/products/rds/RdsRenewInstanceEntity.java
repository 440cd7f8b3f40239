/*
 * Renewal target: region, instance id, and a primitive long expiry time that defaults to 0.
 */
package com.alibaba.aliyun.component.datasource.entity.products.rds;

public class RdsRenewInstanceEntity {

    // 续费实例的region
    public String regionId;

    // 续费实例ID
    public String dBinstanceId;

    // 到期时间
    public long expireTime;
}
