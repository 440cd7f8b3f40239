/*
 * Requests the list of ECS snapshot policies for a single region. The id depends only on the
 * current user, the API name and the region, so every list call for that user and region shares
 * one key.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.snapshots;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class GetSnapshotPolicyListRequest extends MtopParamSet {

    public GetSnapshotPolicyListRequest(String regionId) {
        this.regionId = regionId;
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId()+getApiName()+regionId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.listSnapshotPolicy";
    }

    public String regionId;
}
