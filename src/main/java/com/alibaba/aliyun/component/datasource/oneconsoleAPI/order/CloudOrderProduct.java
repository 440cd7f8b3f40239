/*
 * Holds one product line of an order as public name, configuration, timing, price and supplier
 * values. Every numeric field is boxed, so each one can be null when it is not set.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.order;

public class CloudOrderProduct {

    public String productName;
    public String productConfig;
    public Long endTimeAfterRenew;
    public String instanceNames;
    //续费前到期时间
    public Long endTimeBeforeRenew;
    public String specCode;
    public Long endTime;
    public Double amount;
    public String supplierContact;
    public String supplierName;
    //周期
    public String duration;
    public String pricingCycle;
    public Integer quantity;
    public String paymentMethod;
    //云服务升级（变配）订单配置信息
    public String configBeforeChange;    //配置变更前
    public String configAfterChange;     //配置变更后

    public String others;

    public Long startTime;
}
