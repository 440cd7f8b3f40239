/*
 * Holds the region and policy id for deleting an ECS snapshot policy, and answers true to both
 * needWua and needEcode for this call.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.snapshots;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class DelSnapshotPolicyRequest extends MtopParamSet {

    public DelSnapshotPolicyRequest(String regionId, String policyId) {
        this.regionId = regionId;
        this.policyId = policyId;
    }

    @Override
    public boolean needWua() {
        return true;
    }

    @Override
    public String getId() {
        // Parts are joined with no separator: user "u1", region "r", policy "sp-1" gives
        // "u1mtop.aliyun.mobile.ecs.deleteSnapshotPolicyrsp-1".
        return DataSourceLauncher.mProvider.getUserId()+getApiName()+regionId+policyId;
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.deleteSnapshotPolicy";
    }

    public String regionId;

    public String policyId;
}
