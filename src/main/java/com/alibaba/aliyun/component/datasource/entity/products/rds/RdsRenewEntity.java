/*
 * Renewal result: whether renewal is allowed, plus an order id.
 */
package com.alibaba.aliyun.component.datasource.entity.products.rds;

public class RdsRenewEntity {

    // 是否可以续费
    public boolean canRenew;

    public String orderId;

}
