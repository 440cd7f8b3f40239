/*
 * Plain holder for a response's request id string, with no behaviour.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

public class DeleteAutoSnapshotPolicyResult {
    public String requestId;
}
