package com.alibaba.aliyun.component.datasource.paramset.products.ecs.disk;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class EcsDiskInstanceDetailRequest extends MtopParamSet {
    public String regionId;
    public String diskId;

    public EcsDiskInstanceDetailRequest(String regionId, String diskId) {
        this.regionId = regionId;
        this.diskId = diskId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.getDiskDetail";
    }

    /**
     * The region and the disk id are in the id, so each disk has its own.
     */
    @Override
    public String getId() {
        return getApiName() + DataSourceLauncher.mProvider.getUserId() + regionId + diskId;

    }
}
