/*
 * Response body holding only the requestId of an instance start call.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

public class StartInstanceResult {
    public String requestId;
}
