/*
 * Back-order request in which the shared base turns the parameter map into JSON and builds the id
 * from the user id, API name and that JSON.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dtrade;

import java.util.HashMap;

public class DomainCreateBackOrderRequest extends DomainTradeCommonRequest {

	public DomainCreateBackOrderRequest(HashMap<String, Object> param) {
		super(param);
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.domain.deal.createdomainbackorder";
	}
	
	@Override
	public boolean needEcode() {
		return true;
	}
}
