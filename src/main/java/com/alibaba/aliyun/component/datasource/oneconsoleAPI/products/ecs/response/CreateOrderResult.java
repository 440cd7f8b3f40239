/*
 * Holds a returned order id and the request id, no behaviour.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

public class CreateOrderResult {
    public   String orderId;
    public   String requestId;
}
