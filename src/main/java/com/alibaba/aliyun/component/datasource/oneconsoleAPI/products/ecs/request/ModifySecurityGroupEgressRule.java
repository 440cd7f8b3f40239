/*
 * Describes the ecs ModifySecurityGroupEgressRule call. The apiName and product overrides fix
 * which call this is, and the public string fields hold one egress rule's match, target and region
 * values.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class ModifySecurityGroupEgressRule extends CommonOneConsoleInterface {
    public String description;
    public String destCidrIp;
    public String destGroupId;
    public String destGroupOwnerAccount;
    public String destGroupOwnerId;
    public String ipProtocol;
    /**
     * The IPv6 address fields are separate strings beside the IPv4 ones and stay null unless a
     * value is assigned.
     */
    public String ipv6DestCidrIp;
    public String ipv6SourceCidrIp;
    public String nicType;
    public String policy;
    public String portRange;
    public String priority;
    public String securityGroupId;
    public String sourceCidrIp;
    public String sourcePortRange;
    public String regionId;


    @Override
    public String apiName() {
        return "ModifySecurityGroupEgressRule";
    }

    @Override
    public String product() {
        return "ecs";
    }
}
