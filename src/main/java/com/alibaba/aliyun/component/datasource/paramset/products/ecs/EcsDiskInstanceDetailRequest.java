package com.alibaba.aliyun.component.datasource.paramset.products.ecs;

import com.alibaba.aliyun.component.datasource.session.SessionHolder;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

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

    @Override
    public String getId() {
        // The key is the API name, the user id, then regionId and diskId, so each disk of a user
        // has its own key.
        return getApiName() + SessionHolder.mProvider.getUserId() + regionId + diskId;
    }
}
