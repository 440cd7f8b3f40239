/*
 * Request for the "CreateSecurityGroup" API under product "ecs", carrying the group name,
 * description, VPC ID and both regionId and region.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class CreateSecurityGroup extends CommonOneConsoleInterface {

    //region user current region
    public String regionId;
    //region id
    public String region;

    public String securityGroupName;
    public String description;
    public String vpcId;

    @Override
    public String product() {
        return "ecs";
    }

    @Override
    public String apiName() {
        return "CreateSecurityGroup";
    }
}
