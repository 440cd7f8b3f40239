/*
 * Wraps a list of authorization policies under the field named policy.
 */
package com.alibaba.aliyun.ram.entity;

import java.util.List;

public class RamAuthPolicyList {
	public List<RamAuthPolicy> policy;
}
