/*
 * Describes one product line of an order: instances, specification, amount, period, pricing,
 * configuration before and after a change, renewal end times, quantity and supplier. The boxed
 * fields may be null.
 */
package com.alibaba.aliyun.component.datasource.entity.order;

/**
 * 订单详情 单个商品Model
 */
public class YunOrderProductEntity {
    public String instanceNames;
    public String productName;
    public String specCode;
    public Double amount;
    public Long startTime;
    public Long endTime;

    public String configBeforeChange;

    public String paymentMethod;
    public String pricingCycle;
    public String others;

    public String productConfig;
    public String configAfterChange;

    public Long endTimeAfterRenew;
    public Long endTimeBeforeRenew;

    public String duration;

    public Integer quantity;

    public String supplierName;
    public String supplierContact;
}
