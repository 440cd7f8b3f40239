/*
 * Carries a region, a snapshot name and a disk id for creating a disk snapshot by hand.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.disk;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class EcsSnapshotCreateRequest extends MtopParamSet {

    public String regionId;
    public String name;
    public String diskId;

    public EcsSnapshotCreateRequest(String regionId, String name, String diskId) {
        this.regionId = regionId;
        this.name = name;
        this.diskId = diskId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.manualCreateDiskSnapshot";
    }

    @Override
    public String getId() {
        // The id is only api name and user id; region, name and disk do not change it, so one user
        // gets one id for every snapshot request.
        return getApiName() + DataSourceLauncher.mProvider.getUserId();
    }
}
