/*
 * Request for the "ApplyAutoSnapshotPolicy" API under product "ecs", carrying a region, the policy
 * ID and the target disks as a JSON array string.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.fastjson.JSON;

import java.util.List;

public class ApplyAutoSnapshotPolicy extends CommonOneConsoleInterface {
    // 地域
    public String regionId;
    // 自动快照策略ID
    public String autoSnapshotPolicyId;
    // 磁盘ID
    public String diskIds;

    @Override
    public String product() {
        return "ecs";
    }

    @Override
    public String apiName() {
        return "ApplyAutoSnapshotPolicy";
    }

    /**
     * Encodes the list as a JSON array string, e.g. ["a","b"] becomes "[\"a\",\"b\"]"; a null or
     * empty list leaves the current value untouched.
     */
    public void setDiskIds(List<String> diskIds) {
        if (diskIds != null && diskIds.size() > 0) {
            this.diskIds = JSON.toJSONString(diskIds);
        }
    }
}
