/*
 * Holds one policy version: its id, default flag, document and creation date.
 */
package com.alibaba.aliyun.ram.entity;

public class RamAuthPolicyVersion {
	public String versionId;
	public boolean isDefaultVersion;
	public String policyDocument;
	public String createDate;
}
