/*
 * Describes a task with a name, a short brief and a list of description strings.
 */
package com.alibaba.aliyun.component.datasource.entity.student;

import com.taobao.verify.Verifier;

import java.util.List;

public class TaskDescriptionEntity {
	public String name;
	public String brief;
	public List<String> desc;

	public TaskDescriptionEntity() {
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}
}
