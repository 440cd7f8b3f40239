/*
 * Plain data holder of string fields describing one region, including its name.
 */
package com.alibaba.aliyun.ssh.org.connectbot.entity;

public class RegionDetailEntity {
	public String disk;
	public String securityGroup;
	public String snapshotPolicy;
	public String image;
	public String instance;
	public String snapshot;
	public String name;
}
