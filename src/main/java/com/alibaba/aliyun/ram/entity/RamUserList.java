/*
 * Wraps a list of users under the field named user.
 */
package com.alibaba.aliyun.ram.entity;

import java.util.List;

public class RamUserList {
	public List<RamUser> user;
}
