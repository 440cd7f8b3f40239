/*
 * Holds the request id and a returned security group id.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

/**
 * CreateSecurityGroup
 */

public class CreateSecurityGroupResult {
    public String requestId;
    public String securityGroupId;
}
