/*
 * Wraps a list of access keys under the field named AccessKey.
 */
package com.alibaba.aliyun.ram.entity;

import java.util.List;

public class RamAccessKeyList {
	public List<RamAccessKey> AccessKey;
}
