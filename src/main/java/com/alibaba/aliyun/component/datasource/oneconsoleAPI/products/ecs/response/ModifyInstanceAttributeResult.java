/*
 * Holds only the request id returned after modifying an instance attribute.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

public class ModifyInstanceAttributeResult {
    public String requestId;
}
