/*
 * Request for the "AuthorizeSecurityGroup" API under product "ecs"; every rule attribute is a
 * plain String field, including priority and the port range.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class AuthorizeSecurityGroup extends CommonOneConsoleInterface {

    public String regionId;

    // 安全组ID
    public String securityGroupId;
    // 授权策略
    // accept|drop
    public String policy;

    // 协议
    // tcp|udp|icmp|gre|all
    public String ipProtocol;
    // 授权网卡类型
    // internet|Intranet
    public String nicType;
    // 端口范围
    public String portRange;
    // 授权源安全组ID
    // 源安全组ID和源CIDR地址段，二者只填其一。
    public String sourceGroupId;
    // 授权源cidr地址段
    public String sourceCidrIp;
    // 该入方向规则描述信息
    public String description;
    // 授权策略优先级
    public String priority;

    /**
     * product and apiName are the only members this class overrides; the remaining behaviour comes
     * from CommonOneConsoleInterface.
     */
    @Override
    public String product() {
        return "ecs";
    }

    @Override
    public String apiName() {
        return "AuthorizeSecurityGroup";
    }
}
