/*
 * A parameter set with no fields for the region list call; the key is the user id plus the API
 * name, so one user's calls share a key.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs;

import com.alibaba.aliyun.component.datasource.session.SessionHolder;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

public class EcsBuyGetRegions extends MtopParamSet{
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecsBuy.getRegions";
    }

    @Override
    public String getId() {
        return SessionHolder.mProvider.getUserId()+getApiName();
    }
}
