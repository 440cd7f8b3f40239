/*
 * Plain data holder for one instance entry in the instance-list data, exposing each attribute as a
 * public field. Times are held as Long objects, so absent values stay null rather than zero.
 */
package com.alibaba.aliyun.ssh.org.connectbot.entity;

import java.util.List;

/**
 * 实例运维管理--ECS列表数据Model
 * 
 */
public class EcsInstanceEntity {
	/**
	 * Nested holder referenced by vpcAttributes; each address field is a string, except the
	 * private addresses, which form an array.
	 */
	public static class VpnAttribute {
		public String allocationId;
		public String eipAddress;
		public String natIpAddress;
		public String[] privateIpAddress;
		public String vpcId;
		public String vswitchId;
	}

	public Long autoReleaseTime;
	/** CPU核心数 */
	public String cpuCoreCount;
	public Long createTime;
	// 到期时间
	public Long expiredTime;
	/** ECS分组 */
	public String groupId;
	/** 内网IP */
	public String[] innerIpAddress;
	/** 实例名称 */
	public String instanceName;
	/** 公网IP */
	public String[] publicIpAddress;
	/** 状态 */
	public String instanceStatus;
	/** 实例ID */
	public String instanceId;
	/** 网络类型 */
	public String instanceNetworkType;
	/** 带宽 */
	public String interBandwidthOut;
	/** 付费方式 */
	public String instanceChargeType;
	public String imageId;
	/** 用户ID */
	public String uid;
	public String regionId;
	/** 内存 */
	public String memorySize;
	/** 可用区 */
	public String zoneId;
	/** 公网付费方式 */
	public String internetChargeType;

	public String instanceType;

	public VpnAttribute vpcAttributes;

	public List<String> metricShowTypes;

}
