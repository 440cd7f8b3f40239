/*
 * Rule listing for one security group in a region, with an id built from the user id, the API
 * name, the region and the group.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.securitygroup;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class EcsSecurityGroupRuleListRequest extends MtopParamSet {

    public String regionId;
    public String securityGroupId;

    public EcsSecurityGroupRuleListRequest(String regionId, String securityGroupId) {
        this.regionId = regionId;
        this.securityGroupId = securityGroupId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.permission.list";
    }

    @Override
    public String getId() {
        // There are no paging fields, so every request for the same user, region and group shares
        // one id.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + regionId + securityGroupId;
    }
}
