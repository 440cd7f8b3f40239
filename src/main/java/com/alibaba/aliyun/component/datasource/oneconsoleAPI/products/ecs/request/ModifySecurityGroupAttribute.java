/*
 * Describes the ecs ModifySecurityGroupAttribute call: the two overrides return its API and
 * product names, and the public string fields hold the group's id, name, description and region
 * values.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class ModifySecurityGroupAttribute extends CommonOneConsoleInterface {
    public String description;

    public String regionId;

    public String region;

    public String securityGroupName;

    public String securityGroupId;


    @Override
    public String apiName() {
        return "ModifySecurityGroupAttribute";
    }

    @Override
    public String product() {
        return "ecs";
    }
}
