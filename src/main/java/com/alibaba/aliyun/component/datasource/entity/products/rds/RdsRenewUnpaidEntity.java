/*
 * Pairs an instance id with its unpaid order id.
 */
package com.alibaba.aliyun.component.datasource.entity.products.rds;

public class RdsRenewUnpaidEntity {
    public String instanceId;
    public String unpaidOrderId;
}
