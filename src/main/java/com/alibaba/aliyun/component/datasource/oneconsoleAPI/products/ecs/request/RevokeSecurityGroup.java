/*
 * Describes the ecs RevokeSecurityGroup call. Its fields are the same as those of
 * ModifySecurityGroupRule minus description, so one rule's values can be copied across field by
 * field.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class RevokeSecurityGroup extends CommonOneConsoleInterface {
    
    public String ipProtocol;

    
    public String nicType;

    
    public String policy;

    
    public String portRange;

    
    public String priority;

    
    public String securityGroupId;

    
    public String sourceCidrIp;

    
    public String sourceGroupId;

    
    public String regionId;


    @Override
    public String apiName() {
        return "RevokeSecurityGroup";
    }

    @Override
    public String product() {
        return "ecs";
    }
}
