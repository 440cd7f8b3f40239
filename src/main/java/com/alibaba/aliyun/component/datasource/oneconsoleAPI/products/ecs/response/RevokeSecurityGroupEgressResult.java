/*
 * Response body holding only the requestId of an egress-rule revoke call.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

public class RevokeSecurityGroupEgressResult {

	public String requestId;
}
