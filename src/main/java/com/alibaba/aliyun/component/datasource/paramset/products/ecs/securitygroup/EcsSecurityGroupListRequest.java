/*
 * Same fields, needEcode result and id layout as the by-type list request, but for the plain
 * "securitygroup.list" API, so only the API-name part of the id differs.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.securitygroup;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class EcsSecurityGroupListRequest extends MtopParamSet {

    public String regionId;
    public String vpcId;
    public long pageNum;
    public long pageSize;

    public EcsSecurityGroupListRequest(String regionId, String vpcId, long pageNum, long pageSize) {
        this.regionId = regionId;
        this.vpcId = vpcId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.securitygroup.list";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // Page and size are longs appended in decimal after the region and VPC; for example, "r",
        // "v", 2 and 10 give "rv210".
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + regionId + vpcId + pageNum + pageSize;
    }
}
