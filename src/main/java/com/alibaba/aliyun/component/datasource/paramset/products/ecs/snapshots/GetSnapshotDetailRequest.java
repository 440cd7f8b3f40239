/*
 * Names the ECS snapshot detail API and carries the region and snapshot id it needs. getId keys
 * the request by current user, API name, region and snapshot id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.snapshots;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class GetSnapshotDetailRequest extends MtopParamSet {

    public GetSnapshotDetailRequest(String regionId, String snapshotId) {
        this.regionId = regionId;
        this.snapshotId = snapshotId;
    }

    @Override
    public String getId() {
        // A null field is appended as the text "null", so a key is still produced.
        return DataSourceLauncher.mProvider.getUserId()+getApiName()+regionId+snapshotId;
    }
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.getSnapshotDetail";
    }

    public String regionId;

    public String snapshotId;
}
