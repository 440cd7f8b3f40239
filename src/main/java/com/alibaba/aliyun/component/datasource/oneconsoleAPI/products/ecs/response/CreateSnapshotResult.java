/*
 * Holds the request id and a returned snapshot id, nothing else.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

public class CreateSnapshotResult {
    public String requestId;
    public String snapshotId;
}
