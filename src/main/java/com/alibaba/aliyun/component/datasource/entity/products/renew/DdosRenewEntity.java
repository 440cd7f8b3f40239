/*
 * Plain holder for one instance due for renewal, with its expiry time.
 */
package com.alibaba.aliyun.component.datasource.entity.products.renew;

//提醒续费实例列表
public class DdosRenewEntity {

    public String instanceId;
    public String instanceMark;
    public long expireTime;

}
