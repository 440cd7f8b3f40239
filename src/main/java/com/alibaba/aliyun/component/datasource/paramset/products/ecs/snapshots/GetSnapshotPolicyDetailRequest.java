/*
 * Carries the region and policy id for fetching one ECS snapshot policy. getId joins current user,
 * API name, region and policy id with no separators between the parts.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.snapshots;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class GetSnapshotPolicyDetailRequest extends MtopParamSet {

    public GetSnapshotPolicyDetailRequest(String regionId, String policyId) {
        this.regionId = regionId;
        this.policyId = policyId;
    }

    @Override
    public String getId() {
        // A null region or policy id shows up as "null" inside the key.
        return DataSourceLauncher.mProvider.getUserId()+getApiName()+regionId+policyId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.getSnapshotPolicyDetail";
    }

    public String regionId;

    public String policyId;
}
