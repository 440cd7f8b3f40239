/*
 * Request for the "DeleteAutoSnapshotPolicy" API under product "ecs", identified by a region and a
 * policy ID.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

// 删除自动快照策略
public class DeleteAutoSnapshotPolicy extends CommonOneConsoleInterface {
    // 地域
    public String regionId;
    // 自动快照策略ID
    public String autoSnapshotPolicyId;

    @Override
    public String product() {
        return "ecs";
    }

    @Override
    public String apiName() {
        return "DeleteAutoSnapshotPolicy";
    }
}
