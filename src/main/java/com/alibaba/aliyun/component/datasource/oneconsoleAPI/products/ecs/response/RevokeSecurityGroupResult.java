/*
 * Response body holding only the requestId of a security-group revoke call.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

public class RevokeSecurityGroupResult {

	public String requestId;
}
