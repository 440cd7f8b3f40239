/*
 * Holds the request id and a single boolean data flag from the snapshot service check reply.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

public class InnerCheckOpenSnapshotServiceResult {
    public String requestId;
    public boolean data;
}
