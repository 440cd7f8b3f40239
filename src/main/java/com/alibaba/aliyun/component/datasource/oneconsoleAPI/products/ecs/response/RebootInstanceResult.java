/*
 * Response body holding only the requestId of an instance reboot call.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

public class RebootInstanceResult {
    public String requestId;
}
