/*
 * Result of paying a host order: whether an Alipay step and charge URL are needed, plus status,
 * message and order id.
 */
package com.alibaba.aliyun.component.datasource.entity.products.vh;

public class HostPayOrderResultVo {
    public static String PAY_ORDER_FAILED = "pay_order_failed";
    public boolean needAliPay;

    public String chargeUrl;

    public String payStatus;

    public String message;

    public String orderId;

}
