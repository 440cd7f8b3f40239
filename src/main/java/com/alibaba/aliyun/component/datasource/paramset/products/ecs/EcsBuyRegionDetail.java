package com.alibaba.aliyun.component.datasource.paramset.products.ecs;

import com.alibaba.aliyun.component.datasource.session.SessionHolder;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;
import com.pnf.dex2jar0;

public class EcsBuyRegionDetail extends MtopParamSet{
    private String regionId;

    public EcsBuyRegionDetail(String regionId){
        this.regionId = regionId;
    }
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecsBuy.regionDetail";
    }

    @Override
    public String getId() {
        dex2jar0.mark(dex2jar0.check() ? 1 : 0);
        // The key is the user id, API name and region id, so each region gets its own key.
        return SessionHolder.mProvider.getUserId() + getApiName() + regionId;
    }
}
