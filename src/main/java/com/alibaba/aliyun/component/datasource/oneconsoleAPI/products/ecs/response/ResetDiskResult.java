/*
 * Response body holding only the requestId of a disk reset call.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

public class ResetDiskResult {
    public String requestId;
}
