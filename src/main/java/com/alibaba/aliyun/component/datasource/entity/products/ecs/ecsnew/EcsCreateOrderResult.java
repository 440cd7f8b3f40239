/*
 * Holds an orderId and a requestId string and has no behaviour.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecs.ecsnew;

public class EcsCreateOrderResult {
    public String orderId;
    public String requestId;
}
