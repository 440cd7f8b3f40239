/*
 * Wraps a list of groups under the field named group.
 */
package com.alibaba.aliyun.ram.entity;

import java.util.List;

public class RamGroupList {
	public List<RamGroup> group;
}
