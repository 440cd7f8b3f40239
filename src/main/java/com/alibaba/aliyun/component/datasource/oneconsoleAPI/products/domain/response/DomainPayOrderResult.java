/*
 * Holds one payment outcome. pendingPayTag is static, so every instance shares a single value.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response;

public class DomainPayOrderResult {
    public String orderId;
    public String message;
    public String payStatus;
    public String chargeUrl;
    public Boolean needAliPay;
    public static String pendingPayTag;
}
