/*
 * Request with no parameters. Its id is just the user id followed by the API name, and it keeps
 * the base needEcode.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dtrade;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

public class DomainGetSearchConditionRequest extends MtopParamSet{

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.domain.deal.getsearchconditions";
	}

	@Override
	public String getId() {
		return AccountHolder.mProvider.getUserId() + getApiName();
	}

}
