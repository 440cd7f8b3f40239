/*
 * Response body holding only the requestId of an instance stop call.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

public class StopInstanceResult {
    public String requestId;
}
