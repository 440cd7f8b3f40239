/*
 * Account check request with no parameters and ecode on. Its id is the user id followed by the API
 * name, so it is the same for every call by that user.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dtrade;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

public class DomainTradeCheckAccountRequest extends MtopParamSet {
	@Override
	public String getId() {
		return AccountHolder.mProvider.getUserId() + getApiName() ;
	}
	
	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.domain.deal.checkaccount";
	}
	
	@Override
	public boolean needEcode() {
		return true;
	}
}
