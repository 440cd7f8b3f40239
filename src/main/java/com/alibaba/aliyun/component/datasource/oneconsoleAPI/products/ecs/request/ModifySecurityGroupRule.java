/*
 * Describes the ecs ModifySecurityGroupRule call through its apiName and product overrides, with
 * one public string field per rule value.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class ModifySecurityGroupRule extends CommonOneConsoleInterface {
    public String description;
    public String ipProtocol;
    public String nicType;
    public String policy;
    public String portRange;
    public String priority;
    public String securityGroupId;
    /**
     * Unlike the egress classes in this package, the rule's peer is given by source fields rather
     * than dest fields.
     */
    public String sourceCidrIp;
    public String sourceGroupId;
    public String regionId;


    @Override
    public String apiName() {
        return "ModifySecurityGroupRule";
    }

    @Override
    public String product() {
        return "ecs";
    }
}
