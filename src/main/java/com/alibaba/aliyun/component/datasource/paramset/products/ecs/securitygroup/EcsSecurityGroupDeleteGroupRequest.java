/*
 * Names a security group in a region for the delete call; needWua returns true, and the id is
 * built from the user id, the API name, the region and the group.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.securitygroup;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class EcsSecurityGroupDeleteGroupRequest extends MtopParamSet {

    public String regionId;
    public String securityGroupId;

    public EcsSecurityGroupDeleteGroupRequest(String regionId, String securityGroupId) {
        this.regionId = regionId;
        this.securityGroupId = securityGroupId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.securitygroup.delete";
    }

    public boolean needWua(){
        return true;
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + regionId + securityGroupId;
    }
}
