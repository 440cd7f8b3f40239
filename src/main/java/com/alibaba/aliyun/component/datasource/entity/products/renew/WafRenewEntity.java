/*
 * Plain holder for one renewal instance, with region and version.
 */
package com.alibaba.aliyun.component.datasource.entity.products.renew;

//提醒续费实例列表
public class WafRenewEntity {
    public String instanceId;
    public long expireTime;
    public String regionId;
    public String version;
}
