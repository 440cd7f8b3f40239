/*
 * Holds one order's list summary as public fields with no logic; unset numbers and flags default
 * to 0 and false.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.order;

public class CloudOrder {

    public String orderId;
    public String orderType;
    public String productName;
    public double orderAmount;
    public String payStatus;
    //是否支持手机支付
    public boolean mobilePayable;

    public long createTime;
    public int totalCount;
    //是否绑定订单
    public boolean boundOrder;
}
