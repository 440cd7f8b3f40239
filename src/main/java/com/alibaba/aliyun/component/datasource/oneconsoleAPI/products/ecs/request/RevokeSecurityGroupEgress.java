package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

/**
 * Describes the ecs RevokeSecurityGroupEgress call. Its nine string fields are a subset of those
 * in ModifySecurityGroupEgressRule, with no IPv6, owner, source or description fields.
 */
public class RevokeSecurityGroupEgress extends CommonOneConsoleInterface {
    
    public String destCidrIp;

    
    public String destGroupId;

    
    public String ipProtocol;

    
    public String nicType;

    
    public String policy;

    
    public String portRange;

    
    public String priority;

    
    public String securityGroupId;

    
    public String regionId;


    @Override
    public String apiName() {
        return "RevokeSecurityGroupEgress";
    }

    @Override
    public String product() {
        return "ecs";
    }
}
