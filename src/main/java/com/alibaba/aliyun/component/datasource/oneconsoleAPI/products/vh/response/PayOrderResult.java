package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.vh.response;

public class PayOrderResult {

    public static String PAY_ORDER_FAILED = "pay_order_failed";

    public String payStatus;

    // true for need alipay, false by default
    public boolean needAliPay;

    public String orderId;
    public String message;
    public String chargeUrl;
}
