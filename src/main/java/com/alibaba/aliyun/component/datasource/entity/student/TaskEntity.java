/*
 * One task row: an icon resource id, a title, a summary in the field spelled summury, and a target
 * string.
 */
package com.alibaba.aliyun.component.datasource.entity.student;

import com.taobao.verify.Verifier;

public class TaskEntity {
	public int iconResId;
	public String title;
	public String summury;
	public String target;

	public TaskEntity() {
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}
}
