/*
 * Seller-side query of a sale together with its auction data, keyed by sale id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dtrade;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

public class DomainSellerBidDetailRequest extends MtopParamSet{
	String saleId;
	
	public DomainSellerBidDetailRequest(String saleId) {
		super();
		this.saleId = saleId;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.domain.deal.querydomainonsaleandauction";
	}

	@Override
	public String getId() {
		// The key is the user id, API name and sale id concatenated with no separators, so a new
		// sale id gives a new key.
		return AccountHolder.mProvider.getUserId() + getApiName() + saleId;
	}

	@Override
	public boolean needEcode() {
		return true;
	}	
}
