/*
 * Pairs an instance id with a security group for the join call; needEcode returns true, and the id
 * is built from the user id, the API name, the instance and the group.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.securitygroup;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class EcsSecurityGroupJoinInstanceRequest extends MtopParamSet {

    public String instanceId;
    public String securityGroupId;

    public EcsSecurityGroupJoinInstanceRequest(String instanceId, String securityGroupId) {
        this.instanceId = instanceId;
        this.securityGroupId = securityGroupId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.securitygroup.join";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // Same id shape as the leave request but with a different API name, so join and leave for
        // the same pair yield different ids.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + instanceId + securityGroupId;
    }
}
