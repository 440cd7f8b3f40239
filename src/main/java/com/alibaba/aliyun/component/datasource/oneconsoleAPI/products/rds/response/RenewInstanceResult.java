/*
 * Holds the order id and request id returned for a renewal.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.rds.response;

public class RenewInstanceResult {
    public String orderId;
    public String requestId;
}
