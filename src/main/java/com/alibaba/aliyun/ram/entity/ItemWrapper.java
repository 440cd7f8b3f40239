/*
 * Bundles a policy, a group, their titles and a nullContent string as one item.
 */
package com.alibaba.aliyun.ram.entity;

public class ItemWrapper {
	public String policyTitle = null;
	public String groupTitle = null;
	public RamAuthPolicy policy = null;
	public RamGroup group = null;
	public String nullContent = null;
}
