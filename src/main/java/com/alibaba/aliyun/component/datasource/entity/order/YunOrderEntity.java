/*
 * Summarizes one order in a list with primitive fields; any field left unset reads as 0 or false,
 * never null.
 */
package com.alibaba.aliyun.component.datasource.entity.order;

/**
 * 订单Model
 */
public class YunOrderEntity {

    public String orderId;
    public String productName;
    public String orderType;
    public double orderAmount;
    public String payStatus;
    public long createTime;
    public int totalCount;
    public boolean boundOrder;
    public boolean mobilePayable; // 是否支持支付
}
