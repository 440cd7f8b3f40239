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
     * Neither the region nor the disk id is in the id, so detail requests for different disks
     * share one id.
     */
    @Override
    public String getId() {
        return getApiName() + DataSourceLauncher.mProvider.getUserId();

    }
}
