/*
 * Extends DomainEntity with a log action, message, client IP and a long actionTime.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dns;

public class DnsDomainResolvingLogEntity extends DomainEntity {


    /**
     * Message : add
     * Action : 解析记录添加
     * ActionTime : 1410073289000
     */
    public String action;
    public String message;
    public long actionTime;
    public String clientIp;


}
