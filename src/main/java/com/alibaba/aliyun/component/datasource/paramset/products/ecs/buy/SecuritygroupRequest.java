/*
 * Carries a region id and a VPC id for the security group api.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.buy;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class SecuritygroupRequest extends MtopParamSet {
    String regionId;
    String vpcId;

    public SecuritygroupRequest(String id, String vpcId) {
        this.regionId = id;
        this.vpcId = vpcId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecsbuy.describesecuritygroups";
    }

    @Override
    public String getId() {
        // Neither region nor VPC is in the id, so one user gets the same id for every region and
        // VPC pair.
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }

}
