/*
 * Region, security group and long paging values for the "securitygroup.candist" call, with an id
 * joining the user id, the API name and all four fields.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.securitygroup;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class EcsSecurityGroupCandInstanceRequest extends MtopParamSet {

    public String regionId;
    public String securityGroupId;
    public long pageNum;
    public long pageSize;

    public EcsSecurityGroupCandInstanceRequest(String regionId, String securityGroupId, long pageNum, long pageSize) {
        this.regionId = regionId;
        this.securityGroupId = securityGroupId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.securitygroup.candist";
    }

    @Override
    public String getId() {
        // Longs print in decimal with no separator: group "sg1", page 2 and size 50 end in
        // "sg1250"; null strings append "null".
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + regionId + securityGroupId + pageNum + pageSize;
    }
}
