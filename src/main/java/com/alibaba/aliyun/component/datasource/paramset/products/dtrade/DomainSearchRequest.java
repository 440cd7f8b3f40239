/*
 * Domain search request whose filter map is flattened to one string by the search helper.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dtrade;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.biz.products.dtrade.util.DomainTradeSearchHelper;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

import java.util.HashMap;

public class DomainSearchRequest extends MtopParamSet{
	public String param;
	
	public DomainSearchRequest(HashMap<String, Object> param) {
		// A null map leaves param null, and getId then appends the text null.
		if (param != null) {
			this.param =DomainTradeSearchHelper.domainParamMap2Str(param);
		}
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.domain.deal.searchdealdomain";
	}

	@Override
	public String getId() {
		// Each distinct filter string gives a distinct key.
		return AccountHolder.mProvider.getUserId() + getApiName() + param;
	}
}
