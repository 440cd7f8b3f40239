/*
 * Carries one region id for the region detail call; the key is the user id, API name and regionId
 * joined directly, so a null regionId ends the key with "null".
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs;

import com.alibaba.aliyun.component.datasource.session.SessionHolder;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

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
        return SessionHolder.mProvider.getUserId() + getApiName() + regionId;
    }
}
