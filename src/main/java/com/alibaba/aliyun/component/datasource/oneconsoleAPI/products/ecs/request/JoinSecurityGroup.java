/*
 * Parameters for the ecs JoinSecurityGroup call: the instance to add and the target security
 * group.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class JoinSecurityGroup extends CommonOneConsoleInterface {
    public String instanceId;
    public String securityGroupId;

    @Override
    public String apiName() {
        return "JoinSecurityGroup";
    }

    @Override
    public String product() {
        return "ecs";
    }
}
