/*
 * Parameters for the ecs DeleteSecurityGroup call: the group id and its region, held as public
 * fields and paired with the fixed apiName and product strings.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DeleteSecurityGroup extends CommonOneConsoleInterface {
    public String securityGroupId;
    public String regionId;

    @Override
    public String apiName() {
        return "DeleteSecurityGroup";
    }

    @Override
    public String product() {
        return "ecs";
    }
}
