/*
 * Response shape of the ocs DescribeInstances call: request id, page number, page size and total
 * count. It also holds an Instances wrapper whose ocsInstance list has one OCSInstance per
 * returned instance.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ocs.response;

import java.util.List;

public class DescribeInstancesResult {

	public String requestId;

	public int pageNumber;

	public int pageSize;

	public int totalCount;

	public Instances instances;

	/**
	 * Reaching the list takes two steps, instances and then ocsInstance; either reference stays
	 * null unless it has been set, so check both.
	 */
	public static class Instances {
		public List<OCSInstance> ocsInstance;
	}

	/**
	 * Details of one instance; each numeric field stays 0 and each string stays null when it has
	 * not been set.
	 */
	public static class OCSInstance {

		/**
		 * 存储空间大小
		 */
		public long capacity;

		/**
		 * 实例状态
		 */
		public String instanceStatus;

		/**
		 * 创建时间
		 */
		public String creationTime;

		/**
		 * 内网地址
		 */
		public String privateIpAddress;

		/**
		 * 用户
		 */
		public String userName;

		/**
		 * 外网地址
		 */
		public String connectionDomain;

		/**
		 * 区ID
		 */
		public String zoneId;

		/**
		 * QPS峰值
		 */
		public long qps;

		/**
		 * 网络类型
		 */
		public String networkType;

		/**
		 * OcsInstanceId
		 */
		public String instanceId;

		/**
		 * 网络带宽
		 */
		public long bandwidth;

		/**
		 * VPCId
		 */
		public String vpcId;

		/**
		 * 最大连接数
		 */
		public long connections;

		/**
		 * 地域ID
		 */
		public String regionId;

		/**
		 * 实例名称
		 */
		public String instanceName;

		/**
		 * VSwitchId
		 */
		public String vSwitchId;

		/**
		 * 端口
		 */
		public int port;

	}
}
