/*
 * Pairs an instance id with a security group for the "securitygroup.leave" call.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.securitygroup;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class EcsSecurityGroupInstanceDelRequest extends MtopParamSet {

    public String instanceId;
    public String securityGroupId;

    public EcsSecurityGroupInstanceDelRequest(String instanceId, String securityGroupId) {
        this.instanceId = instanceId;
        this.securityGroupId = securityGroupId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.securitygroup.leave";
    }

    @Override
    public String getId() {
        // The instance id comes before the group id; no region is included, and null ids append
        // "null".
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + instanceId + securityGroupId;
    }
}
