/*
 * Holds a returned auto snapshot policy id and the request id.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

public class CreateAutoSnapshotPolicyResult {
    public String autoSnapshotPolicyId;

    public String requestId;
}
