/*
 * Request parameters for summing user evaluations for a business type. The type defaults to ALIYUN
 * when the no-argument constructor is used.
 */
package com.alibaba.aliyun.component.datasource.paramset.invoice;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class SumUserEvaluate extends MtopParamSet {
	public String bizType = "ALIYUN";

	public SumUserEvaluate() {
		super();
	}

	public SumUserEvaluate(String bizType) {
		super();
		// Replaces the default value; a null argument makes getId end in null.
		this.bizType = bizType;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.invoice.sumuserevaluate";
	}

	@Override
	public String getId() {
		return getApiName() + bizType;
	}

}
