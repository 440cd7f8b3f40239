/*
 * Parameters for the ecs LeaveSecurityGroup call: the instance and the security group it leaves.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class LeaveSecurityGroup extends CommonOneConsoleInterface {
    public String instanceId;
    public String securityGroupId;

    @Override
    public String apiName() {
        return "LeaveSecurityGroup";
    }

    @Override
    public String product() {
        return "ecs";
    }
}
