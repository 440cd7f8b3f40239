/*
 * Wraps a list of policy versions under the field named policyVersion.
 */
package com.alibaba.aliyun.ram.entity;

import java.util.List;

public class RamAuthPolicyVersionList {
	public List<RamAuthPolicyVersion> policyVersion;
}
