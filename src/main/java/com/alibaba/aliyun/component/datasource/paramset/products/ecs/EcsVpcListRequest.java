/*
 * Requests the ECS VPC list API for one region.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class EcsVpcListRequest extends MtopParamSet {

    public String regionId;
    public EcsVpcListRequest(String regionId){
        this.regionId = regionId;
    }
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.vpc.list";
    }

    @Override
    public String getId() {
        // The id joins just the user id and the API name.
        return DataSourceLauncher.mProvider.getUserId()+getApiName();
    }

}
