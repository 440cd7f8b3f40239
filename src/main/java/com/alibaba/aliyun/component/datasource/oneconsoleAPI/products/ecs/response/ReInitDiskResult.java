/*
 * Response body holding only the requestId of a disk re-initialisation call.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

public class ReInitDiskResult {
    public String requestId;
}
