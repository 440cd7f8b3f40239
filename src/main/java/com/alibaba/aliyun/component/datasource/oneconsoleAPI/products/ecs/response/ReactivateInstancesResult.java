/*
 * Response body holding only the requestId of an instance reactivation call.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

public class ReactivateInstancesResult {
	public String requestId;
}
