/*
 * Names three log fields as enum constants with no values or behavior attached.
 */
package com.ut.mini.base;

import com.taobao.verify.Verifier;

public enum UTMCLogFields {
	DEVICE_ID,
	AGGREGATION_LOG,
	ALIYUN_PLATFORM_FLAG;
	
	private UTMCLogFields() {
		// Never runs; only references Verifier
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}

}
