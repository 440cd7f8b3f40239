package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

/**
 * Outbound counterpart of AuthorizeSecurityGroup. It has destGroupId and destCidrIp in place of
 * the source fields, and priority is also a String.
 */
public class AuthorizeSecurityGroupEgress extends CommonOneConsoleInterface {

	// region user current region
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
	// 授权目的安全组ID
	public String destGroupId;
	// 授权目的cidr地址段
	public String destCidrIp;
	// 该出方向规则描述信息
	public String description;
	// 授权策略优先级
	public String priority;

	@Override
	public String product() {
		return "ecs";
	}

	@Override
	public String apiName() {
		return  "AuthorizeSecurityGroupEgress";
	}
}
