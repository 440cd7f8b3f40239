/*
 * Request that changes the proxy price of one auction session, with the price kept as a string.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dtrade;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

public class DomainModifyProxyPriceRequest extends MtopParamSet{
	
	String aucSessionId;
	String price;
	
	public DomainModifyProxyPriceRequest(String aucSessionId, String price) {
		super();
		this.aucSessionId = aucSessionId;
		this.price = price;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.domain.deal.modifyproxyprice";
	}

	@Override
	public String getId() {
		// The price is not in the id, so requests for one session with different prices share an
		// id.
		return AccountHolder.mProvider.getUserId() + getApiName() + aucSessionId;
	}
	@Override
	public boolean needEcode() {
		return true;
	}	
}
