/*
 * Holds one access key's id, secret, status string and creation date.
 */
package com.alibaba.aliyun.ram.entity;

public class RamAccessKey {
	public static final String STATUS_ACTIVE = "Active";
	public static final String STATUS_INACTIVE = "Inactive";

	public String accessKeyId;
	public String accessKeySecret;
	public String status;
	public String createDate;
}
