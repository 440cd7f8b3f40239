/*
 * Wraps one boolean result in a public field.
 */
package com.alibaba.aliyun.component.datasource.entity.student;

import com.taobao.verify.Verifier;

public class AlipayTokenFreshEntity {
	public boolean booleanValue;

	public AlipayTokenFreshEntity() {
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}
}
